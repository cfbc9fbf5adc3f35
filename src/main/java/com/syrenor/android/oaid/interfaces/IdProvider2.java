/*
 * Defines a binder interface with six string queries and one boolean support query, and holds both
 * ends of its marshalling. IdProviderStub is the receiving side: a concrete subclass supplies the
 * methods, and onTransact unpacks each incoming call by code, invokes the matching method and
 * writes the result. asInterface picks the caller side, returning the local object when the binder
 * was registered in this process and otherwise wrapping it in IdProviderProxy. The proxy writes
 * the same codes and arguments, and when transact returns false it hands the call to a
 * process-wide default implementation registered once through setDefaultImpl. NullIdProvider
 * answers every query with null or false.
 */
package com.syrenor.android.oaid.interfaces;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;
import com.syrenor.android.oaid.StringCipher;

public interface IdProvider2 extends IInterface {

    String getVaid(String packageName) throws RemoteException;

    boolean isSupported() throws RemoteException;

    String getSerial(String name) throws RemoteException;

    String getOaid(String packageName) throws RemoteException;

    String getUdid(String packageName) throws RemoteException;

    String getAaid(String packageName) throws RemoteException;

    String getAnid() throws RemoteException;


    /**
     * Abstract: subclasses implement the seven IdProvider2 methods, and the stub only routes
     * transactions to them.
     */
    abstract class IdProviderStub extends Binder implements IdProvider2 {

        /**
         * Each code is FIRST_CALL_TRANSACTION (1) plus an offset, so getOaid is 1, getVaid 2,
         * getAaid 3, getUdid 4, getSerial 5, isSupported 6 and getAnid 7. The proxy sends these
         * same constants and onTransact matches them, so changing one changes the protocol at both
         * ends.
         */
        static final int TRANSACTION_getSerial = IBinder.FIRST_CALL_TRANSACTION + 4;
        static final int TRANSACTION_isSupported = IBinder.FIRST_CALL_TRANSACTION + 5;
        static final int TRANSACTION_getVaid = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_getOaid = IBinder.FIRST_CALL_TRANSACTION + 0;
        static final int TRANSACTION_getAaid = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_getUdid = IBinder.FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_getAnid = IBinder.FIRST_CALL_TRANSACTION + 6;
        /**
         * Used by asInterface for the local lookup, and by onTransact both to answer
         * INTERFACE_TRANSACTION and to enforce the caller's token.
         */
        private static final String DESCRIPTOR = StringCipher.decrypt("");


        public IdProviderStub() {
            // Registers this object under the decrypted string; queryLocalInterface in asInterface
            // returns this object only when that string equals DESCRIPTOR.
            this.attachInterface(this, StringCipher.decrypt(""));
        }

        public static IdProvider2 asInterface(IBinder obj) {
            // A null binder gives null rather than a proxy, so callers must check the result.
            if (obj == null) {
                return null;
            } else {
                IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
                // The instanceof check stops an unrelated local interface under the same
                // descriptor from being cast. Any other case, including a binder from another
                // process, gets a new proxy on each call.
                return (iin != null && iin instanceof IdProvider2) ? (IdProvider2) iin : new IdProviderStub.IdProviderProxy(obj);
            }
        }

        public static boolean setDefaultImpl(IdProvider2 impl) {
            // Once the slot is filled, any further call throws, even with null. Before that, null
            // is refused with false and leaves the slot empty.
            if (IdProviderStub.IdProviderProxy.sDefaultImpl != null) {
                throw new IllegalStateException(StringCipher.decrypt(""));
            } else if (impl != null) {
                IdProviderStub.IdProviderProxy.sDefaultImpl = impl;
                return true;
            } else {
                return false;
            }
        }

        /**
         * For each known code, enforceInterface first checks the caller's token and throws on
         * mismatch. The arguments are then read in the order the proxy wrote them and the subclass
         * method is called. writeNoException is written before the result so that the proxy's
         * readException passes and its next read finds the value.
         */
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            String descriptor = DESCRIPTOR;
            String _result;
            switch (code) {
                // Answers the framework's descriptor query without an enforceInterface check.
                case INTERFACE_TRANSACTION:
                    reply.writeString(descriptor);
                    return true;
                case TRANSACTION_getOaid:
                    data.enforceInterface(descriptor);
                    // The single string argument is read here; the proxy writes it right after the
                    // token.
                    _result = this.getOaid(data.readString());
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                case TRANSACTION_getVaid:
                    data.enforceInterface(descriptor);
                    _result = this.getVaid(data.readString());
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                case TRANSACTION_getAaid:
                    data.enforceInterface(descriptor);
                    _result = this.getAaid(data.readString());
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                case TRANSACTION_getUdid:
                    data.enforceInterface(descriptor);
                    _result = this.getUdid(data.readString());
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                case TRANSACTION_getSerial:
                    data.enforceInterface(descriptor);
                    _result = this.getSerial(data.readString());
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                case TRANSACTION_isSupported:
                    data.enforceInterface(descriptor);
                    boolean supported = this.isSupported();
                    reply.writeNoException();
                    // The boolean travels as the int 1 or 0, and the proxy turns it back with a
                    // nonzero test.
                    reply.writeInt(supported ? 1 : 0);
                    return true;
                case TRANSACTION_getAnid:
                    data.enforceInterface(descriptor);
                    // getAnid takes no argument, so nothing is read after the token.
                    _result = this.getAnid();
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                default:
                    // Codes not listed fall back to Binder's default handling.
                    return super.onTransact(code, data, reply, flags);
            }
        }

        /**
         * Returns the static slot on the proxy class, shared by every proxy instance in the
         * process.
         */
        public static IdProvider2 getDefaultImpl() {
            return IdProviderProxy.sDefaultImpl;
        }

        public IBinder asBinder() {
            return this;
        }

        /**
         * Caller side: each method obtains two Parcels, writes the token and any argument, and
         * transacts synchronously with flags 0. Both Parcels are recycled in finally, including on
         * the early returns.
         */
        private static class IdProviderProxy implements IdProvider2 {
            /**
             * Public static so setDefaultImpl can fill it; it is read through getDefaultImpl only
             * after transact returns false.
             */
            public static IdProvider2 sDefaultImpl;
            private IBinder mRemote;

            IdProviderProxy(IBinder remote) {
                this.mRemote = remote;
            }

            public String getInterfaceDescriptor() {
                return StringCipher.decrypt("");
            }

            public String getVaid(String packageName) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken(StringCipher.decrypt(""));
                    _data.writeString(packageName);
                    // transact returns false when the remote onTransact does not handle the code;
                    // in that case the registered default implementation answers instead, if there
                    // is one.
                    boolean _status = this.mRemote.transact(TRANSACTION_getVaid, _data, _reply, 0);
                    if (!_status && IdProviderStub.getDefaultImpl() != null) {
                        return IdProviderStub.getDefaultImpl().getVaid(packageName);
                    }
                    // readException rethrows an exception written by the remote side. That
                    // exception, and any other Throwable including RemoteException, is swallowed
                    // by the catch, so callers get null instead of an exception.
                    _reply.readException();
                    return _reply.readString();
                } catch (Throwable e) {
                } finally {
                    try {
                        // The nested try keeps a failure in recycle from replacing a value already
                        // being returned.
                        _reply.recycle();
                        _data.recycle();
                    } catch (Throwable ignored) {
                    }
                }

                // Reached only after a swallowed Throwable.
                return null;
            }

            public boolean isSupported() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken(StringCipher.decrypt(""));
                    boolean _status = this.mRemote.transact(TRANSACTION_isSupported, _data, _reply, 0);
                    if (!_status && IdProviderStub.getDefaultImpl() != null) {
                        return IdProviderStub.getDefaultImpl().isSupported();
                    }

                    _reply.readException();
                    // Any nonzero int means supported; after a swallowed failure the method
                    // returns false.
                    return 0 != _reply.readInt();
                } catch (Throwable e) {

                } finally {
                    try {
                        _reply.recycle();
                        _data.recycle();
                    } catch (Throwable ignored) {
                    }
                }

                return false;
            }

            public String getSerial(String name) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken(StringCipher.decrypt(""));
                    // Sends name in the same slot where the other string methods send a package
                    // name, and the stub reads it the same way.
                    _data.writeString(name);
                    boolean _status = this.mRemote.transact(TRANSACTION_getSerial, _data, _reply, 0);
                    if (!_status && IdProviderStub.getDefaultImpl() != null) {
                        return IdProviderStub.getDefaultImpl().getSerial(name);
                    }

                    _reply.readException();
                    return _reply.readString();
                } catch (Throwable e) {

                } finally {
                    try {
                        _reply.recycle();
                        _data.recycle();
                    } catch (Throwable ignored) {
                    }
                }

                return null;
            }

            public String getOaid(String packageName) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken(StringCipher.decrypt(""));
                    _data.writeString(packageName);
                    boolean _status = this.mRemote.transact(TRANSACTION_getOaid, _data, _reply, 0);
                    if (!_status && IdProviderStub.getDefaultImpl() != null) {
                        return IdProviderStub.getDefaultImpl().getOaid(packageName);
                    }

                    _reply.readException();
                    return _reply.readString();
                } catch (Throwable e) {

                } finally {
                    try {
                        _reply.recycle();
                        _data.recycle();
                    } catch (Throwable ignored) {
                    }
                }

                return null;
            }

            public String getUdid(String packageName) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken(StringCipher.decrypt(""));
                    _data.writeString(packageName);
                    boolean _status = this.mRemote.transact(TRANSACTION_getUdid, _data, _reply, 0);
                    if (!_status && IdProviderStub.getDefaultImpl() != null) {
                        return IdProviderStub.getDefaultImpl().getUdid(packageName);
                    }

                    _reply.readException();
                    return _reply.readString();
                } catch (Throwable e) {

                } finally {
                    try {
                        _reply.recycle();
                        _data.recycle();
                    } catch (Throwable ignored) {
                    }
                }

                return null;
            }

            public String getAaid(String packageName) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken(StringCipher.decrypt(""));
                    _data.writeString(packageName);
                    boolean _status = this.mRemote.transact(TRANSACTION_getAaid, _data, _reply, 0);
                    if (!_status && IdProviderStub.getDefaultImpl() != null) {
                        return IdProviderStub.getDefaultImpl().getAaid(packageName);
                    }

                    _reply.readException();
                    return _reply.readString();
                } catch (Throwable e) {

                } finally {
                    try {
                        _reply.recycle();
                        _data.recycle();
                    } catch (Throwable ignored) {
                    }
                }

                return null;
            }

            public String getAnid() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken(StringCipher.decrypt(""));
                    // Only the token is written, matching the stub, which reads no argument for
                    // this code.
                    boolean _status = this.mRemote.transact(TRANSACTION_getAnid, _data, _reply, 0);
                    if (!_status && IdProviderStub.getDefaultImpl() != null) {
                        return IdProviderStub.getDefaultImpl().getAnid();
                    }

                    _reply.readException();
                    return _reply.readString();
                } catch (Throwable e) {

                } finally {
                    try {
                        _reply.recycle();
                        _data.recycle();
                    } catch (Throwable ignored) {
                    }
                }

                return null;
            }

            public IBinder asBinder() {
                return this.mRemote;
            }
        }
    }

    /**
     * Fallback implementation that returns null from every string query, false from isSupported
     * and null from asBinder, and never throws.
     */
    class NullIdProvider implements IdProvider2 {

        @Override
        public String getVaid(String packageName) throws RemoteException {
            return null;
        }

        @Override
        public boolean isSupported() throws RemoteException {
            return false;
        }

        @Override
        public IBinder asBinder() {
            return null;
        }

        @Override
        public String getSerial(String name) throws RemoteException {
            return null;
        }

        @Override
        public String getOaid(String packageName) throws RemoteException {
            return null;
        }

        @Override
        public String getUdid(String packageName) throws RemoteException {
            return null;
        }

        @Override
        public String getAaid(String packageName) throws RemoteException {
            return null;
        }

        @Override
        public String getAnid() throws RemoteException {
            return null;
        }
    }
}
