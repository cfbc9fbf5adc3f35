package com.syrenor.android.oaid.interfaces;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;

import com.syrenor.android.oaid.StringCipher;

public interface IDeviceIdService extends IInterface {

    String getDeviceId();

    final class DeviceIdProxy implements IDeviceIdService {
        private IBinder remote;

        public DeviceIdProxy(IBinder binder) {
            this.remote = binder;
        }

        @Override
        public String getDeviceId() {
            String result = null;
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
                data.writeInterfaceToken(StringCipher.decrypt(""));
                remote.transact(IBinder.FIRST_CALL_TRANSACTION, data, reply, 0);
                reply.readException();
                result = reply.readString();
            } catch (Throwable e) {
                e.printStackTrace();
            } finally {
                data.recycle();
                reply.recycle();
            }
            return result;
        }

        @Override
        public IBinder asBinder() {
            return remote;
        }
    }
}
