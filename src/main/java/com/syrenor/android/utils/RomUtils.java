/*
 * Identifies the device's system build by matching its lowercased brand and manufacturer against
 * decrypted marker strings, and reads a version from a system property or Build.DISPLAY.
 * getRomInfo works this out once and stores the RomInfo in a static field, which every later call
 * and every isRomMarker predicate reuses. Property reads go through getSystemProp: first a shell
 * command, then a properties file under the system root directory, then reflection on releases
 * before Android P. Each step swallows its failures and falls back to "" or unknownValue.
 */
package com.syrenor.android.utils;

import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.util.Properties;

public final class RomUtils {

    /**
     * Each marker is set once in the static block. Markers are matched as substrings of brand or
     * manufacturer in getRomInfo, and compared with romName ignoring case in the predicates.
     */
    private static final String romMarkerOne;
    private static final String romMarkerTwo;
    private static final String romMarkerThree;
    private static final String romMarkerFour;
    private static final String romMarkerFive;
    private static final String romMarkerSix;
    private static final String romMarkerSeven;
    private static final String romMarkerEight;
    private static final String romMarkerNine;
    private static final String romMarkerTen;
    private static final String romMarkerEleven;
    private static final String romMarkerTwelve;
    private static final String romMarkerThirteen;
    private static final String romMarkerFourteen;
    private static final String romMarkerFifteen;
    private static final String romMarkerSixteen;
    private static final String romMarkerSeventeen;
    private static final String romMarkerEighteen;
    private static final String romMarkerNineteen;
    /**
     * Used in place of an empty brand, manufacturer or display version.
     */
    private static final String unknownValue;

    /**
     * Null until the first getRomInfo call, and after that it is never reset.
     */
    private static RomUtils.RomInfo cachedRomInfo;

    static {
        romMarkerOne = StringCipher.decrypt("");
        romMarkerTwo = StringCipher.decrypt("");
        romMarkerThree = StringCipher.decrypt("");
        romMarkerFour = StringCipher.decrypt("");
        romMarkerFive = StringCipher.decrypt("");
        romMarkerSix = StringCipher.decrypt("");
        romMarkerSeven = StringCipher.decrypt("");
        romMarkerEight = StringCipher.decrypt("");
        romMarkerNine = StringCipher.decrypt("");
        romMarkerTen = StringCipher.decrypt("");
        romMarkerEleven = StringCipher.decrypt("");
        romMarkerTwelve = StringCipher.decrypt("");
        romMarkerThirteen = StringCipher.decrypt("");
        romMarkerFourteen = StringCipher.decrypt("");
        romMarkerFifteen = StringCipher.decrypt("");
        romMarkerSixteen = StringCipher.decrypt("");
        romMarkerSeventeen = StringCipher.decrypt("");
        romMarkerEighteen = StringCipher.decrypt("");
        romMarkerNineteen = StringCipher.decrypt("");
        unknownValue = StringCipher.decrypt("");

        cachedRomInfo = null;
    }

    private RomUtils() {
        // Throws even when reached through reflection, so no instance can exist.
        throw new UnsupportedOperationException(StringCipher.decrypt(""));
    }

    private static String getBrand() {
        String brand = null;
        try {
            brand = Build.BRAND;
            if (!TextUtils.isEmpty(brand)) {
                // Lowercasing here pairs with the case-sensitive contains in containsAny.
                brand = brand.toLowerCase();
            }
        } catch (Throwable th) {
            // ignored
        }
        // Empty or failed reads become unknownValue, so the result is never empty.
        if (TextUtils.isEmpty(brand)) {
            brand = unknownValue;
        }
        return brand;
    }

    private static String getManufacturer() {
        String manufacturer = null;
        try {
            manufacturer = Build.MANUFACTURER;
            if (!TextUtils.isEmpty(manufacturer)) {
                manufacturer = manufacturer.toLowerCase();
            }
        } catch (Throwable th) {
            // ignored
        }
        if (TextUtils.isEmpty(manufacturer)) {
            manufacturer = unknownValue;
        }
        return manufacturer;
    }

    private static String getDisplayVersion(final String property) {
        String displayVersion = "";
        // An empty property name skips the property lookup and goes straight to Build.DISPLAY.
        if (!TextUtils.isEmpty(property)) {
            displayVersion = getSystemProp(property);
        }
        // Falls back to Build.DISPLAY when the property is empty or equals unknownValue. Only this
        // fallback is lowercased, not property values.
        if (TextUtils.isEmpty(displayVersion) || displayVersion.equals(unknownValue)) {
            try {
                displayVersion = Build.DISPLAY;
                if (!TextUtils.isEmpty(displayVersion)) {
                    displayVersion = displayVersion.toLowerCase();
                }
            } catch (Throwable th) {
                // ignored
            }
        }
        if (TextUtils.isEmpty(displayVersion)) {
            displayVersion = unknownValue;
        }
        return displayVersion;
    }

    private static String getPropertyByReflection(final String propName) {
        try {
            final Class<?> clz = Class.forName(StringCipher.decrypt(""));
            final Method method = clz.getMethod(StringCipher.decrypt(""), String.class, String.class);
            // The receiver is ignored if the method is static, and "" is passed as the default
            // value. Any exception, such as a missing class or method, yields "".
            return (String) method.invoke(clz, propName, "");
        } catch (Exception e) {
            return "";
        }
    }

    private static String readRootDirProperty(final String propName) {
        // try-with-resources closes the stream even if load throws, and a missing key returns "".
        try (FileInputStream in = new FileInputStream(new File(Environment.getRootDirectory(),
                StringCipher.decrypt("")))) {
            Properties properties = new Properties();
            properties.load(in);
            return properties.getProperty(propName, "");
        } catch (Exception e) {
            return "";
        }
    }

    private static String execShellCommand(final String command) {
        BufferedReader reader = null;
        Process process = null;

        try {
            process = Runtime.getRuntime()
                    .exec(StringCipher.decrypt("") + command);
            reader = new BufferedReader(new InputStreamReader(process.getInputStream()), 1024);

            // Only the first line of output is read, with a 1024-char buffer.
            final String output = reader.readLine();
            if (output != null) {
                return output;
            }
        } catch (IOException e) {
            // Only IOException is caught here; the finally block still closes the reader and
            // destroys the process.
            return "";
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    // ignored
                }
            }
            if (process != null) {
                process.destroy();
            }
        }

        // Reached when the process wrote no output at all.
        return "";
    }

    // Tries the shell first, then the properties file, then reflection on older releases.
    private static String getSystemProp(String propName) {
        String prop = execShellCommand(propName);

        if (!TextUtils.isEmpty(prop)) {
            return prop;
        }

        prop = readRootDirProperty(propName);
        if (!TextUtils.isEmpty(prop)) {
            return prop;
        }

        // On Android P and later, the reflection step is skipped.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return getPropertyByReflection(propName);
        }
        // At this point prop holds the empty result of the file lookup.
        return prop;
    }

    private static boolean containsAny(String brand, String manufacturer, String... args) {
        // The match is a case-sensitive substring test against either string. An empty marker list
        // returns false.
        for (String arg : args) {
            if (brand.contains(arg) || manufacturer.contains(arg)) {
                return true;
            }
        }
        return false;
    }

    public static RomUtils.RomInfo getRomInfo() {
        // Every later call returns the same object without querying the device again.
        if (null != cachedRomInfo) {
            return cachedRomInfo;
        }

        cachedRomInfo = new RomInfo();
        String brand = getBrand();
        String manufacturer = getManufacturer();

        // Branch order matters: the first marker found wins, in the order One, Two, Five, Three.
        if (containsAny(brand, manufacturer, romMarkerOne)) {
            cachedRomInfo.romName = romMarkerOne;
            String displayVersion = getDisplayVersion(romMarkerSixteen);
            // The version is split with a decrypted regex, and the second piece is kept. If the
            // split gives ["x","y","z"], romVersion becomes "y", and with a single piece the whole
            // string is kept.
            String[] parts = displayVersion.split(StringCipher.decrypt(""));
            if (parts.length > 1) {
                cachedRomInfo.romVersion = parts[1];
            } else {
                cachedRomInfo.romVersion = displayVersion;
            }
        } else if (containsAny(brand, manufacturer, romMarkerTwo)) {
            cachedRomInfo.romName = romMarkerTwo;
            cachedRomInfo.romVersion = getDisplayVersion(romMarkerSeventeen);
        } else if (containsAny(brand, manufacturer, romMarkerFive)) {
            cachedRomInfo.romName = romMarkerFive;
            cachedRomInfo.romVersion = getDisplayVersion(romMarkerEighteen);
        } else if (containsAny(brand, manufacturer, romMarkerThree)) {
            cachedRomInfo.romName = romMarkerThree;
            cachedRomInfo.romVersion = getDisplayVersion(romMarkerNineteen);
        } else {
            // With no known marker, the manufacturer becomes the name and the version comes from
            // Build.DISPLAY, because the property name "" skips the lookup.
            cachedRomInfo.romName = manufacturer;
            String displayVersion = getDisplayVersion("");
            cachedRomInfo.romVersion = displayVersion;
        }

        return cachedRomInfo;
    }

    /**
     * Both fields are set only inside getRomInfo, and toString wraps them in decrypted text.
     */
    public static class RomInfo {
        private String romName;
        private String romVersion;

        @Override
        public String toString() {
            return StringCipher.decrypt("")
                    + romName + StringCipher.decrypt("") + romVersion
                    + StringCipher.decrypt("");
        }

        public String getRomName() {
            return romName;
        }

        public String getRomVersion() {
            return romVersion;
        }
    }

    public static boolean isRomMarkerSix() {
        RomInfo romInfo = RomUtils.getRomInfo();
        // getRomInfo only assigns markers One, Two, Three or Five as romName. For this and the
        // other predicates on other markers, a true result needs the manufacturer itself to equal
        // the marker, ignoring case.
        return romMarkerSix.equalsIgnoreCase(romInfo.getRomName());
    }

    public static boolean isRomMarkerSeven() {
        RomInfo romInfo = RomUtils.getRomInfo();
        return romMarkerSeven.equalsIgnoreCase(romInfo.getRomName());
    }

    public static boolean isRomMarkerFive() {
        RomInfo romInfo = RomUtils.getRomInfo();
        return romMarkerFive.equalsIgnoreCase(romInfo.getRomName());
    }

    public static boolean isRomMarkerFifteen() {
        RomInfo romInfo = RomUtils.getRomInfo();
        return romMarkerFifteen.equalsIgnoreCase(romInfo.getRomName());
    }

    public static boolean isRomMarkerThirteen() {
        RomInfo romInfo = RomUtils.getRomInfo();
        return romMarkerThirteen.equalsIgnoreCase(romInfo.getRomName());
    }

    public static boolean isRomMarkerEleven() {
        RomInfo romInfo = RomUtils.getRomInfo();
        return romMarkerEleven.equalsIgnoreCase(romInfo.getRomName());
    }

    public static boolean isRomMarkerFour() {
        RomInfo romInfo = RomUtils.getRomInfo();
        return romMarkerFour.equalsIgnoreCase(romInfo.getRomName());
    }

    public static boolean isRomMarkerFourteen() {
        RomInfo romInfo = RomUtils.getRomInfo();
        return romMarkerFourteen.equalsIgnoreCase(romInfo.getRomName());
    }

    public static boolean isRomMarkerEight() {
        RomInfo romInfo = RomUtils.getRomInfo();
        return romMarkerEight.equalsIgnoreCase(romInfo.getRomName());
    }

    public static boolean isRomMarkerOne() {
        RomInfo romInfo = RomUtils.getRomInfo();
        return romMarkerOne.equalsIgnoreCase(romInfo.getRomName());
    }

    public static boolean isRomMarkerTwo() {
        RomInfo romInfo = RomUtils.getRomInfo();
        return romMarkerTwo.equalsIgnoreCase(romInfo.getRomName());
    }

    public static boolean isRomMarkerTwelve() {
        RomInfo romInfo = RomUtils.getRomInfo();
        return romMarkerTwelve.equalsIgnoreCase(romInfo.getRomName());
    }

    public static boolean isRomMarkerThree() {
        RomInfo romInfo = RomUtils.getRomInfo();
        return romMarkerThree.equalsIgnoreCase(romInfo.getRomName());
    }

    public static boolean isRomMarkerTen() {
        RomInfo romInfo = RomUtils.getRomInfo();
        return romMarkerTen.equalsIgnoreCase(romInfo.getRomName());
    }

    public static boolean isRomMarkerNine() {
        RomInfo romInfo = RomUtils.getRomInfo();
        return romMarkerNine.equalsIgnoreCase(romInfo.getRomName());
    }
}
