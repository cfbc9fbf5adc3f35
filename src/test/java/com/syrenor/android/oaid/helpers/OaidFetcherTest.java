/*
 * Robolectric tests for the OAID helpers. Each test installs a fake bound service or content
 * cursor on the test application, starts a helper or fetcher, and checks what reaches its
 * callback. offerService registers a binder for the exact intent a helper creates and makes
 * bindService connect synchronously, so the results list is already filled when start returns.
 * OaidHelper and OaidManager are singletons, so tests reset or clear them before use. The
 * remaining tests call proxy classes directly, against binders that answer "limited" or throw.
 */
package com.syrenor.android.oaid.helpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.syrenor.android.oaid.OaidHelper;
import com.syrenor.android.oaid.OaidManager;
import com.syrenor.android.oaid.helpers.base.ServiceHelper;
import com.syrenor.android.oaid.interfaces.AdIdProvider;
import com.syrenor.android.oaid.interfaces.IOaidService;
import com.syrenor.android.oaid.interfaces.IdProvider;
import com.syrenor.android.oaid.interfaces.IdProvider2;
import com.syrenor.android.oaid.interfaces.IdSupplier2;
import com.syrenor.android.oaid.interfaces.OaidService;
import com.syrenor.android.utils.RomUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class OaidFetcherTest {

    /**
     * The fixed id that the fake services return, compared with what the helpers deliver.
     */
    private static final String ID = "5f1e2d3c-4b5a-6978-8a9b-0c1d2e3f4a5b";

    private final Application app = RuntimeEnvironment.getApplication();

    /** Stand-in for a vendor id service: transaction 1 answers a string (the first string argument when given). */
    private static IBinder idService(final String id) {
        return new IdProvider2.IdProviderStub() {
            // Echoing a non-null argument shows whether the proxy sent a string first. With
            // idService(null), only the proxy's own argument can come back, which the signature
            // check relies on.
            @Override public String getOaid(String arg) { return arg != null ? arg : id; }
            @Override public String getVaid(String p) { return null; }
            @Override public boolean isSupported() { return true; }
            @Override public String getSerial(String n) { return null; }
            @Override public String getUdid(String p) { return null; }
            @Override public String getAaid(String p) { return null; }
            @Override public String getAnid() { return null; }
        };
    }

    /** Answers "not supported" and "limited": a proxy reading the wrong transaction or flag sees false. */
    private static IdProvider.IdProviderStub limitedService() {
        return new IdProvider.IdProviderStub() {
            @Override public boolean isSupported() { return false; }
            @Override public boolean isLimited() { return true; }
            @Override public void reset() { }
            @Override public String getOaid() { return null; }
            @Override public String getVaid() { return null; }
            @Override public String getAaid() { return null; }
        };
    }

    /** Installs the stand-in service for the intent the helper builds; bindService connects at once. */
    private void offerService(Intent intent, IBinder binder) {
        ResolveInfo info = new ResolveInfo();
        info.serviceInfo = new ServiceInfo();
        info.serviceInfo.packageName = "vendor.ids";
        info.serviceInfo.name = "vendor.ids.IdService";
        // The package manager finds the service only for an intent equal to the one registered
        // here, so it must be the intent the helper itself creates.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(intent, info);
        ShadowApplication shadowApp = shadowOf(app);
        shadowApp.setComponentNameAndServiceForBindService(
                new ComponentName(info.serviceInfo.packageName, info.serviceInfo.name), binder);
        // This makes onServiceConnected run inside bindService, so the binder reaches the helper
        // before helper.start returns.
        shadowApp.setBindServiceCallsOnServiceConnectedDirectly(true);
    }

    /**
     * Records each callback as it arrives: the id on success, or the word failure. A test compares
     * the whole list, so a duplicate delivery would show up as an extra entry.
     */
    private static List<String> start(ServiceHelper helper) {
        final List<String> results = new ArrayList<>();
        helper.setCallback(new ServiceHelper.Callback() {
            @Override public void onSuccess(String id) { results.add(id); }
            @Override public void onFailure() { results.add("failure"); }
        });
        helper.start();
        return results;
    }

    @Test
    public void waitForOaidDeliversTheBoundServiceIdUntilReset() {
        // The hidden ROM markers select the first helper, which binds the vendor service
        assertTrue(RomUtils.isRomMarkerOne());
        offerService(new SettingsIdHelper(app).createIntent(), idService(ID));
        OaidManager.getInstance().reset();

        // When waitForOaid returns, the helper must already be finished, and the id reads the same
        // through OaidHelper and OaidManager.
        OaidManager.getInstance().waitForOaid();

        assertTrue(OaidHelper.getInstance().isFinished());
        assertEquals(ID, OaidHelper.getInstance().getOaid());
        assertEquals(ID, OaidManager.getInstance().getOaid());
        OaidManager.getInstance().reset();
        // After reset, the manager gives back an empty string rather than the old id.
        assertEquals("", OaidManager.getInstance().getOaid());
    }

    @Test
    public void absentServiceReportsFailure() {
        // Clears any id left in the singleton by an earlier test, since no service is registered
        // in this one.
        OaidHelper.getInstance().clearOaid();
        final List<String> results = new ArrayList<>();

        new OaidFetcher(new OaidFetcher.Callback() {
            @Override public void onSuccess(String oaid) { results.add(oaid); }
            @Override public void onError() { results.add("error"); }
        }).fetch(app);
        OaidHelper.getInstance().fetchOaid();

        // Exactly one error reaches the fetcher's callback, even though OaidHelper is asked to
        // fetch again afterwards.
        assertEquals(List.of("error"), results);
        assertTrue(OaidHelper.getInstance().isFinished());
        assertEquals("", OaidHelper.getInstance().getOaid());
    }

    @Test
    public void helpersReadTheIdThroughTheirServiceInterfaces() {
        AidlHelper aidl = new AidlHelper(app);
        offerService(aidl.createIntent(), new IOaidService.OaidStub() {
            @Override public boolean isSupported() { return true; }
            @Override public String getUdid(String p) { return null; }
            @Override public String getOaid() { return ID; }
            @Override public String getVaid() { return null; }
            @Override public String getAaid(String p) { return null; }
        });
        // Each helper reaches the same id through a different stub interface, and each start gives
        // exactly one success.
        assertEquals(List.of(ID), start(aidl));

        ClassNameIdHelper className = new ClassNameIdHelper(app);
        offerService(className.createIntent(), idService(ID));
        assertEquals(List.of(ID), start(className));

        // The signature query sends the caller's package first
        SignatureIdHelper signature = new SignatureIdHelper(app);
        offerService(signature.createIntent(), idService(null));
        // The stub was built with a null id, so the only string it can return is the proxy's first
        // argument, which here is the app's package name.
        assertEquals(List.of(app.getPackageName()), start(signature));
    }

    @Test
    public void limitFlagsFollowTheServiceAnswer() {
        IBinder limited = limitedService();

        // The service answers false for "supported" and true for "limited", so both readers must
        // report true.
        assertTrue(new AdIdProvider.AdIdProviderProxy(limited, app).isLimitTrackingEnabled());
        assertTrue(new IdSupplier2.IdSupplierStub.IdSupplierProxy(limited).isLimited());
    }

    @Test
    public void failedTransactionsRecycleEachParcelOnce() {
        // Every transaction throws RemoteException, so each of the proxy calls below takes its
        // error path.
        IBinder dead = new Binder() {
            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
                throw new RemoteException();
            }
        };
        IdSupplier2 supplier = new IdSupplier2.IdSupplierStub.IdSupplierProxy(dead);
        supplier.getOaid();
        supplier.reset();
        new OaidService.Proxy2(dead).getOaid();

        // a second recycle of the same parcel is reported under this tag
        assertTrue(ShadowLog.getLogsForTag("Parcel").isEmpty());
    }

    @Test
    public void unreadableIdsReportFailure() {
        // the keyguard service is found but has no such id method
        ContextWrapper keyguard = new ContextWrapper(app) {
            // Whatever name the helper asks for, it receives the keyguard manager: a real service
            // object that has no id method.
            @Override public Object getSystemService(String name) { return super.getSystemService(KEYGUARD_SERVICE); }
        };
        assertEquals(List.of("failure"), start(new KeyguardIdHelper(keyguard)));

        // the provider's row lacks the id column
        RoboCursor cursor = new RoboCursor();
        cursor.setColumnNames(Arrays.asList("key", "value"));
        // The row holds "id" as a value under the key column, not as a column named id.
        cursor.setResults(new Object[][]{{"id", ID}});
        shadowOf(app.getContentResolver()).setCursor(cursor);
        assertEquals(List.of("failure"), start(new CursorIdHelper(app)));
        // The helper closes the cursor even when it reports failure.
        assertTrue(cursor.isClosed());
    }
}
