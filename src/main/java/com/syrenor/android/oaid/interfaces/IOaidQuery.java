/*
 * Converts an IBinder into an IOaidQuery and sends a single string query over Binder. asInterface
 * returns the object itself when the binder holds a matching local interface, and otherwise wraps
 * the binder in OaidQueryProxy. The proxy's queryValue writes an interface token and three strings
 * into a parcel, sends them as FIRST_CALL_TRANSACTION and reads one string back. Every failure is
 * printed and comes back as null.
 */
package com.syrenor.android.oaid.interfaces;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

import com.syrenor.android.oaid.StringCipher;

public interface IOaidQuery extends IInterface {
    abstract class OaidQueryStub extends Binder implements IOaidQuery {

        /**
         * Returns null for a null binder, and also when the descriptor lookup throws, because the
         * catch covers both the decryption and queryLocalInterface.
         */
        public static IOaidQuery asInterface(IBinder obj) {
            if (obj == null)
                return null;
            try {
                IInterface iin = obj.queryLocalInterface(StringCipher.decrypt(""));
                if ((iin != null && iin instanceof IOaidQuery))
                    return (IOaidQuery) iin;
                // No local object is registered under the descriptor, so calls go through transact
                // on the binder, which may cross a process boundary.
                return new OaidQueryProxy(obj);
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        public static class OaidQueryProxy implements IOaidQuery {

            public IBinder remote;

            public OaidQueryProxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            /**
             * The arguments are written in category, key, defaultValue order, and the receiving
             * side must read them in that order. The result is null if any step throws, including
             * a remote exception rethrown by readException.
             */
            public String queryValue(String category, String key, String defaultValue) {
                String _result = null;
                try {
                    android.os.Parcel data = android.os.Parcel.obtain();
                    android.os.Parcel _reply = android.os.Parcel.obtain();
                    try {
                        data.writeInterfaceToken(StringCipher.decrypt(""));
                        data.writeString(category);
                        data.writeString(key);
                        data.writeString(defaultValue);
                        remote.transact(IBinder.FIRST_CALL_TRANSACTION, data, _reply, 0);
                        _reply.readException();
                        _result = _reply.readString();
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        // Both parcels come from a pool through obtain, so they are recycled
                        // whether or not the transaction succeeded.
                        data.recycle();
                        _reply.recycle();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return _result;
            }
        }
    }
}
