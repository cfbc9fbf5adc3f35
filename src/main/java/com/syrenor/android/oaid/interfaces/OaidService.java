/*
 * Minimal client for a remote OAID service: Proxy2 wraps an IBinder and sends Binder transactions,
 * returning plain values in place of exceptions.
 */
package com.syrenor.android.oaid.interfaces;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;

import com.syrenor.android.oaid.StringCipher;

public interface OaidService extends IInterface {

    /**
     * 获取OAID
     */
    String getOaid();


    final class Proxy2 implements OaidService {
        private IBinder remote;

        public Proxy2(IBinder binder) {
            this.remote = binder;
        }

        /**
         * Not part of the OaidService interface, so it is reachable only through a Proxy2
         * reference; any failure leaves the result false.
         */
        public boolean isSupported() {
            boolean result = false;
            try {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(StringCipher.decrypt(""));
                    // Sent as code FIRST_CALL_TRANSACTION. The return value of transact is not
                    // checked, and the reply is read regardless.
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
            }
            return result;
        }

        @Override
        public String getOaid() {
            // The result is null when the inner block fails or the service wrote a null string.
            // The empty string is returned only for exceptions from obtaining or recycling
            // parcels.
            String result = null;
            try {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(StringCipher.decrypt(""));
                    remote.transact(IBinder.FIRST_CALL_TRANSACTION + 2, data,
                            reply, 0);
                    reply.readException();
                    result = reply.readString();
                } catch (Throwable e) {
                    e.printStackTrace();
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
        public IBinder asBinder() {
            // Exposes the wrapped binder, as IInterface requires.
            return remote;
        }
    }
}
