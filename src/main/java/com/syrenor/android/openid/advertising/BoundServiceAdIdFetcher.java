/*
 * Obtains the advertising ID by binding to a remote service and reading the ID over a raw Binder
 * transaction, reporting the outcome through deliverOpenId. fetchFromServer runs on the
 * ThreadPoolManager pool. It checks that a service resolves for the intent, binds to it, and tries
 * getOpenId first. Only if that result fails CommonUtils.isNotPhoneLike does it wait for the
 * binder through ServiceBinderConnection and query it through RemoteIdProxy. Failure paths deliver
 * null, and once bindService has succeeded the service is unbound in a finally block.
 */
package com.syrenor.android.openid.advertising;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.syrenor.android.utils.StringCipher;
import com.syrenor.android.openid.base.OpenIdStore;
import com.syrenor.android.utils.CommonUtils;
import com.syrenor.android.utils.ThreadPoolManager;
import com.syrenor.android.utils.app.ApolloApplication;

import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;

public class BoundServiceAdIdFetcher extends OpenIdStore {
    /**
     * Both names are decoded by StringCipher at class load; idKeyName is returned as the
     * encryption key and idFieldName as the cache key.
     */
    private static final String idKeyName = StringCipher.decrypt("");
    private static final String idFieldName = StringCipher.decrypt("");

    @Override
    protected String getCacheKey() {
        return idFieldName;
    }

    @Override
    protected void fetchFromServer() {
        // The work runs on a pool thread because awaitBinder blocks until onServiceConnected
        // fires, and Android delivers that callback on the main thread, so blocking there would
        // wait forever.
        ThreadPoolManager.getInstance().submit(new Runnable() {
            @Override
            public void run() {
                try {
                    ServiceBinderConnection serviceConn = new ServiceBinderConnection();
                    Intent intent = new Intent(StringCipher.decrypt(""));
                    intent.setPackage(StringCipher.decrypt(""));
                    PackageManager pm = ApolloApplication.getAppContext().getPackageManager();
                    if (pm != null) {
                        List<ResolveInfo> adInfoList = pm.queryIntentServices(intent, 0);
                        // Short-circuit order matters here. bindService is attempted only after
                        // queryIntentServices has found at least one match. A false return from
                        // bindService means no connection exists, so null is delivered at once and
                        // the unbindService in the finally block is never reached.
                        if (adInfoList == null || adInfoList.isEmpty() || !ApolloApplication.getAppContext().bindService(intent, serviceConn, Context.BIND_AUTO_CREATE)) {
                            deliverOpenId(null);
                            return;
                        }
                        try {
                            // getOpenId is consulted before the binder is used, so a value that
                            // already passes isNotPhoneLike skips the remote call.
                            String result = getOpenId();
                            if (CommonUtils.isNotPhoneLike(result)) {
                                deliverOpenId(result);
                            } else {
                                // awaitBinder blocks this pool thread, with no timeout, until the
                                // connection callback hands over the IBinder.
                                RemoteIdProxy adId = new RemoteIdProxy(serviceConn.awaitBinder());
                                result = adId.getIdFromRemote();
                                if (CommonUtils.isNotPhoneLike(result)) {
                                    deliverOpenId(result);
                                } else {
                                    deliverOpenId(null);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            deliverOpenId(null);
                        } finally {
                            // Runs on every path after a successful bindService, including
                            // exceptions from the remote call, so the connection is always
                            // released.
                            ApolloApplication.getAppContext().unbindService(serviceConn);
                        }
                    } else {
                        deliverOpenId(null);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    deliverOpenId(null);
                }
            }
        });
    }

    @Override
    protected String getEncryptionKey() {
        return idKeyName;
    }

    /**
     * Hand-written client for the remote interface. Each call writes the interface token, sends a
     * transaction code, checks reply.readException for a remote error, and then reads the result.
     */
    private static final class RemoteIdProxy implements IInterface {
        private IBinder remote;

        public RemoteIdProxy(IBinder pRemote) {
            remote = pRemote;
        }

        public String getIdFromRemote() throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            String id;

            try {
                data.writeInterfaceToken(StringCipher.decrypt(""));
                // FIRST_CALL_TRANSACTION selects the first method of the remote interface, and
                // flags 0 make this a two-way call that waits for the reply.
                remote.transact(IBinder.FIRST_CALL_TRANSACTION, data, reply, 0);
                reply.readException();
                id = reply.readString();
            } finally {
                // Both parcels are recycled even when transact or readException throws, which
                // returns them to the Parcel pool.
                reply.recycle();
                data.recycle();
            }

            return id;
        }

        public boolean setLimitAdTracking(boolean isAdTrackingLimited) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            boolean limitAdTracking;

            try {
                data.writeInterfaceToken(StringCipher.decrypt(""));
                data.writeInt(isAdTrackingLimited ? 1 : 0);
                // Code FIRST_CALL_TRANSACTION + 1 selects the second remote method. The boolean is
                // sent as an int, 1 for true, and any nonzero reply reads back as true.
                remote.transact(IBinder.FIRST_CALL_TRANSACTION + 1, data, reply, 0);
                reply.readException();
                limitAdTracking = 0 != reply.readInt();
            } finally {
                reply.recycle();
                data.recycle();
            }

            return limitAdTracking;
        }

        @Override
        public IBinder asBinder() {
            return remote;
        }
    }


    /**
     * Bridges the asynchronous bind callback to the blocking caller through a queue with capacity
     * 1.
     */
    private static final class ServiceBinderConnection implements ServiceConnection {
        boolean bound = false;
        private final LinkedBlockingQueue<IBinder> binderQueue = new LinkedBlockingQueue<IBinder>(1);

        public IBinder awaitBinder() throws InterruptedException {
            // awaitBinder may be called only once per connection; a second call throws
            // IllegalStateException because the single binder has already been taken.
            if (bound) {
                throw new IllegalStateException();
            }
            bound = true;
            return binderQueue.take();
        }


        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            try {
                // With capacity 1, put waits while an earlier binder is still untaken.
                binderQueue.put(service);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Do nothing
        }
    }
}
