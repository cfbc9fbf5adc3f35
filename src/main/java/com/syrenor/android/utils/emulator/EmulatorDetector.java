package com.syrenor.android.utils.emulator;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import app.shell.ShellExecutor;
import app.shell.ShellResult;

import com.syrenor.android.utils.CommonUtils;
import com.syrenor.android.utils.DeviceUtils;
import com.syrenor.android.utils.RomUtils;
import com.syrenor.android.utils.RootDetector;
import com.syrenor.android.utils.StringCipher;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FilenameFilter;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * EmulatorDetector
 * <p>
 * A utility class to help determine if the app is running on an emulator.
 */
public class EmulatorDetector {

    /**
     * Filename fragments that mark emulator-related files.
     */
    private static final ArrayList<String> emulatorFileKeywords = new ArrayList<String>(20) {{
        add(StringCipher.decrypt(""));
        add(StringCipher.decrypt(""));
        add(StringCipher.decrypt(""));
    }};

    /**
     * Known emulator identifiers.
     */
    private static final ArrayList<String> emulatorDeviceNames = new ArrayList<String>(20) {{
        add(StringCipher.decrypt(""));
        add(StringCipher.decrypt(""));
        add(StringCipher.decrypt(""));
        add(StringCipher.decrypt(""));
        add(StringCipher.decrypt(""));
        add(StringCipher.decrypt(""));
        add(StringCipher.decrypt(""));
        add(StringCipher.decrypt(""));
        add(StringCipher.decrypt(""));
        add(StringCipher.decrypt(""));
        add(StringCipher.decrypt(""));
        add(StringCipher.decrypt(""));
        add(StringCipher.decrypt(""));
        add(StringCipher.decrypt(""));
        add(StringCipher.decrypt(""));
        add(StringCipher.decrypt(""));
        add(StringCipher.decrypt(""));
    }};

    /**
     * Known emulator file and directory paths.
     */
    private static final String[] emulatorFilePaths = new String[]{
            StringCipher.decrypt(""),
            StringCipher.decrypt(""),
            StringCipher.decrypt(""),
            StringCipher.decrypt(""),
            StringCipher.decrypt(""),
            StringCipher.decrypt(""),
            StringCipher.decrypt(""),
            StringCipher.decrypt(""),
            StringCipher.decrypt(""),
            StringCipher.decrypt("")
    };

    /**
     * Commands whose non-empty output indicates an emulator.
     */
    private static final String[] suspiciousFilePaths = new String[]{
            StringCipher.decrypt(""),
            StringCipher.decrypt(""),
            StringCipher.decrypt(""),
            StringCipher.decrypt(""),
            StringCipher.decrypt(""),
            StringCipher.decrypt(""),
            StringCipher.decrypt(""),
            StringCipher.decrypt(""),
            StringCipher.decrypt(""),
            StringCipher.decrypt(""),
            StringCipher.decrypt("")
    };

    /**
     * Emulator-specific paths checked for existence.
     */
    private static final String[] emulatorDevicePath = new String[]{
            StringCipher.decrypt("")
    };

    /**
     * Commands probed for emulator-related output.
     */
    private static final String[] probeCommands = new String[]{
            StringCipher.decrypt(""),
            StringCipher.decrypt(""),
            StringCipher.decrypt(""),
            StringCipher.decrypt(""),
            StringCipher.decrypt(""),
            StringCipher.decrypt(""),
            StringCipher.decrypt(""),
            StringCipher.decrypt(""),
            StringCipher.decrypt(""),
            StringCipher.decrypt(""),
            StringCipher.decrypt(""),
            StringCipher.decrypt(""),
            StringCipher.decrypt(""),
            StringCipher.decrypt("")
    };

    /**
     * Keys checked per ROM vendor, each with optional alternative keys to look up.
     */
    private static final HashMap<String, ArrayList<String>> propertyAliases = new HashMap<String, ArrayList<String>>() {{
        put(StringCipher.decrypt(""), null);
        put(StringCipher.decrypt(""),
                new ArrayList<String>() {{
                    add(StringCipher.decrypt(""));
                }});
        put(StringCipher.decrypt(""),
                new ArrayList<String>() {{
                    add(StringCipher.decrypt(""));
                    add(StringCipher.decrypt(""));
                    add(StringCipher.decrypt(""));
                }});
        put(StringCipher.decrypt(""),
                new ArrayList<String>() {{
                    add(StringCipher.decrypt(""));
                }});
        put(StringCipher.decrypt(""), null);
        put(StringCipher.decrypt(""), null);
        put(StringCipher.decrypt(""), null);
        put(StringCipher.decrypt(""), null);
        put(StringCipher.decrypt(""), new ArrayList<String>() {{
            add(StringCipher.decrypt(""));
        }});
        put(StringCipher.decrypt(""), new ArrayList<String>() {{
            add(StringCipher.decrypt(""));
        }});
        put(StringCipher.decrypt(""), null);
    }};


    /**
     * Runs a shell command and checks its parsed output against the current ROM's expected key.
     *
     * @return {@code true} if the output holds the current ROM's key, the ROM is none of those listed, or the
     * check cannot be performed; {@code false} otherwise
     */
    public static boolean hasRomKeyA() {
        try {
            ShellResult shellResult = ShellExecutor.execute(StringCipher.decrypt(""));
            if (shellResult != null && shellResult.getExitCode() == 0) {
                return hasRomKey(parseKeyCounts(shellResult.getOutput()));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return true;
    }

    /**
     * Reads the first line of output from a system shell command.
     *
     * @param command the shell command to execute
     * @return the first line of command output or empty string on error
     */
    public static String execAndReadLine(String command) {

        if (TextUtils.isEmpty(command)) return "";

        Process process = null;
        BufferedReader reader = null;
        String result;
        try {
            process = Runtime.getRuntime().exec(StringCipher.decrypt("") + command);
            reader = new BufferedReader(new InputStreamReader(process.getInputStream()), 1024);
            result = reader.readLine();
            reader.close();
        } catch (Exception e) {
            return "";
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            if (process != null) {
                try {
                    process.destroy();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
        return result;
    }

    /**
     * Determines whether an intent can be resolved on the current device.
     *
     * @param context app or activity context
     * @return {@code true} if the intent is resolvable; {@code false} otherwise
     */
    public static boolean canResolveIntent(Context context) {
        try {
            Intent intent = new Intent(StringCipher.decrypt(""));
            intent.setData(Uri.parse(StringCipher.decrypt("")));
            ComponentName componentName = intent.resolveActivity(context.getPackageManager());
            if (componentName != null) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Scans specified directories for files with filenames matching known emulator keywords.
     * Only the first existing directory that can be listed is taken into account.
     *
     * @param directories array of directory paths to check
     * @return {@code true} if any matching files are found; {@code false} otherwise
     */
    private static boolean hasMatchingFileInDirs(String[] directories) {
        for (String path : directories) {
            File directory = new File(path);
            if (directory.exists()) {
                File[] files = directory.listFiles(new FilenameFilter() {
                    @Override
                    public boolean accept(File dir, String filename) {
                        if (!CommonUtils.hasText(filename)) return false;
                        for (String keyword : emulatorFileKeywords) {
                            if (filename.contains(keyword)) {
                                return true;
                            }
                        }
                        return false;
                    }
                });
                if (files != null) {
                    return files.length > 0;
                }
            }
        }
        return false;
    }

    /**
     * Runs a shell command and checks its parsed output against the current ROM's expected key.
     *
     * @return {@code true} if the output holds the current ROM's key, the ROM is none of those listed, or the
     * check cannot be performed; {@code false} otherwise
     */
    public static boolean hasRomKeyB() {
        try {
            ShellResult shellResult = ShellExecutor.execute(StringCipher.decrypt(""));
            if (shellResult != null && shellResult.getExitCode() == 0) {
                return hasRomKey(parseKeyCounts(shellResult.getOutput()));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return true;
    }

    /**
     * Checks a command's output; if it is present and lacks the expected marker,
     * falls back to the emulator file and command probes.
     *
     * @return {@code true} if the output is blank or contains the marker, or a probe matches; {@code false} otherwise
     */
    public static boolean hasEmulatorProcessOutput() {
        String result = execAndReadLine(StringCipher.decrypt(""));
        if (!CommonUtils.isBlank(result) && !result.contains(StringCipher.decrypt(""))) {
            return hasEmulatorFilesOrCommands();
        }
        return true;
    }

    /**
     * Reads the serial number from a system file.
     *
     * @return the serial number string or the build serial as a fallback
     */
    public static String readSerial() {
        File cpuinfo = new File(StringCipher.decrypt(""));
        String returnValue = Build.SERIAL;

        if (cpuinfo.exists() && cpuinfo.isFile()) {
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(cpuinfo)))) {
                String line;
                while ((line = reader.readLine()) != null) {
                    if (line.toLowerCase().startsWith(StringCipher.decrypt(""))) {
                        String[] parts = line.split(StringCipher.decrypt(""));
                        if (parts.length >= 2) {
                            return parts[1].trim();
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return returnValue;
    }

    /**
     * Checks if the hardware string exactly matches known emulator names.
     *
     * @return {@code true} if the hardware name indicates an emulator; {@code false} otherwise
     */
    public static boolean isHardwareEmulator() {
        String hardware = Build.HARDWARE;

        return (CommonUtils.hasText(hardware) && emulatorDeviceNames.contains(hardware));
    }

    /**
     * Attempts to resolve an intent that carries extras, a URI extra and a MIME type.
     *
     * @param context the application context
     * @return {@code true} if the intent can be resolved; {@code false} otherwise
     */
    public static boolean canResolveIntentWithExtras(Context context) {
        try {
            Uri uri = Uri.parse(StringCipher.decrypt(""));
            Intent intent = new Intent(StringCipher.decrypt(""));
            intent.putExtra(StringCipher.decrypt(""),
                    StringCipher.decrypt(""));
            intent.putExtra(StringCipher.decrypt(""), uri);
            intent.setType(StringCipher.decrypt(""));
            ComponentName cn = intent.resolveActivity(context.getPackageManager());
            if (cn != null) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Checks whether the resolved activity class has at least two namespace segments.
     *
     * @param context the application context
     * @return {@code true} if the activity class has a deep enough namespace; {@code false} otherwise
     */
    public static boolean hasResolvedActivityClass(Context context) {
        try {
            Intent intent = new Intent(StringCipher.decrypt(""));
            intent.setData(Uri.parse(StringCipher.decrypt("")));
            ComponentName componentName = intent.resolveActivity(context.getPackageManager());
            if (componentName != null) {
                String resolvedClassName = componentName.getClassName();
                String[] parts = resolvedClassName.split(StringCipher.decrypt(""));

                if (parts.length >= 2 && !CommonUtils.isBlank(resolvedClassName)) return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Checks the value read from the system info file for emulator-related names.
     *
     * @return {@code true} if an emulator-related name is found; {@code false} otherwise
     */
    public static boolean isInfoFileValueEmulator() {
        String cpuinfoHardware = readInfoFileValue();
        if (!TextUtils.isEmpty(cpuinfoHardware)
                && (cpuinfoHardware.toLowerCase().contains(StringCipher.decrypt(""))
                || cpuinfoHardware.toLowerCase().contains(StringCipher.decrypt("")))) {
            return true;
        }
        return false;
    }

    /**
     * Returns the total number of available hardware sensors on the device.
     *
     * @param context the context used to access system services
     * @return number of available sensors
     */
    public static int getSensorCount(Context context) {
        SensorManager sensorManager = (SensorManager) context.getSystemService(StringCipher.decrypt(""));

        if (sensorManager != null) {
            List<Sensor> sensors = sensorManager.getSensorList(Sensor.TYPE_ALL);
            return (sensors != null ? sensors.size() : 0);
        }
        return 0;
    }

    /**
     * Checks whether the build device name indicates an emulator.
     *
     * @return {@code true} if the device name matches known emulator names; {@code false} otherwise
     */
    public static boolean isDeviceEmulator() {
        String device = Build.DEVICE;
        return (CommonUtils.hasText(device) && emulatorDeviceNames.contains(device));
    }

    /**
     * Attempts to read a value from a system info file.
     *
     * @return the value if present, or empty string otherwise
     */
    public static String readInfoFileValue() {
        String returnValue = "";
        File cpuinfo = new File(StringCipher.decrypt(""));
        if (cpuinfo.exists() && cpuinfo.isFile()) {
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(cpuinfo)))) {
                String line;
                while ((line = reader.readLine()) != null) {
                    if (line.toLowerCase().startsWith(StringCipher.decrypt(""))
                            || line.toLowerCase().startsWith(StringCipher.decrypt(""))) {
                        String[] parts = line.split(StringCipher.decrypt(""));
                        if (parts.length >= 2) {
                            return parts[1].trim();
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return returnValue;
    }

    /**
     * Determines whether the device has a light sensor.
     *
     * @param context the context used to access system services
     * @return {@code true} if no light sensor is available, {@code false} otherwise
     */
    public static boolean lacksLightSensor(Context context) {
        SensorManager sensorManager = (SensorManager) context.getSystemService(StringCipher.decrypt(""));
        return (sensorManager == null || sensorManager.getDefaultSensor(Sensor.TYPE_LIGHT) == null);
    }

    /**
     * Attempts to resolve an intent of a specific data URI.
     *
     * @param context the application context
     * @return {@code true} if the data intent can be resolved; {@code false} otherwise
     */
    public static boolean canResolveDataIntent(Context context) {
        try {
            Intent intent = new Intent(StringCipher.decrypt(""),
                    Uri.parse(StringCipher.decrypt("")));
            ComponentName cn = intent.resolveActivity(context.getPackageManager());
            if (cn != null) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Checks if the info file value and the serial number both match known emulator values.
     *
     * @return {@code true} if both values match; {@code false} otherwise
     */
    public static boolean isInfoFileAndSerialEmulator() {
        String hardware = readInfoFileValue();
        hardware = hardware.replace(" ", "");
        return StringCipher.decrypt("").equals(hardware)
                && StringCipher.decrypt("").equals(readSerial());
    }

    /**
     * Checks for the presence of emulator-specific files or command output.
     *
     * @return {@code true} if any indicators are detected; {@code false} otherwise
     */
    private static boolean hasEmulatorFilesOrCommands() {
        try {
            for (String emulatorFile : emulatorDevicePath) {
                File file = new File(emulatorFile);
                if (file.exists()) return true;
            }

            String result;
            result = execAndReadLine(StringCipher.decrypt(""));
            if (CommonUtils.hasText(result)) return true;
            for (String command : probeCommands) {
                result = execAndReadLine(command);
                if (CommonUtils.hasText(result)) return true;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Checks whether a known key, or else the first of its aliases present in {@code infos},
     * has a positive count.
     *
     * @param key   the key to check
     * @param infos  counts of keys parsed from command output
     * @return {@code true} if the key or alias has a positive count; {@code false} otherwise
     */
    private static boolean hasPropertyValue(String key, Map<String, Integer> infos) {
        try {
            if (CommonUtils.hasText(key) && infos != null) {
                if (propertyAliases.containsKey(key)) {
                    if (infos.containsKey(key)) {
                        Integer value = infos.get(key);
                        if (value != null) {
                            return (value > 0 ? true : false);
                        }
                    }

                    ArrayList<String> aliases = propertyAliases.get(key);
                    if (aliases != null) {
                        for (String alias : aliases) {
                            if (infos.containsKey(alias)) {
                                Integer value = infos.get(alias);
                                if (value != null) {
                                    return (value > 0 ? true : false);
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    private static String cachedInfo;
    private static boolean cachedQuick;

    public static String getDeviceInfo(Context context) {
        return buildDeviceInfo(context, true);
    }

    /**
     * build the string that is meant to hold device info
     */
    public static String buildDeviceInfo(Context context, boolean testForSpeedInstead) {

        if (!TextUtils.isEmpty(cachedInfo) && !StringCipher.decrypt("").equals(cachedInfo)
                && (testForSpeedInstead || !cachedQuick)) {
            return cachedInfo;
        }
        final BitFlags flagsEnv = new BitFlags();
        flagsEnv.setEmulatorFilesOrOutput(hasEmulatorFilesOrOutput());
        flagsEnv.setNoLightSensor(lacksLightSensor(context));
        flagsEnv.setEmulatorAbiOrInfo(isAbiEmulator() || isInfoFileValueEmulator() || isInfoFileAndSerialEmulator());
        flagsEnv.setFewSensors(getSensorCount(context) < 10);
        if (!testForSpeedInstead) {
            flagsEnv.setNoRomKeyA(!hasRomKeyA());
        } else {
            flagsEnv.setNoRomKeyA(false);
        }
        flagsEnv.setNoRomKeyInConfig(!hasRomKeyInConfig());
        flagsEnv.setEmulatorProcessOutput(hasEmulatorProcessOutput());
        flagsEnv.setEmulatorCommandOutput(isCommandOutputEmulator());
        flagsEnv.setEmulatorHardware(isHardwareEmulator());
        flagsEnv.setEmulatorFingerprint(isFingerprintEmulator());
        if (!testForSpeedInstead) {
            flagsEnv.setUnresolvedActivityIntent(!hasResolvedActivityClass(context) || !canResolveIntent(context));
            flagsEnv.setUnresolvedExtrasOrDataIntent(!canResolveIntentWithExtras(context) || !canResolveDataIntent(context));
        } else {
            flagsEnv.setUnresolvedActivityIntent(false);
            flagsEnv.setUnresolvedExtrasOrDataIntent(false);
        }
        flagsEnv.setEmulatorProperty(isPropertyEmulator());
        flagsEnv.setEmulatorFileInFirstDir(hasEmulatorFileInFirstDir());
        flagsEnv.setEmulatorFileInSecondDir(hasEmulatorFileInSecondDir());
        flagsEnv.setNoRequiredFeature(!hasRequiredFeature(context));
        flagsEnv.setRooted(RootDetector.isRooted(context, testForSpeedInstead));

        cachedQuick = testForSpeedInstead;
        return cachedInfo = String.valueOf(flagsEnv.getFlags());
    }

    private static Map<String, Integer> parseKeyCounts(String response) {
        if (CommonUtils.hasText(response)) {
            String[] lines = response.split("\n");
            Map<String, Integer> keysCountMap = new HashMap<>();

            for (String line : lines) {
                line = line.replace(StringCipher.decrypt(""), "")
                        .replace(StringCipher.decrypt(""), "")
                        .trim();

                String[] keyValues = line.split(StringCipher.decrypt(""));

                for (String key : keyValues) {
                    // Skip excluded keys
                    if (key.equalsIgnoreCase(StringCipher.decrypt(""))
                            || key.equalsIgnoreCase(StringCipher.decrypt(""))
                            || key.equalsIgnoreCase(StringCipher.decrypt(""))
                            || key.equalsIgnoreCase(StringCipher.decrypt(""))) {
                        continue;
                    }
                    keysCountMap.put(key, keysCountMap.containsKey(key) ? keysCountMap.get(key) + 1 : 1);
                }
            }

            return keysCountMap;
        }
        return null;
    }

    public static boolean isBuildIdEmulator() {
        String id = Build.ID;

        return (CommonUtils.hasText(id) && emulatorDeviceNames.contains(id));
    }

    public static boolean isPropertyEmulator() {
        return matchesKeyword(DeviceUtils.getSystemProperty(StringCipher.decrypt("")));
    }

    private static boolean containsKeyword(String value, boolean result) {
        if (CommonUtils.hasText(value)) {
            result = false;
            for (String emu : emulatorDeviceNames) {
                if (value.contains(emu)) {
                    result = true;
                    break;
                }
            }
        }
        return result;
    }

    public static boolean hasRomKeyInConfig() {
        try {
            ShellResult shellResult = ShellExecutor.execute(StringCipher.decrypt(""));
            if (shellResult != null && shellResult.getExitCode() == 0) {
                final String response = shellResult.getOutput();
                if (CommonUtils.hasText(response)) {
                    String[] lines = response.split("\n");
                    Map<String, Integer> keysCountMap = new HashMap<>();

                    for (String line : lines) {
                        try {
                            line = line.replace(StringCipher.decrypt(""), "")
                                    .replace(StringCipher.decrypt(""), "")
                                    .trim();
                            String[] keyValues = line.split(StringCipher.decrypt(""));
                            if (keyValues != null && keyValues.length > 0) {
                                String keysPart = keyValues[0];
                                String[] keys = keysPart.split(StringCipher.decrypt(""));

                                for (String key : keys) {
                                    // Skip excluded keys
                                    if (key.equalsIgnoreCase(StringCipher.decrypt(""))
                                            || key.equalsIgnoreCase(StringCipher.decrypt(""))
                                            || key.equalsIgnoreCase(StringCipher.decrypt(""))
                                            || key.equalsIgnoreCase(StringCipher.decrypt(""))) {
                                        continue;
                                    }
                                    keysCountMap.put(key, keysCountMap.containsKey(key) ? keysCountMap.get(key) + 1 : 1);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    return hasRomKey(keysCountMap);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return true;
    }

    /**
     * Checks the parsed counts for the key expected for the current ROM; an unmatched ROM or no counts give true too.
     */
    private static boolean hasRomKey(Map<String, Integer> infos) {

        if (infos != null) {
            try {
                if (RomUtils.isRomMarkerOne()) {
                    return hasPropertyValue(StringCipher.decrypt(""), infos);
                } else if (RomUtils.isRomMarkerFive() || RomUtils.isRomMarkerSix()) {
                    return hasPropertyValue(StringCipher.decrypt(""), infos);
                } else if (RomUtils.isRomMarkerTwo() || RomUtils.isRomMarkerThree()
                        || RomUtils.isRomMarkerFour() || RomUtils.isRomMarkerTen()) {
                    return hasPropertyValue(StringCipher.decrypt(""), infos);
                } else if (RomUtils.isRomMarkerSeven()) {
                    return hasPropertyValue(StringCipher.decrypt(""), infos);
                } else if (RomUtils.isRomMarkerEight()) {
                    return hasPropertyValue(StringCipher.decrypt(""), infos);
                } else if (RomUtils.isRomMarkerNine()) {
                    return hasPropertyValue(StringCipher.decrypt(""), infos);
                } else if (RomUtils.isRomMarkerEleven()) {
                    return hasPropertyValue(StringCipher.decrypt(""), infos);
                } else if (RomUtils.isRomMarkerTwelve()) {
                    return hasPropertyValue(StringCipher.decrypt(""), infos);
                } else if (RomUtils.isRomMarkerThirteen()) {
                    return hasPropertyValue(StringCipher.decrypt(""), infos);
                } else if (RomUtils.isRomMarkerFourteen()) {
                    return hasPropertyValue(StringCipher.decrypt(""), infos);
                } else if (RomUtils.isRomMarkerFifteen()) {
                    return hasPropertyValue(StringCipher.decrypt(""), infos);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return true;
    }

    public static boolean isAbiEmulator() {
        String supportedAbi = execAndReadLine(StringCipher.decrypt(""));
        String[] abis = Build.SUPPORTED_ABIS;
        StringBuilder sb = new StringBuilder();
        if (abis != null) {
            for (String str : abis) {
                if (!TextUtils.isEmpty(str)) {
                    sb.append(str);
                    sb.append(StringCipher.decrypt(""));
                }
            }
        }
        String javaAbis = sb.toString().toLowerCase();
        if (!TextUtils.isEmpty(javaAbis)
                && supportedAbi != null && !javaAbis.startsWith(supportedAbi)
                && javaAbis.toLowerCase().contains(StringCipher.decrypt(""))) {
            return true;
        } else if (!TextUtils.isEmpty(supportedAbi) && supportedAbi.toLowerCase().contains(StringCipher.decrypt(""))) {
            return true;
        }

        return false;
    }

    public static boolean hasEmulatorFilesOrOutput() {
        for (String path : emulatorFilePaths) {
            File file = new File(path);
            if (file.exists()) {
                return true;
            }
        }

        String result;
        for (String command : suspiciousFilePaths) {
            result = execAndReadLine(command);
            if (CommonUtils.hasText(result)) return true;
        }
        return false;
    }

    public static boolean isFingerprintEmulator() {
        return matchesKeyword(Build.FINGERPRINT);
    }

    public static boolean hasEmulatorFileInFirstDir() {
        String[] filePaths = new String[]{
                StringCipher.decrypt("")
        };
        return hasMatchingFileInDirs(filePaths);
    }

    public static boolean hasRequiredFeature(Context context) {
        return context.getPackageManager().hasSystemFeature(StringCipher.decrypt(""));
    }

    public static boolean hasEmulatorFileInSecondDir() {
        String[] directories = new String[]{
                StringCipher.decrypt(""),
        };

        return hasMatchingFileInDirs(directories);
    }

    public static boolean isCommandOutputEmulator() {
        return matchesKeyword(execAndReadLine(StringCipher.decrypt("")));
    }

    private static boolean matchesKeyword(String value) {
        return containsKeyword(value, false);
    }

}
