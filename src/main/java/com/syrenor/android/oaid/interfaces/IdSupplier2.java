/*
 * Client-side view of a remote ID supplier. Only the nested IdSupplierProxy does any work: it
 * sends each call as a Binder transaction through a remote IBinder and turns every error into a
 * plain return value instead of an exception. The enclosing stub adds no transaction handling and
 * no asInterface, so callers build the proxy directly from a binder they already hold.
 */
package com.syrenor.android.oaid.interfaces;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;

import com.syrenor.android.oaid.StringCipher;

public interface IdSupplier2 extends IInterface {

    boolean isSupported();

    boolean isLimited();

    void reset();

    String getOaid();

    abstract class IdSupplierStub extends Binder implements IdSupplier2 {

        public static class IdSupplierProxy implements IdSupplier2 {
            private IBinder remote;

            public IdSupplierProxy(IBinder binder) {
                this.remote = binder;
            }

            @Override
            public String getOaid() {
                // Returns null when the inner block fails. It returns an empty string only when
                // the outer handler catches an exception thrown outside that block, such as while
                // obtaining or recycling parcels.
                String result = null;
                try {
                    Parcel data = Parcel.obtain();
                    Parcel reply = Parcel.obtain();
                    try {
                        data.writeInterfaceToken(StringCipher.decrypt(""));
                        // Code +2 matches getOaid in IdProvider. The boolean returned by transact
                        // is not checked, and the reply is read regardless.
                        remote.transact(IBinder.FIRST_CALL_TRANSACTION + 2, data,
                                reply, 0);
                        // Any Throwable from the token, the transaction or the reply, including a
                        // remote exception rethrown here, is dropped without logging and leaves
                        // the result null.
                        reply.readException();
                        result = reply.readString();
                    } catch (Throwable e) {
                    } finally {
                        data.recycle();
                        reply.recycle();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    return "";
                }
                return result;
            }

            @Override
            public boolean isLimited() {
                try {
                    boolean result = false;
                    Parcel data = Parcel.obtain();
                    Parcel reply = Parcel.obtain();
                    try {
                        data.writeInterfaceToken(StringCipher.decrypt(""));
                        // Code +1 asks whether the limit flag is on; failures here are logged and
                        // give false.
                        remote.transact(IBinder.FIRST_CALL_TRANSACTION + 1, data,
                                reply, 0);
                        reply.readException();
                        if (reply.readInt() != 0) {
                            result = true;
                        }
                    } catch (Throwable e) {
                        e.printStackTrace();
                    } finally {
                        reply.recycle();
                        data.recycle();
                    }
                    return result;
                } catch (Exception e) {
                    e.printStackTrace();
                    return false;
                }
            }

            @Override
            public boolean isSupported() {
                boolean result = false;
                try {
                    Parcel data = Parcel.obtain();
                    Parcel reply = Parcel.obtain();
                    try {
                        data.writeInterfaceToken(StringCipher.decrypt(""));
                        // Code FIRST_CALL_TRANSACTION itself, the first method. The inner handler
                        // catches only Exception, so an Error reaches neither handler and
                        // propagates to the caller.
                        remote.transact(IBinder.FIRST_CALL_TRANSACTION, data,
                                reply, 0);
                        reply.readException();
                        if (reply.readInt() != 0) {
                            result = true;
                        }
                    } catch (Exception e) {
                    } finally {
                        reply.recycle();
                        data.recycle();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    return false;
                }
                return result;
            }

            @Override
            public void reset() {
                try {
                    Parcel data = Parcel.obtain();
                    Parcel reply = Parcel.obtain();
                    try {
                        data.writeInterfaceToken(StringCipher.decrypt(""));
                        // Code +5 resets the ID on the remote side. Nothing is returned, and every
                        // failure is either dropped or logged.
                        remote.transact(IBinder.FIRST_CALL_TRANSACTION + 5, data,
                                reply, 0);
                        reply.readException();
                    } catch (Throwable e) {
                    } finally {
                        reply.recycle();
                        data.recycle();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public IBinder asBinder() {
                // Returns the binder the proxy was built with, as IInterface requires.
                return remote;
            }
        }
    }
}
