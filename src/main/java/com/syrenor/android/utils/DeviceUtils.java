/*
 * Static helpers that read device and app facts from Android: display size and density, package
 * and signing data, storage paths, Wi-Fi and build properties, running services, plus clipboard
 * and keyboard actions. Most methods take their context from ApolloApplication.getAppContext(), so
 * the application object must be ready before they run. Failures are mostly caught and turned into
 * an empty string, zero, null or false instead of being thrown. A few results are kept in unlocked
 * static fields and reused by later calls, and stored values go through CacheManager under keys
 * returned by StringCipher.decrypt.
 */
package com.syrenor.android.utils;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.Signature;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import com.syrenor.android.utils.app.ApolloApplication;
import com.syrenor.android.utils.emulator.EmulatorDetector;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.security.MessageDigest;
import java.security.cert.Certificate;
import java.util.ArrayList;
import java.util.List;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.zip.ZipFile;

public class DeviceUtils {

    /**
     * Screen density cache; a negative value means it has not been read yet, and the first
     * non-zero dpToPx call fills it.
     */
    private static float cachedDensity = -1f;

    /**
     * Digest kept by getSignatureHash; it is recomputed unless it already equals, ignoring case,
     * the string that method compares it with.
     */
    private static String appSignature;

    /**
     * Serial found by getSerialNumber; it also keeps rejected attempts until a later call
     * overwrites them.
     */
    private static String serialNumber;

    /**
     * Last value from generateCachedCode, or -1 until that method first runs; it is public, so
     * other code can also overwrite it.
     */
    public static int cachedCode = -1;
    /**
     * Bound handed to CommonUtils.randomInt by generateCachedCode.
     */
    private static final int randomNum = 10;

    public static String cipherKey = StringCipher.decrypt("");//$NON-NLS-1$
    public static String cacheCipherKey = StringCipher.decrypt("");//$NON-NLS-1$

    /**
     * This method converts dp unit to equivalent pixels, depending on device
     * density.
     *
     * @param dp
     *            A value in dp (density independent pixels) unit. Which we need
     *            to convert into pixels
     * @return An int value to represent px equivalent to dp depending on
     *         device density
     */
    public static int dpToPx(int dp) {
        // Zero returns at once without touching the context, so dpToPx(0) works even before the
        // application context exists.
        if (dp == CommonUtils.INT_0) {
            return dp;
        }
        // Density is read only once, so a later configuration change is not seen; for example 16
        // dp at density 2.75 gives 44.0 before rounding, and negative dp values are scaled the
        // same way.
        if (DeviceUtils.cachedDensity < CommonUtils.INT_0) {
            DeviceUtils.cachedDensity = ApolloApplication.getAppContext().getResources().getDisplayMetrics().density;
        }
        return CommonUtils.roundFloat(dp * DeviceUtils.cachedDensity);
    }

    /**
     * Determines whether this device can resolve the specified intent.
     *
     * @param context
     *            Context
     * @param intent
     *            Intent to check
     * @return true if it can resolve the intent
     */
    public static boolean canResolveIntent(final Context context, final Intent intent) {
        // MATCH_DEFAULT_ONLY keeps only activities that accept CATEGORY_DEFAULT, the ones
        // startActivity would consider for an implicit intent.
        return context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).size() > CommonUtils.INT_0;
    }

    /**
     * This method checks if first launch for this application
     *
     * @return true the first launch of given application else false
     */
    public static boolean isFirstLaunch() {
        // The default of true means a key that was never written reports a first launch.
        return CacheManager.getInstance().getBoolean(StringCipher.decrypt(""), true);
    }

    /**
     * Decodes the image behind the given uri.
     *
     * @param uri
     *            Image uri to decode
     * @return Bitmap decoded, or null if it could not be read
     */
    public static Bitmap loadBitmap(Context context, Uri uri) {
        Bitmap bitmap = null;
        InputStream in = null;
        try {
            in = context.getContentResolver().openInputStream(uri);

            // openInputStream can return null, and decodeStream returns null for data it cannot
            // decode; both cases leave the result null, as do exceptions from opening the stream.
            if (CommonUtils.isNotNull(in)) {
                bitmap = BitmapFactory.decodeStream(in, null, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (CommonUtils.isNotNull(in)) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return bitmap;
    }

    /**
     * Falls back to CPU_ABI2 when the primary ABI is empty and never returns null.
     */
    public static String getCpuAbi() {
        String cpuAbi = Build.CPU_ABI;
        if (TextUtils.isEmpty(cpuAbi)) {
            cpuAbi = Build.CPU_ABI2;
        }
        if (TextUtils.isEmpty(cpuAbi)) {
            return "";
        }
        return cpuAbi;
    }

    /**
     * Returns the uppercase hex digest of the first signing signature that hashes without error,
     * or an empty string when the context is null, the algorithm is empty or nothing can be read.
     */
    public static String getSignatureDigest(Context context, String algorithm) {
        if (context == null || TextUtils.isEmpty(algorithm)) {
            return "";
        }
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            if (info != null && info.signatures != null) {
                for (Signature signature : info.signatures) {
                    try {
                        byte[] buffer = signature.toByteArray();
                        // An unknown algorithm name throws here for every signature, so the loop
                        // runs to its end and the empty string is returned.
                        MessageDigest md = MessageDigest.getInstance(algorithm);
                        md.update(buffer);
                        return ByteUtils.toHexUpper(md.digest());
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        continue;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public static boolean launchApp(Context context, String packageName) {
        if (CommonUtils.isNull(context) || CommonUtils.isBlank(packageName)) {
            return false;
        }
        // A null intent means the package is not found or has no launcher entry; exceptions from
        // startActivity are not caught and reach the caller.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (CommonUtils.isNull(intent)) {
            return false;
        }
        context.startActivity(intent);
        return true;
    }

    /**
     * Determines the screen size of android device
     *
     * @return screen size of the device
     */
    public static int[] getScreenSize() {
        // The service lookup and the display query share one try block, so a failure in either
        // leaves defaultDisplay null and the metrics fallback is used.
        WindowManager windowManager = null;
        Display defaultDisplay = null;
        try {
            windowManager = (WindowManager) ApolloApplication.getAppContext().getSystemService(StringCipher.decrypt(""));//$NON-NLS-1$
            defaultDisplay = windowManager.getDefaultDisplay();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (defaultDisplay != null) {
            try {
                int[] resultOfDisPlay = new int[2];
                Point outSize = new Point();
                // getRealSize counts the full display, system bars included; a zero or failing
                // reading falls through to getDisplayMetricsSize, and index 0 is width, index 1
                // height.
                defaultDisplay.getRealSize(outSize);
                resultOfDisPlay[0] = Math.abs(outSize.x);
                resultOfDisPlay[1] = Math.abs(outSize.y);
                if (resultOfDisPlay[0] > 0 && resultOfDisPlay[1] > 0) {
                    return resultOfDisPlay;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return getDisplayMetricsSize();

    }

    /**
     * Width and height come from the application resources, which follow the app's current
     * configuration and may leave out system decorations, so they can be smaller than the real
     * size.
     */
    @SuppressWarnings("deprecation")
    private static int[] getDisplayMetricsSize() {
        int displayArray[] = new int[2];

        DisplayMetrics metrics = ApolloApplication.getAppContext().getResources().getDisplayMetrics();

        displayArray[0] = metrics.widthPixels;
        displayArray[1] = metrics.heightPixels;
        return displayArray;
    }

    /**
     * Each of getScreenWidth and getScreenHeight queries the display again through getScreenSize.
     */
    public static int getScreenWidth() {
        return getScreenSize()[0];
    }

    public static int getScreenHeight() {
        return getScreenSize()[1];
    }

    public static int getVersionCode() {
        int code = CommonUtils.INT_0;
        try {
            // Zero is returned if the package lookup throws.
            code = ApolloApplication.getAppContext().getPackageManager().getPackageInfo(ApolloApplication.getAppContext().getPackageName(), 0).versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return code;
    }

    public static int getStoredInt() {
        // Zero is returned when nothing has been stored under the key.
        return CacheManager.getInstance().getInt(StringCipher.decrypt(""), CommonUtils.INT_0);
    }

    public static Object getMetaData(Context context, String name) {
        try {
            ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // An app with no meta-data has a null bundle, and the NullPointerException catch turns
            // that into null; the returned object's type depends on how the manifest entry is
            // written.
            return ai.metaData.get(name);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        return null;
    }

    private static Certificate[] readCertificates(JarFile jarFile, JarEntry je, byte[] readBuffer) {
        InputStream is;
        Certificate[] result = null;
        try {
            is = jarFile.getInputStream(je);
            // The entry has to be read to its end before getCertificates can return anything,
            // because the jar checks signatures as the data streams by; the bytes in readBuffer
            // are thrown away.
            while (is.read(readBuffer, 0, readBuffer.length) != -1) {
                // the entry must be read fully before its certificates are available
            }
            is.close();
            // Null means the entry is unsigned, unreadable or absent.
            result = (je != null) ? je.getCertificates() : null;
        } catch (IOException e) {
            // result stays null
        }
        return result;
    }

    public static String getWifiBssid() {
        String bssid = CommonUtils.EMPTY_STRING;
        try {
            WifiManager wifiManager = (WifiManager) ApolloApplication.getAppContext().getApplicationContext().getSystemService(StringCipher.decrypt(""));//$NON-NLS-1$
            if (CommonUtils.isNull(wifiManager)) {
                return CommonUtils.EMPTY_STRING;
            }
            WifiInfo info = wifiManager.getConnectionInfo();
            if (CommonUtils.isNull(info)) {
                return CommonUtils.EMPTY_STRING;
            }
            // An empty or null BSSID leaves the empty default, and every exception inside this
            // block is swallowed.
            if (!TextUtils.isEmpty(info.getBSSID())) {
                bssid = info.getBSSID();
            }
        } catch (Exception e) {
            // ignore
        }
        return bssid;
    }

    @SuppressWarnings({ "rawtypes", "unchecked" })
    public static String getSystemProperty(String key) {

        String value = CommonUtils.EMPTY_STRING;
        // Callers take turns on DeviceUtils.class while the class and its two-String method are
        // looked up by reflection.
        synchronized (DeviceUtils.class) {
            try {
                Class c = Class.forName(StringCipher.decrypt(""));//$NON-NLS-1$
                Method get = c.getMethod(StringCipher.decrypt(""), new Class[] {//$NON-NLS-1$
                        String.class, String.class });
                if (get == null) {
                    return CommonUtils.EMPTY_STRING;
                }
                // The key is passed with an empty default, and the Class object is given as the
                // receiver, which invoke accepts only for a static method; any other failure
                // yields an empty string, while a null return is passed back as null.
                value = (String) (get.invoke(c, new Object[] { key, CommonUtils.EMPTY_STRING }));
            } catch (Exception e) {
                return CommonUtils.EMPTY_STRING;
            }

            return value;
        }
    }

    public static void setStoredInt(int value) {
        CacheManager.getInstance().putInt(StringCipher.decrypt(""), value);//$NON-NLS-1$
    }

    public static String getExternalFilesDirPath(String type) {
        String path = null;
        // A blank type goes to the downloads directory instead.
        if (CommonUtils.isBlank(type)) {
            return getDownloadPath();
        }
        // The result ends with a separator and falls back to the internal files directory when the
        // storage check fails or getExternalFilesDir returns null; exceptions from this check are
        // not caught here.
        if (StringCipher.decrypt("").equals(Environment.getExternalStorageState()) && Environment.getExternalStorageDirectory().canWrite()) {//$NON-NLS-1$
            File dir = ApolloApplication.getAppContext().getExternalFilesDir(type);
            if (dir != null) {
                path = dir.getAbsolutePath().concat(File.separator);
            }
        }
        if (CommonUtils.isBlank(path)) {
            path = ApolloApplication.getAppContext().getFilesDir().getPath().concat(File.separator);
        }
        return path;
    }

    public static boolean isPackageInstalled(Context context, String pkgName) {
        if (CommonUtils.isBlank(pkgName)) {
            return false;
        }
        PackageInfo pkgInfo = null;
        try {
            // Only a null or non-null result matters; under the package visibility rules of newer
            // Android versions, a package hidden from this app is reported as not installed.
            pkgInfo = context.getPackageManager().getPackageInfo(pkgName, PackageManager.GET_ACTIVITIES);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return pkgInfo != null;
    }

    public static void setStoredBoolean(boolean boolStatus) {
        CacheManager.getInstance().putBoolean(StringCipher.decrypt(""), boolStatus);//$NON-NLS-1$
    }

    public static String getVersionName() {
        String versionName = CommonUtils.EMPTY_STRING;
        try {
            versionName = ApolloApplication.getAppContext().getPackageManager()
                    .getPackageInfo(ApolloApplication.getAppContext().getPackageName(), 0)
                    .versionName;
        } catch (Exception e) {
            e.printStackTrace();

        }
        return versionName;
    }

    public static boolean isTablet() {
        Context context = ApolloApplication.getAppContext();
        // The size constants are ordered small, normal, large and xlarge, so the >= test is true
        // for both the large and xlarge buckets, and false when there is no context.
        return (context != null) && (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public static String getSignatureHash(Context context) {
        // A null or empty cached value always forces a new digest from getSignatureDigest.
        if (TextUtils.isEmpty(appSignature) || !StringCipher.decrypt("").equalsIgnoreCase(appSignature)) {//$NON-NLS-1$
            appSignature = getSignatureDigest(context, StringCipher.decrypt(""));//$NON-NLS-1$
        }
        return appSignature;
    }

    public static String getExternalStoragePath() {
        String path = null;
        // Unlike the other path helpers, this result has no trailing separator, falls back to the
        // internal cache directory and does not catch exceptions.
        if (StringCipher.decrypt("").equals(Environment.getExternalStorageState()) && Environment.getExternalStorageDirectory().canWrite()) {//$NON-NLS-1$
            path = Environment.getExternalStorageDirectory().getAbsolutePath();
        }
        if (CommonUtils.isBlank(path)) {
            path = ApolloApplication.getAppContext().getCacheDir().getPath();
        }
        return path;
    }

    public static boolean isServiceRunning(Context context, String serviceClassName) {
        final ActivityManager activityManager = (ActivityManager) context.getSystemService(StringCipher.decrypt(""));//$NON-NLS-1$
        // At most 40 services are returned, and on newer Android versions only the caller's own
        // services are listed; a null context or service manager throws.
        final List<ActivityManager.RunningServiceInfo> services = activityManager.getRunningServices(40);

        if (CommonUtils.isNotEmpty(services)) {
            for (ActivityManager.RunningServiceInfo runningServiceInfo : services) {
                // The match needs the exact fully qualified class name.
                if (runningServiceInfo.service.getClassName().equals(serviceClassName)) {
                    return true;
                }
            }
        }
        return false;
    }

    @SuppressLint("NewApi")
    public static void copyToClipboard(Context context, String text) {
        ClipboardManager clipboard = null;
        if (CommonUtils.isNull(context)) {
            // A null context is replaced with the application context, and the text serves as both
            // clip label and clip content.
            context = ApolloApplication.getAppContext();
        }
        clipboard = (ClipboardManager) context.getSystemService(StringCipher.decrypt(""));//$NON-NLS-1$
        clipboard.setPrimaryClip(ClipData.newPlainText(text, text));

    }

    public static String getSerialNumber() {
        try {
            // The cached value is trusted only if it has text and its trimmed form differs from
            // the compared string; this fast path returns it trimmed, while later paths return it
            // untrimmed.
            if (CommonUtils.hasText(serialNumber) && !StringCipher.decrypt("").equals(serialNumber.trim())) {//$NON-NLS-1$
                return serialNumber.trim();
            }
        } catch (Exception ex) {
            // Do nothing...
        }
        try {
            // Build.getSerial on API 26 and later throws a SecurityException without the needed
            // permission, and that exception is swallowed so the shell fallback can run.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                serialNumber = Build.getSerial();
            } else {
                serialNumber = Build.SERIAL;
            }
        } catch (Exception ex) {
            // Do nothing...
        }
        if (CommonUtils.hasText(serialNumber) && !StringCipher.decrypt("").equals(serialNumber.trim())) {//$NON-NLS-1$
            return serialNumber;
        }

        try {
            // A command line run through EmulatorDetector.execAndReadLine is the last source, and
            // any exception is printed.
            serialNumber = EmulatorDetector.execAndReadLine(StringCipher.decrypt(""));//$NON-NLS-1$
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (CommonUtils.hasText(serialNumber) && !StringCipher.decrypt("").equals(serialNumber.trim())) {//$NON-NLS-1$
            return serialNumber;
        }

        return CommonUtils.EMPTY_STRING;
    }

    public static String getDeviceProperty(String key, String shellProp) {
        try {
            // Build's static field named by key is read by reflection, so key must match a field
            // name such as MODEL; a missing field throws and moves on to the next source.
            Field field = Build.class.getDeclaredField(key);
            Object obj = field.get(Build.class);
            String result = null;
            if (obj != null) {
                result = String.valueOf(obj);
            }
            if (CommonUtils.hasText(result) && !StringCipher.decrypt("").equals(result)) {//$NON-NLS-1$
                return result;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // shellProp is first run as a command and then, below, used as a system property key;
            // each source is used only if it has text and differs from the compared string.
            String propertyResult = EmulatorDetector.execAndReadLine(shellProp);
            if (CommonUtils.hasText(propertyResult) && !StringCipher.decrypt("").equals(propertyResult)) {//$NON-NLS-1$
                return propertyResult;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            String sysProperty = getSystemProperty(shellProp);
            if (CommonUtils.hasText(sysProperty) && !StringCipher.decrypt("").equals(sysProperty)) {//$NON-NLS-1$
                return sysProperty;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";//$NON-NLS-1$
    }

    public static void hideKeyboard(View view) {
        if (CommonUtils.isNotNull(view)) {
            InputMethodManager imm = (InputMethodManager) ApolloApplication.getAppContext().getSystemService(StringCipher.decrypt(""));//$NON-NLS-1$
            // The view supplies the window token, and a null view does nothing.
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * This method returns apk signature hash
     *
     * */
    public static String getApkSignatureDigest(String apkFileName) {
        String signatureHash = "";
        ZipFile zipFile = null;
        try {
            // A JarFile opened from a File checks signatures by default, which is what makes
            // certificates available once the entry is read; zipFile keeps the reference so
            // finally can close it.
            JarFile jf = new JarFile(new File(apkFileName));
            zipFile = jf;
            JarEntry je = jf.getJarEntry(StringCipher.decrypt(""));//$NON-NLS-1$

            byte[] readBuffer = new byte[8192];

            // Only the first certificate of the named entry is hashed, over its encoded form, in
            // uppercase hex; an empty string is returned when the entry is missing or unsigned,
            // reading fails or the algorithm is unknown.
            Certificate[] certs = readCertificates(jf, je, readBuffer);
            if (certs != null && certs.length > 0) {
                Certificate certificate = certs[0];
                MessageDigest messageDigest = MessageDigest.getInstance(StringCipher.decrypt(""));//$NON-NLS-1$
                messageDigest.update(certificate.getEncoded());
                signatureHash = ByteUtils.toHexUpper(messageDigest.digest());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (zipFile != null) {
                try {
                    zipFile.close();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }

        return signatureHash;
    }

    public static ArrayList<String> getLauncherPackages() {
        ArrayList<String> launchers = new ArrayList<String>();
        Intent intent = new Intent(StringCipher.decrypt(""));//$NON-NLS-1$
        intent.addCategory(StringCipher.decrypt(""));//$NON-NLS-1$
        PackageManager pkgMgr = ApolloApplication.getAppContext().getPackageManager();
        // Each matching activity adds its package name, so a package with several matches appears
        // more than once; the list is empty but never null when nothing matches.
        List<ResolveInfo> reList = pkgMgr.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);

        if (CommonUtils.isEmpty(reList)) {
            return launchers;
        }
        for (ResolveInfo resolveInfo : reList) {
            launchers.add(resolveInfo.activityInfo.packageName);
        }
        return launchers;
    }

    public static boolean hasPermission(Context ctx, String permission, String pkgName) {
        PackageManager pm = ctx.getPackageManager();
        // This checks the given package's grant as PackageManager reports it, not the caller's own
        // permission.
        if (pm.checkPermission(permission, pkgName) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        return false;
    }

    /**
     * Gets the application's optional external cache directory.
     *
     * @return Absolute path for the external cache directory, or the internal
     *         cache directory if external storage is not usable
     */
    public static String getExternalCachePath() {
        String path = null;
        try {
            if (StringCipher.decrypt("").equals(Environment.getExternalStorageState()) && Environment.getExternalStorageDirectory().canWrite()) {//$NON-NLS-1$
                // getExternalCacheDir can return null, and the NullPointerException from using it
                // is caught so the internal cache directory is used.
                File dir = ApolloApplication.getAppContext().getExternalCacheDir();
                path = dir.getAbsolutePath().concat(File.separator);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (CommonUtils.isBlank(path)) {
            path = ApolloApplication.getAppContext().getCacheDir().getPath().concat(File.separator);
        }
        return path;
    }

    /**
     * Returns download directory for this application. This method checks if
     * external media is available and then returns app's private download
     * directory on the primary external storage. If external storage media is
     * not available then application's internal files directory is returned.
     */
    public static String getDownloadPath() {
        String path = null;
        try {
            // The same pattern as getExternalCachePath, using the private Downloads directory and
            // falling back to the internal files directory, always ending with a separator.
            if (StringCipher.decrypt("").equals(Environment.getExternalStorageState()) && Environment.getExternalStorageDirectory().canWrite()) {//$NON-NLS-1$
                File dir = ApolloApplication.getAppContext().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
                path = dir.getAbsolutePath().concat(File.separator);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (CommonUtils.isBlank(path)) {
            path = ApolloApplication.getAppContext().getFilesDir().getPath().concat(File.separator);
        }
        return path;
    }

    public static boolean isServiceRunningInApp(String serviceClassName) {
        return isServiceRunning(ApolloApplication.getAppContext(), serviceClassName);
    }

    public static void copyToClipboardApp(String text) {
        copyToClipboard(ApolloApplication.getAppContext(), text);
    }

    public static int generateCachedCode() {
        // The value is stored in cachedCode and also returned.
        return cachedCode = CommonUtils.randomInt(randomNum);
    }

    public static int getCachedCode() {
        // Returns -1 if generateCachedCode has never run.
        return cachedCode;
    }

}
