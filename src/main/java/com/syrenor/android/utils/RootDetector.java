/*
 * Runs several checks to decide whether the device is rooted or the process is hooked, combines
 * them in isRooted and caches the answer in static fields. The checks look at installed packages
 * and their meta-data, classes and methods loaded by the system class loader, files on disk,
 * library paths listed in a per-process file, and stack frames. Every name used comes from
 * StringCipher.decrypt. Each check catches its own exceptions and returns false on error, except
 * where the stack of a caught exception itself matches in isHookStackTrace.
 */
package com.syrenor.android.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.BaseBundle;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * 判断设备是否进行了 Root
 */
public class RootDetector {
    /**
     * These two package names are tried by canResolveRootPackage, and superuserPackage is also
     * matched inside library paths by hasSuspiciousMapsEntry.
     */
    private static final String rootAppPackage = StringCipher.decrypt("");
    private static final String superuserPackage = StringCipher.decrypt("");
    /**
     * Each path counts as root evidence in hasSuFile if it is a readable, non-empty regular file.
     */
    private static final String[] rootPaths = {
            StringCipher.decrypt(""),
            StringCipher.decrypt(""),
            StringCipher.decrypt("")
    };

    /**
     * Cache used by isRooted: the result as the text String.valueOf(boolean) gives, and whether
     * that result came from a reduced run.
     */
    private static String cachedResult;
    private static boolean cachedReduced;

    /**
     * Finding the named field on the named class returns true. If the lookup throws, the thrown
     * exception's own stack is still checked by isHookStackTrace.
     */
    private static boolean hasHookField() {
        try {
            ClassLoader cl = ClassLoader.getSystemClassLoader();
            Class cls = cl.loadClass(StringCipher.decrypt(""));
            cls.getDeclaredField(StringCipher.decrypt(""));
            return true;
        } catch(Exception e) {
            // 出现异常时检查堆栈信息
            try {
                if (isHookStackTrace(e)) {
                    return true;
                }
            } catch (Exception ex) {

            }
        }
        return false;
    }

    private static boolean hasSuspiciousMapsEntry() {
        boolean foundSuspiciousLibrary = false;

        try {
            // The path is built from two StringCipher pieces placed around this process id.
            String filename = StringCipher.decrypt("") + android.os.Process.myPid() + StringCipher.decrypt("");
            BufferedReader reader = new BufferedReader(new FileReader(filename));

            Set entries = new HashSet();
            String line;
            int lastSpaceIndex;
            try {
                while ((line = reader.readLine()) != null) {
                    // Keeps only lines that end in either of two suffixes and stores the text
                    // after the last space. The HashSet means each path is tested once.
                    if (line.endsWith(StringCipher.decrypt(""))
                            || line.endsWith(StringCipher.decrypt(""))) {
                        lastSpaceIndex = line.lastIndexOf(" ");
                        entries.add(line.substring(lastSpaceIndex + 1));
                    }
                }
            } catch (Exception e) {

            }

            // The scan stops at the first path that contains superuserPackage or the second name.
            for (Iterator iterator = entries.iterator(); iterator.hasNext(); ) {
                String lib = (String) iterator.next();
                if (lib.contains(superuserPackage)
                        || lib.contains(StringCipher.decrypt(""))) {
                    foundSuspiciousLibrary = true;
                    break;
                }
            }

            reader.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return foundSuspiciousLibrary;
    }

    private static boolean hasStackTraceHook() {
        try {
            // Throws and catches a local exception only to capture the current call stack for
            // isHookStackTrace.
            throw new Exception(StringCipher.decrypt(""));
        } catch(Exception e) {
            try {
                if (isHookStackTrace(e)) {
                    return true;
                }
            } catch (Exception ex) {}
        }
        return false;
    }

    /**
     * Works like hasHookField, but looks for a method that takes a Class and a String.
     */
    private static boolean hasHookMethod() {
        try {
            ClassLoader cl = ClassLoader.getSystemClassLoader();
            Class cls = cl.loadClass(StringCipher.decrypt(""));
            cls.getDeclaredMethod(StringCipher.decrypt(""), Class.class, String.class);
            return true;
        } catch(Exception e) {
            try {
                if (isHookStackTrace(e)) {
                    return true;
                }
            } catch (Exception ex) {

            }
        }
        return false;
    }
    /** 检查已安装应用的 metaData 中是否含有特定键 */
    private static boolean hasRootManagerApp(Context context) {
        try {
            if (context != null) {
                PackageManager pm = context.getPackageManager();

                if (pm != null) {
                    List<ApplicationInfo> apps = pm.getInstalledApplications(PackageManager.GET_META_DATA);

                    if (apps != null && !apps.isEmpty()) {
                        for (ApplicationInfo app : apps) {
                            BaseBundle metaData = app.metaData;

                            if (metaData != null) {
                                if (metaData.containsKey(StringCipher.decrypt(""))
                                        || app.metaData.containsKey(StringCipher.decrypt(""))
                                        || app.metaData.containsKey(StringCipher.decrypt(""))) {
                                    return true;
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

    /**
     * getApplicationInfo throws for a package that is not installed, so the first name that
     * resolves returns true and the others are not tried. Each attempt is printed to standard
     * output.
     */
    private static boolean canResolveRootPackage(Context context) {
        try {
            if (context != null) {
                PackageManager pm = context.getPackageManager();

                String[] packages = new String[] {rootAppPackage, superuserPackage};

                for (String pkg : packages) {
                    System.out.println(StringCipher.decrypt("") + pkg);

                    try {
                        ApplicationInfo info = pm.getApplicationInfo(pkg, PackageManager.GET_META_DATA);
                        System.out.println(StringCipher.decrypt("") + info.packageName);
                        return true;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Scans every non-null frame. Two fixed class and method pairs match at once, while one class
     * needs a second appearance. A null exception gives false.
     */
    private static final boolean isHookStackTrace(Exception e) {
        if (e != null) {
            e.printStackTrace();

            StackTraceElement[] trace = e.getStackTrace();
            int count = 0;
            for (StackTraceElement stackTraceElement : trace) {
                if (stackTraceElement != null) {
                    String clzName = stackTraceElement.getClassName();
                    String mtdName = stackTraceElement.getMethodName();

                    if (StringCipher.decrypt("").equals(clzName)) {
                        // 该类在堆栈中第二次出现即视为被注入
                        if (++count == 2) {
                            return true;
                        }
                    } else if ((StringCipher.decrypt("").equals(clzName)
                            && StringCipher.decrypt("").equals(mtdName))
                            || (StringCipher.decrypt("").equals(clzName)
                            && StringCipher.decrypt("").equals(mtdName))) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * A security or I/O exception on one path moves on to the next path rather than ending the
     * check.
     */
    private static boolean hasSuFile() {
        for (String pathname : rootPaths) {
            try {
                File file = new File(pathname);
                if (file.exists() && file.isFile() && file.canRead()) {
                    if (file.length() > 0) {
                        return true;
                    }

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }
    /** 是否Root，结果会被缓存 */
    public static boolean isRooted(Context context, boolean reduced) {
        // Recomputes when nothing is cached, or when the cached result came from a reduced run and
        // a full run is now asked for. A full result is reused by later reduced calls. So reduced
        // then full computes twice, while full then reduced computes once.
        if (CommonUtils.isBlank(cachedResult) || (cachedReduced && !reduced)) {
            cachedReduced = reduced;
            // The || chain stops at the first true check, so the file and library scans run only
            // when every earlier check finds nothing.
            cachedResult = String.valueOf(
                    isHooked(reduced)
                    || isRootedByPackages(context, reduced)
                    || hasStackTraceHook()
                    || hasSuFile()
                    || hasSuspiciousMapsEntry());
        }
        // The boolean comes from comparing the cached text with a StringCipher string.
        return StringCipher.decrypt("").equals(cachedResult);
    }

    private static boolean isRootedByPackages(Context context, boolean reduced) {
        // Needs both a resolvable root package and a matching meta-data key, and skips both checks
        // in reduced mode.
        return !reduced && canResolveRootPackage(context) && hasRootManagerApp(context);
    }

    private static boolean isHooked(boolean reduced) {
        return !reduced && (hasHookField() || hasHookMethod());
    }
}
