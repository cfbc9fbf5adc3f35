/*
 * Robolectric tests for the utility classes. They cover string, number and crypto helpers, device,
 * network and screen lookups, resource lookup by name, ROM info, JSON, the progress dialog, toasts
 * and the thread pool. serving wraps the application so that every getSystemService call returns
 * the one service the test chooses, whatever name the code asks for. Most tests call static
 * methods and check their return values, or Robolectric's record of shown dialogs and toasts.
 */
package com.syrenor.android.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Point;
import android.util.DisplayMetrics;
import android.widget.Toast;

import com.google.gson.annotations.Expose;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /** Answers every service name with the given service: the names the code asks for are hidden. */
    private Context serving(final String service) {
        return new ContextWrapper(app) {
            @Override
            public Object getSystemService(String name) {
                // The application returns null for a name it does not know, so serving("none")
                // gives the code no service at all.
                return app.getSystemService(service);
            }
        };
    }

    @Test
    public void commonUtilsEmptinessParsingAndComparison() {
        assertTrue(CommonUtils.isEmpty(null));
        // Integer.MIN_VALUE counts as empty, just like null and an empty list.
        assertTrue(CommonUtils.isEmpty(Integer.MIN_VALUE));
        assertTrue(CommonUtils.isEmpty(new ArrayList<String>()));
        assertFalse(CommonUtils.isEmpty("a"));
        assertEquals(12, CommonUtils.parseIntOr("12", 0));
        // Text that is not a number gives the fallback instead of throwing.
        assertEquals(5, CommonUtils.parseIntOr("x", 5));
        assertEquals("abc".hashCode(), CommonUtils.stringHash("abc"));
        // With both options on, surrounding spaces and letter case are ignored, and a null side
        // never counts as equal.
        assertTrue(CommonUtils.equalsWithOptions(" A ", "a", true, true));
        assertFalse(CommonUtils.equalsWithOptions(null, "a", true, true));
    }

    @Test
    public void randomIntStaysInRangeAndGivesZeroForAnEmptyRange() {
        // An empty or negative range gives 0 instead of throwing.
        assertEquals(0, CommonUtils.randomInt(0));
        assertEquals(0, CommonUtils.randomInt(-3));
        // The generated code lies between 0 and 9 and is kept, so getCachedCode returns the same
        // number.
        int code = DeviceUtils.generateCachedCode();
        assertTrue(code >= 0 && code < 10);
        assertEquals(code, DeviceUtils.getCachedCode());
    }

    @Test
    public void extractionGivesEmptyForBlankOrUnreadableText() {
        // Blank plain text, null cipher text and undecodable cipher text all give an empty string
        // rather than null or an exception.
        assertEquals("", CommonUtils.encryptOrEmpty(" ", "key"));
        assertEquals("", CommonUtils.decryptOrEmpty(null, "key"));
        assertEquals("", CommonUtils.decryptOrEmpty("zz", "key"));
    }

    @Test
    public void cryptoUtilsBase64RoundTripsAndSkipsBlankText() {
        assertEquals("text", CryptoUtils.decodeBase64(CryptoUtils.encodeBase64IfValid("text")));
        // Blank text is returned as it is, not encoded.
        assertEquals(" ", CryptoUtils.encodeBase64IfValid(" "));
        byte[] bytes = {1, 2, 3};
        assertArrayEquals(bytes, CryptoUtils.decodeBase64Bytes(CryptoUtils.encodeBase64(bytes)));
    }

    @Test
    public void stringToBytesPaddedCopiesTheTextThenPads() throws Exception {
        // Short text is padded up to the length, while longer text is copied whole. The 3-byte
        // result for length 2 shows the result can be longer than asked for.
        assertArrayEquals(new byte[]{'A', 'B', ' ', ' '}, ByteUtils.stringToBytesPadded("AB", 4, (byte) ' '));
        assertArrayEquals(new byte[]{'A', 'B', 'C'}, ByteUtils.stringToBytesPadded("ABC", 2, (byte) ' '));
        // The text is read as hex pairs: "0A0B" becomes bytes 10 and 11, then two zero bytes pad
        // it to length 4.
        assertArrayEquals(new byte[]{0x0A, 0x0B, 0, 0}, ByteUtils.stringToPaddedBytes("0A0B", 4, (byte) 0));
    }

    @Test
    public void pointAtANegativeAngleLandsInItsQuadrant() {
        // 0 degrees minus 135 is 225: left of and below the centre
        assertEquals(new Point(-7, -7), CommonUtils.getPointAtAngle(new Point(10, 0), new Point(0, 0), -135, false));
    }

    @Test
    public void deviceUtilsStoresItsValueAndResolvesPaths() {
        DeviceUtils.setStoredInt(42);
        assertEquals(42, DeviceUtils.getStoredInt());
        // The download path is the app's files directory with a trailing separator.
        assertEquals(app.getFilesDir().getPath() + File.separator, DeviceUtils.getDownloadPath());
        float density = app.getResources().getDisplayMetrics().density;
        // The conversion multiplies by density and rounds: with density 1.5, 10 dp becomes 15 px.
        assertEquals(Math.round(10 * density), DeviceUtils.dpToPx(10));
    }

    @Test
    public void networkUtilsLooksForAConnectedNetwork() {
        assertTrue(NetworkUtils.isNetworkConnected(serving(Context.CONNECTIVITY_SERVICE)));
        // With no connectivity service at all, the network must count as disconnected rather than
        // throwing.
        assertFalse(NetworkUtils.isNetworkConnected(serving("none")));
    }

    @Test
    public void screenUtilsMeasuresTheDisplay() {
        DisplayMetrics metrics = app.getResources().getDisplayMetrics();
        int[] size = ScreenUtils.getScreenSize(serving(Context.WINDOW_SERVICE));
        // The size comes back as width then height, both in pixels.
        assertArrayEquals(new int[]{metrics.widthPixels, metrics.heightPixels}, size);
        assertTrue(ScreenUtils.isPortrait(app));
    }

    @Test
    public void resourceUtilsFindsResourcesByName() {
        // the type names are hidden; a "type/name" name carries its own type
        assertEquals(R.layout.apollo_toast_view, ResourceUtils.getLayoutIdByName("layout/apollo_toast_view"));
        assertEquals(app.getString(R.string.app_name), ResourceUtils.getStoredValue("string/app_name"));
        // A missing string gives an empty string instead of throwing.
        assertEquals("", ResourceUtils.getStoredValue("string/no_such_string"));
    }

    @Test
    public void romInfoIsWorkedOutOnce() {
        RomUtils.RomInfo info = RomUtils.getRomInfo();
        assertNotNull(info.getRomName());
        assertNotNull(info.getRomVersion());
        // The second call returns the very same object, so ROM info is worked out once and kept.
        assertSame(info, RomUtils.getRomInfo());
    }

    static class Item {
        @Expose
        String shown = "x";
        String other = "y";
    }

    @Test
    public void jsonUtilsRoundTripsAndHonoursExpose() {
        assertEquals("{\"shown\":\"x\"}", JsonUtils.toExposedJson(new Item()));
        Item back = JsonUtils.fromJson("{\"shown\":\"a\",\"other\":\"b\"}", Item.class);
        // Reading ignores @Expose, so other is filled from the JSON as well.
        assertEquals("b", back.other);
        // Truncated JSON gives null instead of an exception.
        assertNull(JsonUtils.fromJson("{\"shown\":", Item.class));
    }

    @Test
    public void progressDialogShowsAndDismisses() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ProgressDialogUtil.showWithTitle(activity, "title", "message");
        ProgressDialog dialog = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("message", Shadows.shadowOf(dialog).getMessage().toString());
        // dismiss takes no dialog argument, so the utility keeps hold of the dialog it last
        // showed.
        ProgressDialogUtil.dismiss();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void toastShowsTextAndSkipsEmptyText() {
        ToastUtils.showToast(Toast.LENGTH_SHORT, "hello");
        ToastUtils.showToast(Toast.LENGTH_SHORT, "");
        // Empty text shows no toast, so only one toast is counted.
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals("hello", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void threadPoolRunsSubmittedTasks() throws Exception {
        final AtomicBoolean ran = new AtomicBoolean();
        // get with a timeout waits for the task and fails with TimeoutException, rather than
        // hanging, if the pool never runs it.
        ThreadPoolManager.getInstance().submit(() -> ran.set(true)).get(10, TimeUnit.SECONDS);
        assertTrue(ran.get());
    }
}
