/*
 * Wraps a remote binder that answers two calls, one returning a string and one returning a boolean
 * flag, and also reads a string from global system settings. AdIdProviderProxy keeps the IBinder
 * and a Context given at construction. getOaid and isLimitTrackingEnabled each write an interface
 * token into a Parcel, send transaction code FIRST_CALL_TRANSACTION or the code after it, and read
 * the reply. getSettingsOaid uses only the Context's content resolver. Failures are caught and
 * turned into default return values instead of being thrown.
 */
package com.syrenor.android.oaid.interfaces;

import android.content.Context;
import android.os.Build;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.provider.Settings;
import android.text.TextUtils;
import com.syrenor.android.oaid.StringCipher;

public  interface AdIdProvider extends IInterface {

    boolean isLimitTrackingEnabled();

    String getOaid();

    /**
     * Caller-side wrapper that sends every call straight to the wrapped binder, with no
     * local-interface lookup; the Context is used only by getSettingsOaid.
     */
    final class AdIdProviderProxy implements AdIdProvider {
        private IBinder mRemote;
        private Context mContext;

        public AdIdProviderProxy(IBinder remote, Context context) {
            mRemote = remote;
            mContext = context;
        }

        @Override
        public String getOaid() {

            try {
                String result = null;
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    // The token must match what the remote side enforces, otherwise the call fails
                    // and result stays null.
                    _data.writeInterfaceToken(StringCipher.decrypt(""));
                    // Code FIRST_CALL_TRANSACTION (1) selects the string call; readException
                    // rethrows a remote exception, which the inner catch swallows, leaving null.
                    mRemote.transact(IBinder.FIRST_CALL_TRANSACTION, _data, _reply, 0);
                    _reply.readException();
                    result = _reply.readString();
                } catch (Throwable e) {
                    e.printStackTrace();
                }
                // Recycling sits after the inner catch, so both Parcels are released on success
                // and on failure; the outer catch and its "" apply only if obtain or recycle
                // throws.
                _data.recycle();
                _reply.recycle();
                return result;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return "";
        }

        /**
         * 读取两个全局设置项：两者都非空时返回空字符串，否则返回第一个值。
         * 低于 Android N 时返回 null。
         */
        public String getSettingsOaid() {

            String result = "";
            String oaid = null;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                try {
                    oaid = Settings.Global.getString(mContext.getContentResolver(), StringCipher.decrypt(""));
                    String def = Settings.Global.getString(mContext.getContentResolver(), StringCipher.decrypt(""));
                    if (!TextUtils.isEmpty(oaid) && !TextUtils.isEmpty(def)) {
                        return result;
                    }
                    result = oaid;

                } catch (Throwable e) {
                    // If a Settings read throws, result keeps its initial empty string.
                    e.printStackTrace();
                }
            } else {
                result = null;
            }
            return result;
        }

        @Override
        public boolean isLimitTrackingEnabled() {
            try {

                // Starts true, so a failed transaction reports the flag as set; only an exception
                // from obtain or recycle gives false.
                boolean result = true;
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(StringCipher.decrypt(""));
                    mRemote.transact(IBinder.FIRST_CALL_TRANSACTION + 1, _data, _reply, 0);
                    _reply.readException();
                    // Any nonzero int from the remote counts as true.
                    result = 0 != _reply.readInt();
                } catch (Throwable e) {
                }
                _data.recycle();
                _reply.recycle();
                return result;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return false;
        }

        @Override
        public IBinder asBinder() {
            return mRemote;
        }
    }
}
