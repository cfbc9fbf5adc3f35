/*
 * Describes a remote ID service over Binder and supplies both sides of it. IdProviderStub decodes
 * incoming transactions and dispatches them to the abstract methods, while its private
 * IdProviderProxy writes the same codes into parcels and sends them through a remote IBinder.
 * asInterface picks between the two: a binder from the same process yields its local object, and
 * any other yields a proxy. Proxies fall back to a process-wide default, set once through
 * setDefaultImpl, when the remote side does not handle a call, and DefaultImpl answers every query
 * with false or null.
 */
package com.syrenor.android.oaid.interfaces;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.syrenor.android.oaid.StringCipher;

public interface IdProvider extends IInterface {

    boolean isSupported() throws RemoteException;

    boolean isLimited() throws RemoteException;

    void reset() throws RemoteException;

    String getOaid() throws RemoteException;

    String getVaid() throws RemoteException;

    String getAaid() throws RemoteException;

    abstract class IdProviderStub extends Binder implements IdProvider {

        /**
         * The same descriptor serves as the interface token written by the proxy, the token
         * checked by the stub, and the key for queryLocalInterface, so both ends must use an
         * identical value.
         */
        private static final String DESCRIPTOR = StringCipher.decrypt("");

        /**
         * Codes are offsets from FIRST_CALL_TRANSACTION and must match the remote service's
         * numbering. reset is +5 although it is declared third, so the order of declarations does
         * not decide the codes.
         */
        static final int TRANSACTION_isSupported = Binder.FIRST_CALL_TRANSACTION + 0;
        static final int TRANSACTION_isLimited = Binder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_getOaid = Binder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_getVaid = Binder.FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_getAaid = Binder.FIRST_CALL_TRANSACTION + 4;
        static final int TRANSACTION_reset = Binder.FIRST_CALL_TRANSACTION + 5;

        public IdProviderStub() {
            // Registering this object under the descriptor is what lets asInterface find it again
            // through queryLocalInterface within the same process.
            this.attachInterface(this, DESCRIPTOR);
        }

        public static IdProvider asInterface(IBinder iBinder) {
            if (null == iBinder) {
                return null;
            }
            final IInterface queryLocalInterface = iBinder.queryLocalInterface(DESCRIPTOR);
            // The instanceof check guards against a local object registered under the same
            // descriptor but of another type; such a binder, like any remote one, is wrapped in a
            // proxy.
            if (queryLocalInterface != null && queryLocalInterface instanceof IdProvider) {
                return (IdProvider) queryLocalInterface;
            }
            return new IdProviderProxy(iBinder);
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {

            switch (code) {

                // Answers the standard descriptor query without checking a token.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }

                case TRANSACTION_isSupported: {
                    // Rejects the call with a SecurityException when the token written by the
                    // caller does not match the descriptor.
                    data.enforceInterface(DESCRIPTOR);
                    final boolean isSupported = this.isSupported();
                    reply.writeNoException();
                    // Booleans travel as ints, 1 for true and 0 for false, and the proxy maps any
                    // nonzero int back to true.
                    reply.writeInt((isSupported ? 1 : 0));
                    return true;
                }

                case TRANSACTION_isLimited: {
                    data.enforceInterface(DESCRIPTOR);
                    final boolean isLimitEnabled = this.isLimited();
                    reply.writeNoException();
                    reply.writeInt((isLimitEnabled ? 1 : 0));
                    return true;
                }

                case TRANSACTION_reset: {
                    data.enforceInterface(DESCRIPTOR);
                    this.reset();
                    // Even this void call writes the no-exception marker, because the proxy reads
                    // it with readException.
                    reply.writeNoException();
                    return true;
                }

                case TRANSACTION_getOaid: {
                    data.enforceInterface(DESCRIPTOR);
                    final String oAid = this.getOaid();
                    reply.writeNoException();
                    reply.writeString(oAid);
                    return true;
                }

                case TRANSACTION_getVaid: {
                    data.enforceInterface(DESCRIPTOR);
                    final String vAid = this.getVaid();
                    reply.writeNoException();
                    reply.writeString(vAid);
                    return true;
                }

                case TRANSACTION_getAaid: {
                    data.enforceInterface(DESCRIPTOR);
                    final String aAid = this.getAaid();
                    reply.writeNoException();
                    reply.writeString(aAid);
                    return true;
                }

                default:
                    // Unknown codes go to Binder's own handling, which returns false for codes it
                    // does not know; that false is what lets the proxy fall back to the default.
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class IdProviderProxy implements IdProvider {
            private IBinder remote;

            IdProviderProxy(IBinder iBinder) {
                this.remote = iBinder;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public boolean isSupported() throws RemoteException {

                boolean result = false;

                final Parcel data = Parcel.obtain();
                final Parcel reply = Parcel.obtain();

                try {

                    data.writeInterfaceToken(DESCRIPTOR);

                    // transact returns false when the remote side did not handle the code, and
                    // only then, with a default set, is the answer taken from the default. With no
                    // default set, the reply is read as if the call had succeeded.
                    if (!remote.transact(TRANSACTION_isSupported, data, reply, 0) && getDefaultImpl() != null) {
                        return getDefaultImpl().isSupported();
                    }

                    // Rethrows an exception written by the remote side before any result is read.
                    reply.readException();

                    if (reply.readInt() != 0) {
                        result = true;
                    }

                    return result;
                } finally {
                    // Both parcels come from the shared pool and are returned in finally, whether
                    // the call succeeds, falls back to the default or throws.
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean isLimited() throws RemoteException {

                boolean result = false;

                final Parcel data = Parcel.obtain();
                final Parcel reply = Parcel.obtain();

                try {

                    data.writeInterfaceToken(DESCRIPTOR);

                    if (!remote.transact(TRANSACTION_isLimited, data, reply, 0) && getDefaultImpl() != null) {
                        return getDefaultImpl().isLimited();
                    }

                    reply.readException();

                    if (reply.readInt() != 0) {
                        result = true;
                    }

                    return result;

                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void reset() throws RemoteException {

                final Parcel data = Parcel.obtain();
                final Parcel reply = Parcel.obtain();

                try {

                    data.writeInterfaceToken(DESCRIPTOR);

                    // Unlike the query methods, reset reads the exception marker only when the
                    // call was not redirected to the default.
                    if (!remote.transact(TRANSACTION_reset, data, reply, 0) && getDefaultImpl() != null) {
                        getDefaultImpl().reset();
                    } else {

                        reply.readException();
                    }

                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public String getOaid() throws RemoteException {

                final Parcel data = Parcel.obtain();
                final Parcel reply = Parcel.obtain();

                try {

                    data.writeInterfaceToken(DESCRIPTOR);

                    if (!remote.transact(TRANSACTION_getOaid, data, reply, 0) && getDefaultImpl() != null) {
                        return getDefaultImpl().getOaid();
                    }

                    reply.readException();

                    // The result is null when the service wrote a null string.
                    return reply.readString();

                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public String getVaid() throws RemoteException {

                final Parcel data = Parcel.obtain();
                final Parcel reply = Parcel.obtain();

                try {

                    data.writeInterfaceToken(DESCRIPTOR);

                    if (!remote.transact(TRANSACTION_getVaid, data, reply, 0) && getDefaultImpl() != null) {
                        return getDefaultImpl().getVaid();
                    }

                    reply.readException();

                    return reply.readString();

                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public String getAaid() throws RemoteException {

                final Parcel data = Parcel.obtain();
                final Parcel reply = Parcel.obtain();

                try {

                    data.writeInterfaceToken(DESCRIPTOR);

                    if (!remote.transact(TRANSACTION_getAaid, data, reply, 0) && getDefaultImpl() != null) {
                        return getDefaultImpl().getAaid();
                    }

                    reply.readException();

                    return reply.readString();

                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            /**
             * Static, so one default serves every proxy in the process; it is read through
             * getDefaultImpl.
             */
            public static IdProvider sDefaultImpl;
        }

        /**
         * The default can be set only once. A second call while one is set throws
         * IllegalStateException, and a null argument leaves it unset and returns false.
         */
        public static boolean setDefaultImpl(IdProvider impl) {
            if (IdProviderProxy.sDefaultImpl != null) {
                throw new IllegalStateException(StringCipher.decrypt(""));
            } else if (impl != null) {
                IdProviderProxy.sDefaultImpl = impl;
                return true;
            } else {
                return false;
            }
        }

        public static IdProvider getDefaultImpl() {
            return IdProviderProxy.sDefaultImpl;
        }

        @Override
        public IBinder asBinder() {
            // The stub is itself the binder, so a local caller reaches the methods directly
            // without parceling.
            return this;
        }
    }

    /**
     * As a member of an interface this class is implicitly public and static. It performs no IPC
     * and returns false or null, or does nothing, for every method, and asBinder gives a null
     * binder.
     */
    class DefaultImpl implements IdProvider {

        @Override
        public boolean isSupported() throws RemoteException {
            return false;
        }

        @Override
        public boolean isLimited() throws RemoteException {
            return false;
        }

        @Override
        public void reset() throws RemoteException {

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
        public String getAaid() throws RemoteException {
            return null;
        }

        @Override
        public IBinder asBinder() {
            return null;
        }
    }
}
