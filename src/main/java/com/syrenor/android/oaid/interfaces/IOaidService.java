/*
 * Defines a Binder contract for a service that reports whether it is supported and returns UDID,
 * OAID, VAID and AAID strings. OaidStub is the receiving side: its constructor attaches the object
 * under the descriptor so that asInterface in the same process returns it directly, and onTransact
 * dispatches each transaction code to the abstract methods. OaidProxy is the calling side and
 * marshals each call with codes that match the stub's. When transact returns false and a fallback
 * was registered through setDefaultImpl, the proxy delegates to that fallback. OaidDefaultImpl
 * answers every call with false or null.
 */
package com.syrenor.android.oaid.interfaces;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.syrenor.android.oaid.StringCipher;

public interface IOaidService extends IInterface {


    boolean isSupported() throws RemoteException;

    /**
     * The packageName is carried in the request parcel after the interface token, and the stub
     * reads it back before calling the implementation.
     */
    String getUdid(String packageName) throws RemoteException;

    String getOaid() throws RemoteException;

    String getVaid() throws RemoteException;

    String getAaid(String packageName) throws RemoteException;

    abstract class OaidStub extends Binder implements IOaidService {
        /**
         * Decrypted once during class initialization; onTransact checks each incoming token
         * against it, and asInterface looks up local objects by it.
         */
        private static final String DESCRIPTOR = StringCipher.decrypt("");

        /**
         * Codes are offsets from FIRST_CALL_TRANSACTION, from isSupported at +0 to getAaid at +4,
         * so getOaid travels as FIRST_CALL_TRANSACTION + 2. The proxy and the remote stub must
         * agree on these numbers, or a call reaches the wrong method.
         */
        static final int TRANSACTION_getAaid = IBinder.FIRST_CALL_TRANSACTION + 4;

        static final int TRANSACTION_getVaid = IBinder.FIRST_CALL_TRANSACTION + 3;

        static final int TRANSACTION_getOaid = IBinder.FIRST_CALL_TRANSACTION + 2;

        static final int TRANSACTION_getUdid = IBinder.FIRST_CALL_TRANSACTION + 1;

        static final int TRANSACTION_isSupported = IBinder.FIRST_CALL_TRANSACTION + 0;

        /**
         * attachInterface makes queryLocalInterface with the same descriptor return this object,
         * which lets in-process callers skip parcel marshalling.
         */
        public OaidStub() {
            this.attachInterface(this, StringCipher.decrypt(""));
        }

        public static IOaidService asInterface(IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof IOaidService))) {
                return ((IOaidService) iin);
            }
            // No matching local object was found, so calls are marshalled through the binder.
            return new IOaidService.OaidStub.OaidProxy(obj);
        }

        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            String descriptor = DESCRIPTOR;
            switch (code) {
                // This is the framework's descriptor query and is answered without
                // enforceInterface, because the caller does not send a token for it.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(descriptor);
                    return true;
                }
                case TRANSACTION_getAaid: {
                    // enforceInterface checks the token that the proxy wrote with
                    // writeInterfaceToken and rejects a parcel whose token differs, so a
                    // mismatched client fails before the implementation runs.
                    data.enforceInterface(descriptor);
                    String _result = this.getAaid(data.readString());
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                }
                case TRANSACTION_getVaid: {
                    data.enforceInterface(descriptor);
                    String _result = this.getVaid();
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                }
                case TRANSACTION_getOaid: {
                    data.enforceInterface(descriptor);
                    String _result = this.getOaid();
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                }
                case TRANSACTION_getUdid: {
                    data.enforceInterface(descriptor);
                    String _result = this.getUdid(data.readString());
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                }
                case TRANSACTION_isSupported: {
                    data.enforceInterface(descriptor);
                    boolean _result = this.isSupported();
                    reply.writeNoException();
                    // Booleans travel as the int 1 or 0, and the proxy treats any nonzero value as
                    // true.
                    reply.writeInt(((_result) ? (1) : (0)));
                    return true;
                }
            }
            // Codes not listed above are left to Binder's own handling.
            return super.onTransact(code, data, reply, flags);
        }

        public static class OaidProxy implements IOaidService {
            /**
             * This field is static and shared by every proxy instance; it is written only through
             * setDefaultImpl and read through getDefaultImpl.
             */
            public static IOaidService sDefaultImpl;

            private IBinder remote;

            public OaidProxy(IBinder remote) {
                this.remote = remote;
            }

            public IBinder asBinder() {
                return remote;
            }

            public String getInterfaceDescriptor() {
                return StringCipher.decrypt("");
            }

            // Any failure is swallowed and reported as "not supported".
            @Override
            public boolean isSupported() throws RemoteException {
                android.os.Parcel data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                boolean _result;
                try {
                    data.writeInterfaceToken(StringCipher.decrypt(""));
                    // transact returns false when the remote side did not handle the code; in that
                    // case the registered fallback answers instead. With no fallback, the reply is
                    // parsed as usual.
                    boolean _status = remote.transact(OaidStub.TRANSACTION_isSupported, data, _reply, 0);
                    if ((!_status && (OaidStub.getDefaultImpl() != null))) {
                        return IOaidService.OaidStub.getDefaultImpl().isSupported();
                    }
                    // readException rethrows an exception that the stub reported, and here it is
                    // caught and turned into false.
                    _reply.readException();
                    _result = (0 != _reply.readInt());
                } catch (Throwable e) {
                    return false;
                } finally {
                    // Recycling is guarded because an exception thrown inside finally would
                    // replace the value already chosen for return.
                    try {
                        _reply.recycle();
                        data.recycle();
                    } catch (Throwable ignored) {
                    }
                }
                return _result;
            }

            // Any failure is swallowed and reported as null.
            @Override
            public String getUdid(String packageName) throws RemoteException {
                android.os.Parcel data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                String _result;
                try {
                    data.writeInterfaceToken(StringCipher.decrypt(""));
                    // The packageName follows the token, which matches the stub's single
                    // readString for the getUdid code.
                    data.writeString(packageName);
                    boolean _status = remote.transact(OaidStub.TRANSACTION_getUdid, data, _reply, 0);
                    if ((!_status && (OaidStub.getDefaultImpl() != null))) {
                        return IOaidService.OaidStub.getDefaultImpl().getUdid(packageName);
                    }
                    _reply.readException();
                    _result = _reply.readString();
                } catch (Throwable e) {
                    return null;
                } finally {
                    try {
                        _reply.recycle();
                        data.recycle();
                    } catch (Throwable ignored) {
                    }
                }
                return _result;
            }

            /**
             * Declares no RemoteException, unlike the interface. Every failure, including a remote
             * exception reported through the reply, yields null.
             */
            @Override
            public String getOaid() {
                android.os.Parcel data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                String _result;
                try {
                    data.writeInterfaceToken(StringCipher.decrypt(""));
                    boolean _status = remote.transact(OaidStub.TRANSACTION_getOaid, data, _reply, 0);
                    if ((!_status && (OaidStub.getDefaultImpl() != null))) {
                        return IOaidService.OaidStub.getDefaultImpl().getOaid();
                    }
                    _reply.readException();
                    _result = _reply.readString();
                } catch (Throwable e) {
                    return null;
                } finally {
                    try {
                        _reply.recycle();
                        data.recycle();
                    } catch (Throwable ignored) {
                    }
                }
                return _result;
            }

            /**
             * Follows the same pattern as getOaid but uses TRANSACTION_getVaid, sends no arguments
             * and returns null on any failure.
             */
            @Override
            public String getVaid() throws RemoteException {
                android.os.Parcel data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                String _result;
                try {
                    data.writeInterfaceToken(StringCipher.decrypt(""));
                    boolean _status = remote.transact(OaidStub.TRANSACTION_getVaid, data, _reply, 0);
                    if ((!_status && (OaidStub.getDefaultImpl() != null))) {
                        return IOaidService.OaidStub.getDefaultImpl().getVaid();
                    }
                    _reply.readException();
                    _result = _reply.readString();
                } catch (Throwable e) {
                    return null;
                } finally {
                    try {
                        _reply.recycle();
                        data.recycle();
                    } catch (Throwable ignored) {
                    }
                }
                return _result;
            }

            /**
             * Follows the same pattern as getUdid but uses code +4. The packageName travels after
             * the token, and any failure returns null.
             */
            @Override
            public String getAaid(String packageName) throws RemoteException {
                android.os.Parcel data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                String _result;
                try {
                    data.writeInterfaceToken(StringCipher.decrypt(""));
                    data.writeString(packageName);
                    boolean _status = remote.transact(OaidStub.TRANSACTION_getAaid, data, _reply, 0);
                    if ((!_status && (OaidStub.getDefaultImpl() != null))) {
                        return IOaidService.OaidStub.getDefaultImpl().getAaid(packageName);
                    }
                    _reply.readException();
                    _result = _reply.readString();
                } catch (Throwable e) {
                    return null;
                } finally {
                    try {
                        _reply.recycle();
                        data.recycle();
                    } catch (Throwable ignored) {
                    }
                }
                return _result;
            }
        }

        /**
         * The fallback can be registered only once. A first call with a non-null impl stores it
         * and returns true, and any later call throws IllegalStateException. Passing null stores
         * nothing and returns false, so a later call can still register a fallback.
         */
        public static boolean setDefaultImpl(IOaidService impl) {

            if (IOaidService.OaidStub.OaidProxy.sDefaultImpl != null) {
                throw new IllegalStateException(StringCipher.decrypt(""));
            }
            if ((impl != null)) {
                IOaidService.OaidStub.OaidProxy.sDefaultImpl = impl;
                return true;
            }

            return false;

        }

        /**
         * Returns the registered fallback, or null when none has been set.
         */
        public static IOaidService getDefaultImpl() {
            return IOaidService.OaidStub.OaidProxy.sDefaultImpl;
        }

    }

    /**
     * Returns false or null for every query and null for asBinder. If this class is registered
     * through setDefaultImpl, a proxy whose transact returns false reports "not supported" or
     * null.
     */
    class OaidDefaultImpl implements IOaidService {
        @Override
        public boolean isSupported() throws RemoteException {
            return false;
        }

        @Override
        public String getUdid(String packageName) throws RemoteException {
            return null;
        }

        @Override
        public String getOaid() throws RemoteException {
            return null;
        }

        @Override
        public String getVaid() throws RemoteException {
            return null;
        }

        @Override
        public String getAaid(String packageName) throws RemoteException {
            return null;
        }

        @Override
        public IBinder asBinder() {
            return null;
        }
    }

}
