/*
 * Checks that AdvertisingIdManager binds the advertising service and reads its answer. The test
 * registers a resolve entry for the intent the fetcher builds and maps that component to a
 * hand-written binder. It also makes binding connect at once, so fetchAdvertisingId can return the
 * id within the same call. The cache is cleared first so that a stored id cannot answer instead.
 */
package com.syrenor.android.openid.advertising;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.os.Binder;
import android.os.Parcel;

import com.syrenor.android.utils.CacheManager;
import com.syrenor.android.utils.StringCipher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AdvertisingIdManagerTest {

    @Test
    public void advertisingIdIsReadFromTheBoundService() {
        CacheManager.getInstance().clear();
        Application app = RuntimeEnvironment.getApplication();
        // the service intent is whatever the fetcher builds
        Intent intent = new Intent(StringCipher.decrypt("")).setPackage(StringCipher.decrypt(""));
        ResolveInfo info = new ResolveInfo();
        info.serviceInfo = new ServiceInfo();
        info.serviceInfo.packageName = "ads.host";
        info.serviceInfo.name = "ads.host.AdService";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(intent, info);
        // The binder answers every transaction with a reply that starts with no exception. Only
        // code 1 carries the id and every other code returns null, so a proxy that uses the wrong
        // transaction code gets no id.
        Binder service = new Binder() {
            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
                reply.writeNoException();
                reply.writeString(code == 1 ? "6b1d0c4e-2f7a-4c39-9e58-a1d2b3c4d5e6" : null);
                return true;
            }
        };
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName("ads.host", "ads.host.AdService"), service);
        shadowOf(app).setBindServiceCallsOnServiceConnectedDirectly(true);

        assertEquals("6b1d0c4e-2f7a-4c39-9e58-a1d2b3c4d5e6", AdvertisingIdManager.fetchAdvertisingId());
    }
}
