/*
 * Answers questions about the device's network: whether any network is connected, the class of the
 * active connection, the local IP and MAC addresses, the Wi-Fi BSSID, and whether files exist at
 * the paths isRooted checks. The connection class comes from getNetworkType, which reads the
 * active NetworkInfo through the app context from ApolloApplication; its result passes through
 * getNetworkGeneration and on to getNetworkTypeName. Answers from isRooted and getMacAddress are
 * kept in static fields, and getMacAddress picks one of three private readers by API level. Most
 * failures are logged or ignored and reported as null, false or UNKNOWN_VALUE rather than thrown.
 */
package com.syrenor.android.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.syrenor.android.utils.app.ApolloApplication;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.Locale;

public class NetworkUtils {

    /**
     * These values equal the TelephonyManager.NETWORK_TYPE_* codes, so getNetworkGeneration can
     * switch directly on what TelephonyManager.getNetworkType returns.
     */
    public static final int NETWORK_TYPE_UNKNOWN = 0;
    public static final int GPRS = 1;
    public static final int EDGE = 2;
    public static final int UMTS = 3;
    public static final int CDMA = 4;
    public static final int EVDO_0 = 5;
    public static final int EVDO_A = 6;
    public static final int ONE_XRTT = 7;
    public static final int HSDPA = 8;
    public static final int HSUPA = 9;
    public static final int HSPA = 10;
    public static final int IDEN = 11;
    public static final int EVDO_B = 12;
    public static final int LTE = 13;
    public static final int EHRPD = 14;
    public static final int HSPAP = 15;
    public static final int NR = 20;


    public static Boolean isRooted() {
        // cachedRootState is -1 until the first scan and 1 or 0 afterwards, so later calls return
        // the stored answer without touching the file system.
        if (cachedRootState == 1) {
            return true;
        }
        if (cachedRootState == 0) {
            return false;
        }
        String[] paths = {StringCipher.decrypt(""), StringCipher.decrypt(""), StringCipher.decrypt(""), StringCipher.decrypt(""),
                StringCipher.decrypt("")};
        // Each candidate path is joined with the same suffix; the first file that exists caches 1
        // and returns true.
        for (int i = 0; i < paths.length; i++) {
            try {
                File file = new File(paths[i] + StringCipher.decrypt(""));
                if (file.exists()) {
                    cachedRootState = 1;
                    return true;
                }
            } catch (Exception e) {
                e.printStackTrace();
                break;
            }
        }
        cachedRootState = 0;
        return false;
    }

    public static String getNetworkTypeName() {
        int netType = getNetworkType();
        String type = StringCipher.decrypt("");
        // netType is already a generation from getNetworkGeneration, so these constants act as
        // plain numbers: GPRS (1) matches 2G, EDGE (2) 3G, UMTS (3) 4G and CDMA (4) 5G. -101 is
        // Wi-Fi, while -1 (offline) and 0 (unknown) take the default branch.
        switch (netType) {
            case UMTS:
                type = StringCipher.decrypt("");
                break;
            case GPRS:
                type = StringCipher.decrypt("");
                break;
            case EDGE:
                type = StringCipher.decrypt("");
                break;
            case CDMA:
                type = StringCipher.decrypt("");
                break;
            case -101:
                type = StringCipher.decrypt("");
                break;
            default:
                type = StringCipher.decrypt("");
                break;
        }
        return type;
    }

    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager connectivity =
                (ConnectivityManager) context.getSystemService(StringCipher.decrypt(""));
        if (connectivity == null) {
            return false;
        } else {
            // Returns true as soon as any listed network reports connected, not just the active
            // one; a null or empty array gives false.
            NetworkInfo[] info = connectivity.getAllNetworkInfo();
            if (info == null) {
                return false;
            }
            for (int i = 0; i < info.length; i++) {
                if (info[i].isConnected()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * ipVersionFlag is expected to be IP_VERSION_4 or IP_VERSION_6; any other value never matches,
     * and the method returns null.
     */
    public static String getIpAddress(short ipVersionFlag) {
        try {
            // Interfaces and their addresses are walked in enumeration order, and the first
            // non-loopback address of the requested family wins, so a device with several
            // interfaces reports whichever comes first.
            for (Enumeration<NetworkInterface> en = NetworkInterface
                    .getNetworkInterfaces(); en.hasMoreElements(); ) {
                NetworkInterface intf = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = intf
                        .getInetAddresses(); enumIpAddr.hasMoreElements(); ) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress()) {
                        switch (ipVersionFlag) {
                            case IP_VERSION_4:
                                if (inetAddress instanceof Inet4Address) {
                                    return inetAddress.getHostAddress();
                                }
                                break;
                            case IP_VERSION_6:
                                if (inetAddress instanceof Inet6Address) {
                                    return inetAddress.getHostAddress();
                                }
                            default:
                        }
                    }
                }
            }
        } catch (SocketException ex) {
            // A SocketException while listing interfaces is logged and treated as having no
            // address.
            ex.printStackTrace();
        }
        return null;
    }

    private static String getWifiMacAddress(Context context) {
        // Starts as UNKNOWN_VALUE, which is what a null context, a missing WifiManager or an
        // exception before assignment returns.
        String mac = UNKNOWN_VALUE;
        if (context == null) {
            return mac;
        }

        WifiManager wifiMgr =
                (WifiManager) context.getApplicationContext().getSystemService(StringCipher.decrypt(""));
        if (wifiMgr == null) {
            return mac;
        }

        WifiInfo wifiInfo = null;
        try {
            wifiInfo = wifiMgr.getConnectionInfo();
            mac = wifiInfo.getMacAddress();
        } catch (Exception ex) {
        }

        // A null or empty address from WifiInfo is returned as is; otherwise it is uppercased with
        // Locale.ENGLISH, so the letter mapping does not change with the device locale.
        if (!TextUtils.isEmpty(mac)) {
            return mac.toUpperCase(Locale.ENGLISH);
        }
        return mac;
    }

    private static String readMacFromFile() {
        // The path text comes from StringCipher.decrypt, and only the first line of that file is
        // used.
        String MAC_ADDRESS_PATH = StringCipher.decrypt("");
        String result = UNKNOWN_VALUE;
        try {
            File macFile = new File(MAC_ADDRESS_PATH);
            try (BufferedReader bufferedReader = new BufferedReader(new FileReader(macFile))) {
                // readLine returns null for an empty file, so the result can be null rather than
                // UNKNOWN_VALUE.
                result = bufferedReader.readLine();
            }
        } catch (Exception ex) {
        }
        // Any failure while opening or reading the file leaves UNKNOWN_VALUE.
        return result;
    }

    private static String getMacFromInterface() {
        try {
            // Only the interface whose name equals the decrypted name, ignoring case, is examined;
            // if none matches, the loop ends and UNKNOWN_VALUE is returned.
            List<NetworkInterface> all = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface nif : all) {
                if (!nif.getName().equalsIgnoreCase(StringCipher.decrypt(""))) {
                    continue;
                }

                byte[] macBytes = nif.getHardwareAddress();
                // A missing hardware address gives an empty string, which getMacAddress does not
                // keep as a cached answer, so the lookup repeats on the next call.
                if (macBytes == null) {
                    return "";
                }

                StringBuilder resultBuilder = new StringBuilder();
                for (byte b : macBytes) {
                    // Each byte is formatted with the same decrypted pattern and appended in
                    // order.
                    resultBuilder.append(String.format(StringCipher.decrypt(""), b));
                }

                // Drops the final character of the joined text; the length guard keeps an empty
                // result from failing in deleteCharAt.
                if (resultBuilder.length() > 0) {
                    resultBuilder.deleteCharAt(resultBuilder.length() - 1);
                }
                return resultBuilder.toString();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return UNKNOWN_VALUE;
    }

    /**
     * Returns -101 for Wi-Fi, -1 when offline, otherwise the mobile generation from getNetworkGeneration.
     */
    private static int getNetworkType() {
        // Stays 0 if the outer lookup throws, so getNetworkGeneration reports
        // NETWORK_TYPE_UNKNOWN.
        int networkType = NETWORK_TYPE_UNKNOWN;
        try {
            ConnectivityManager connManager =
                    (ConnectivityManager) ApolloApplication.getAppContext().getSystemService(StringCipher.decrypt(""));
            NetworkInfo network = connManager.getActiveNetworkInfo();

            // A connection must be present, available and connected; anything else is reported as
            // -1.
            if (network != null && network.isAvailable() && network.isConnected()) {
                int netType = network.getType();
                // Wi-Fi maps to -101 and mobile to its telephony code; other connection types,
                // such as Ethernet, keep 0.
                if (netType == ConnectivityManager.TYPE_WIFI) {
                    networkType = -101;
                } else if (netType == ConnectivityManager.TYPE_MOBILE) {
                    try {
                        TelephonyManager telephonyManager =
                                ((TelephonyManager) ApolloApplication.getAppContext().getSystemService(StringCipher.decrypt("")));
                        networkType = telephonyManager.getNetworkType();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        // If TelephonyManager fails, UMTS (3) is assumed, which
                        // getNetworkGeneration turns into 2.
                        networkType = UMTS;
                    }
                }
            } else {
                networkType = -1;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // For example, an LTE connection gives telephony code 13, which getNetworkGeneration turns
        // into 3.
        return getNetworkGeneration(networkType);
    }

    public static String getMacAddress(Context context) {
        // The cache is refilled whenever it is null, empty or UNKNOWN_VALUE, so a failed lookup is
        // tried again on the next call.
        if (!CommonUtils.hasText(cachedMac) || UNKNOWN_VALUE.equals(cachedMac)) {
            try {
                // Picks the reader by API level: WifiManager below M (23), the file reader on M
                // itself, and the network interface list above M.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    cachedMac = getWifiMacAddress(context);
                } else if (Build.VERSION.SDK_INT == Build.VERSION_CODES.M) {
                    cachedMac = readMacFromFile();
                } else {
                    cachedMac = getMacFromInterface();
                }
            } catch (Exception e) {
                // An exception returns UNKNOWN_VALUE and leaves cachedMac unchanged.
                return UNKNOWN_VALUE;
            }
        }
        return cachedMac;
    }

    public static String getWifiBssid(Context context) {
        try {
            // Uses the given context directly; a null context or manager throws into the catch and
            // yields UNKNOWN_VALUE.
            WifiManager w = (WifiManager) context.getSystemService(StringCipher.decrypt(""));
            // The BSSID is read only while Wi-Fi is enabled, and UNKNOWN_VALUE is returned when it
            // is off; getBSSID itself may return null when there is no association.
            if (w.isWifiEnabled()) {
                WifiInfo wifi = w.getConnectionInfo();
                return wifi.getBSSID();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return UNKNOWN_VALUE;
    }

    /**
     * Maps a telephony network type to 1 (2G), 2 (3G), 3 (4G) or 4 (5G); -101 and -1 pass through, anything else gives 0.
     */
    private static int getNetworkGeneration(int networkType) {
        // -101 and -1 are the Wi-Fi and offline markers from getNetworkType; passing them through
        // keeps them apart from the generation numbers.
        switch (networkType) {
            case -101:
            case -1:
                return networkType;
            case EDGE:
            case GPRS:
            case ONE_XRTT:
            case CDMA:
            case IDEN:
                return 1;
            case UMTS:
            case HSDPA:
            case HSPA:
            case HSUPA:
            case HSPAP:
            case EVDO_0:
            case EVDO_A:
            case EVDO_B:
            case EHRPD:
                return 2;
            case LTE:
                return 3;
            case NR:
                return 4;
        }
        return NETWORK_TYPE_UNKNOWN;
    }

    /**
     * Last MAC value found by getMacAddress; empty or UNKNOWN_VALUE content is not reused and is
     * looked up again.
     */
    private static String cachedMac = null;
    /**
     * Accepted values for the ipVersionFlag argument of getIpAddress.
     */
    public static final short IP_VERSION_4 = 4;
    public static final short IP_VERSION_6 = 6;
    public static final String EMPTY_VALUE = StringCipher.decrypt("");
    public static final String UNKNOWN_VALUE = StringCipher.decrypt("");
    /**
     * -1 means not yet checked, 1 means a file was found, and 0 means none was found or the scan
     * failed.
     */
    private static int cachedRootState = -1;
}
