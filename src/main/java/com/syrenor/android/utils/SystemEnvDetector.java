/*
 * Static probes of the runtime environment. One scans network interfaces for two names, and the
 * others read Java system properties whose keys come from StringCipher.decrypt. None of the
 * methods use their Context argument.
 */
package com.syrenor.android.utils;

import android.content.Context;
import android.text.TextUtils;

import java.net.NetworkInterface;
import java.util.Collections;
import java.util.Enumeration;

/**
 * <p>
 *  系统环境检测类
 * </p>
 */
public class SystemEnvDetector {
    // 检测是否存在特定名称且已启用、带有地址的网络接口
    public static boolean hasActiveNetworkInterface() {
        // Only interfaces that are up and have at least one address are compared by name. Any
        // Throwable, including one from the enumeration itself, gives false.
        try {
            Enumeration<NetworkInterface> interfaces =
                    NetworkInterface.getNetworkInterfaces();

            if (interfaces != null) {
                for (NetworkInterface intf : Collections.list(interfaces)) {
                    if (intf.isUp() && intf.getInterfaceAddresses().size() != 0) {
                        if (StringCipher.decrypt("").equals(intf.getName())
                                || StringCipher.decrypt("").equals(intf.getName())) {
                            return true;
                        }
                    }
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return false;
    }

    // 检测系统可疑属性值
    public static boolean hasSuspiciousProperty(Context context) {
        String readSystemProperty = System.getProperty(StringCipher.decrypt(""));
        String debugPortFallback = System.getProperty(StringCipher.decrypt(""));

        // When the second property is missing, a default string is used before parsing. A value
        // that is not an integer makes Integer.parseInt throw NumberFormatException, which this
        // method does not catch.
        if (TextUtils.isEmpty(debugPortFallback)) {
            debugPortFallback = StringCipher.decrypt("");
        }

        int debugPort = Integer.parseInt(debugPortFallback);

        // Returns true only when the first property is set and the parsed port is not -1.
        return !TextUtils.isEmpty(readSystemProperty) && debugPort != -1;
    }

    public static String readSystemProperty(Context context) {
        return System.getProperty(StringCipher.decrypt(""));
    }

    public static String readSystemPropertyFallback(Context context) {
        return System.getProperty(StringCipher.decrypt(""));
    }
}
