package com.syrenor.android.oaid;

import android.content.Context;

import com.syrenor.android.utils.app.ApolloApplication;
import com.syrenor.android.utils.CommonUtils;
import com.syrenor.android.utils.CacheManager;
import com.syrenor.android.utils.CryptoUtils;
import com.syrenor.android.utils.DeviceUtils;
import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

/**
 * Obtains a device OAID in one of two ways: through MdidSdkHelper when a reflective version check
 * passes, or otherwise by reflectively calling an init method on each provider class with a
 * dynamic proxy for each listener interface. Every callback ends in saveOaid, which sets the
 * volatile oaid field and writes an encrypted copy to CacheManager under cacheKey; getOaid reads
 * the field first and the cache second. fetchOaid blocks, polling oaid and callbackReceived for up
 * to two seconds per attempt, while initOaid only starts the requests and leaves the waiting to
 * the caller. loadConfig runs before any request until the initialized flag is set.
 */
public class OaidFetcher {
    /**
     * Created lazily by getInstance under LOCK.
     */
    private static OaidFetcher instance;
    /**
     * Three states: null means a request is pending, empty means it finished without a usable id,
     * and text is the id; the wait loops continue only while it is null.
     */
    private volatile String oaid = null;
    /**
     * Key under which saveOaid stores the encrypted id and which clearOaid and restoreOaid remove.
     */
    private static final String cacheKey = StringCipher.decrypt("");
    private static final Object LOCK = new Object(); // 用于同步访问的私有锁对象

    /**
     * Used only when isSdkLoaded is false; each provider is paired with every entry of
     * LISTENER_CLASSES.
     */
    private static final String[] PROVIDER_CLASSES = {
            StringCipher.decrypt("")
    };
    private static final String[] LISTENER_CLASSES = {
            StringCipher.decrypt(""),
            StringCipher.decrypt("")
    };

    /**
     * With 100 ms polling, one wait makes at most 2000 / 100 = 20 sleeps.
     */
    private static final long TIMEOUT_MS = 2000; // 设置2秒的超时时间
    private static final long POLL_INTERVAL_MS = 100; // 轮询间隔
    /**
     * Set by callbacks and by handleErrorCode so a wait loop can stop even when oaid is still
     * null.
     */
    private volatile boolean callbackReceived = false; // 用于标识回调是否已执行
    /**
     * Checked by loadNativeLibrary when the package check does not match; a null or empty name
     * makes readAsset return "".
     */
    private String assetName;
    /**
     * Stays false if the reflective config call throws, so the next fetchOaid or initOaid tries
     * loadConfig again.
     */
    private boolean initialized;

    private OaidFetcher() {
    }

    // 初始化提供者
    private int initProvider(Class<?> providerClass, Class<?> listenerClass) {
        // Returns the status code from the init method when it returns an Integer; any reflective
        // failure sets oaid to empty and returns -1, which handleErrorCode treats as a finished
        // failure.
        try {
            // 通过动态代理实现监听接口
            Object callback = Proxy.newProxyInstance(
                    ApolloApplication.getAppContext().getClassLoader(),
                    new Class<?>[]{listenerClass},
                    new OaidInvocationHandler(new OaidInvocationHandler.IdCallback() {
                        @Override
                        public void onIdAvailable(String id) {
                            // The flag is set before saving; saveOaid always leaves oaid non-null,
                            // so either check ends a wait loop.
                            callbackReceived = true;
                            saveOaid(id);
                        }
                    }));
            // 反射调用初始化方法
            Method method = providerClass.getDeclaredMethod(
                    StringCipher.decrypt(""),
                    Context.class,
                    boolean.class,
                    listenerClass
            );
            // The receiver is the Class object, which Java ignores when the method is static.
            Object result = method.invoke(providerClass, ApolloApplication.getAppContext(), true, callback);
            // A null or non-Integer result falls through to -1.
            if (result instanceof Integer) {
                return (int) result;
            }
        } catch (Exception ignored) {
            oaid = "";
        }
        return -1;
    }

    private boolean isSdkLoaded() {
        try {
            Class<?> configClass = Class.forName(StringCipher.decrypt(""));
            Field field = configClass.getDeclaredField(StringCipher.decrypt(""));
            field.setAccessible(true);
            // Only this exact value counts as loaded; a different value, a missing class or field,
            // or an access error selects the provider path instead.
            return field.getInt(null) == 20220815;
        } catch (Exception e) {
            return false;
        }
    }

    // 读取asset文件内容
    private static String readAsset(Context context, String fileName) {
        // Each line is returned with a '\n' appended; a read error partway through keeps the lines
        // read so far, and a failure to open the asset gives "".
        try {
            if (CommonUtils.hasText(fileName)) {
                InputStream inputStream = context.getAssets().open(fileName);
                BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
                String line = "";
                StringBuilder builder = new StringBuilder();
                try {
                    while ((line = reader.readLine()) != null) {
                        builder.append(line).append('\n');
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                reader.close();
                return builder.toString();
            }
        } catch (Exception e) {
        }
        return "";
    }

    public static OaidFetcher getInstance() {
        // Double-checked creation under LOCK so that concurrent first calls share one instance.
        if (instance == null) {
            synchronized (LOCK) {
                if (instance == null) {
                    instance = new OaidFetcher();
                }
            }
        }
        return instance;
    }

    private void saveOaid(String id) {
        // An accepted id has every space removed in memory, while the cache gets the original with
        // only its ends trimmed, e.g. " ab c " gives "abc" in memory and "ab c" in the cache.
        if (CommonUtils.isNotPhoneLike(id)) {
            oaid = id.replace(" ", "");
            // The cache is written only when encryption produces text.
            if (CommonUtils.hasText(CommonUtils.encryptOrEmpty(oaid, DeviceUtils.cipherKey))) {
                CacheManager.getInstance().putString(cacheKey, CommonUtils.encryptOrEmpty(id.trim(), DeviceUtils.cipherKey));
            }
        } 
        else {
            // A rejected id becomes empty, marking the request finished without an id.
            oaid = "";
        }
    }

    /**
     * Codes in the list end the wait at once: oaid becomes empty and callbackReceived true. Any
     * other code leaves both untouched, so the wait depends on the callback or the timeout.
     */
    private void handleErrorCode(int code) {
        // 初始化失败时结束等待
        if (code == -1 || code == 1008611 || code == MdidSdkHelper.INIT_ERROR_DEVICE_NOSUPPORT || code == 1008613 || code == 1008615) {
            oaid = "";
            callbackReceived = true;
        }
    }

    // 加载assets下面的配置文件
    private void loadConfig(Context context) {
        // The asset name is the package name plus a suffix; its text is passed to a static
        // (Context, String) method. A missing or empty asset also counts as initialized.
        String contains = readAsset(context, context.getPackageName() + StringCipher.decrypt(""));
        if (CommonUtils.hasText(contains)) {
            try {
                Class<?> targetClass = Class.forName(StringCipher.decrypt(""));
                Method initMethod = targetClass.getDeclaredMethod(StringCipher.decrypt(""), Context.class, String.class);
                initMethod.invoke(null, context, contains);
                initialized = true;
            } 
            catch (Exception e) {
                e.printStackTrace();
            }
        } 
        else {
            initialized = true;
        }
    }

    // 加载对应的so库文件
    public void loadNativeLibrary(Context context) {
        // Nothing is loaded unless the config asset has text. A second asset, named with a prefix
        // before the package name, is decrypted and compared with an expected string; a match
        // loads one library, otherwise a non-empty asset named by assetName loads another, and if
        // neither holds no library is loaded.
        String contains = readAsset(context, context.getPackageName() + StringCipher.decrypt(""));
        if (CommonUtils.hasText(contains)) {
            String pkg = readAsset(context, (StringCipher.decrypt("") + context.getPackageName()));
            boolean pkgB = false;
            if (CommonUtils.hasText(pkg)) {
                String decrypted = CryptoUtils.decryptStringSafe(pkg, StringCipher.decrypt(""));
                pkgB = StringCipher.decrypt("").equals(decrypted);
            }
            if (pkgB) {
                System.loadLibrary(StringCipher.decrypt(""));
            }
            else if (CommonUtils.hasText(readAsset(context, assetName))) {
                System.loadLibrary(StringCipher.decrypt(""));
            }
        }
    }

    public void fetchOaid() {
        // A non-blank value in the field or the cache makes this a no-op.
        if (CommonUtils.isBlank(getOaid())) {
            // Reset to null so the loop below waits for a fresh result rather than ending on a
            // leftover empty value.
            oaid = null;
            callbackReceived = false; // 重置回调标识

            try {
                // 获取设备oaid配置
                if (!initialized) {
                    loadConfig(ApolloApplication.getAppContext());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // 判断oaid的sdk是否load
            if (isSdkLoaded()) {
                try {
                    // A supported supplier saves its OAID and an unsupported one saves "", and
                    // both set the flag; a null supplier sets nothing, so the wait runs until the
                    // timeout.
                    int code = MdidSdkHelper.InitSdk(ApolloApplication.getAppContext(), true, new IIdentifierListener() {
                        @Override
                        public void O8〇oO8〇88(IdSupplier idSupplier) {
                            if (idSupplier != null) {
                                if (idSupplier.isSupported()) {
                                    saveOaid(idSupplier.getOAID());
                                } 
                                else {
                                    saveOaid("");
                                }
                                callbackReceived = true;
                            }
                        }
                    });
                    // A failure code ends the loop below at its first check.
                    handleErrorCode(code);
                    // 等待回调结果或超时
                    long timeoutCountdown = TIMEOUT_MS;
                    // Blocks the caller until oaid is non-null, callbackReceived is true, or 20
                    // polls have passed; an interrupted sleep is logged and still counts against
                    // the countdown.
                    try {
                        // 当剩余等待时间timeoutCountdown大于 0 且oaid仍然为null时，继续等待
                        while (timeoutCountdown > 0 && oaid == null) {
                            // 回调已经执行，退出循环
                            if (callbackReceived) {
                                break;
                            }
                            try {
                                // 使当前线程休眠一段特定的时间
                                Thread.sleep(POLL_INTERVAL_MS);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // 更新剩余的等待时间
                            timeoutCountdown -= POLL_INTERVAL_MS;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } 
            else {
                // 遍历每个提供者
                for (String providerName : PROVIDER_CLASSES) {
                    // A provider class that fails to load skips only that provider; a listener
                    // that fails to load skips only that pair.
                    try {
                        Class<?> providerClass = Class.forName(providerName);
                        // 遍历每个接口
                        for (String listenerName : LISTENER_CLASSES) {
                            try {
                                // A failed earlier listener must not end this one's wait
                                if (!CommonUtils.hasText(oaid)) {
                                    oaid = null;
                                    callbackReceived = false;
                                }
                                // If an earlier pair already produced an id, the flags stay set
                                // and the wait below ends at once, though initProvider still runs
                                // for this pair.
                                int code = initProvider(providerClass, Class.forName(listenerName));
                                handleErrorCode(code);
                                // 等待回调结果或超时
                                long timeoutCountdown = TIMEOUT_MS;
                                // The wait repeats for every pair, so in the worst case this path
                                // blocks for two seconds times the number of pairs.
                                try {
                                    // 当剩余等待时间timeoutCountdown大于 0 且oaid仍然为null时，继续等待
                                    while (timeoutCountdown > 0 && oaid == null) {
                                        // 回调已经执行，退出循环
                                        if (callbackReceived) {
                                            break;
                                        }
                                        try {
                                            // 使当前线程休眠一段特定的时间
                                            Thread.sleep(POLL_INTERVAL_MS);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        // 更新剩余的等待时间
                                        timeoutCountdown -= POLL_INTERVAL_MS;
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Moves a valid cached id into the field, trimmed. Otherwise it sets the field to null and
     * drops the cache entry, so a stored value that fails decryption or isNotPhoneLike is
     * discarded.
     */
    public boolean restoreOaid() {
        String fromCache = getOaid();
        if (CommonUtils.hasText(fromCache)) {
            oaid = fromCache.trim();
            return true;
        }
        oaid = null;
        CacheManager.getInstance().remove(cacheKey);
        return false;
    }

    /**
     * Returns the in-memory value when it has text, without an isNotPhoneLike check; otherwise it
     * decrypts the cached value and returns it trimmed only if it also passes isNotPhoneLike,
     * without writing it back to the field. The result is never null.
     */
    public String getOaid() {
        // 已经获取的oaid，直接返回
        if (CommonUtils.hasText(oaid)) {
            return oaid;
        }
        //缓存的oaid，直接返回
        String fromCache = CacheManager.getInstance().getStringOrEmpty(cacheKey);
        if (CommonUtils.hasText(fromCache)) {
            String decrypt = CryptoUtils.decryptStringSafe(fromCache.trim(), DeviceUtils.cipherKey);
            if (CommonUtils.hasText(decrypt)) {
                String decryptTrim = decrypt.trim();
                if (CommonUtils.hasText(decryptTrim) && CommonUtils.isNotPhoneLike(decrypt)) {
                    return decryptTrim;
                }
            }
        }
        return "";
    }

    /**
     * Returns early only when the stored id passes isNotPhoneLike, a stricter test than the blank
     * check in fetchOaid; otherwise it starts the same requests without waiting, and callers poll
     * isCallbackReceived and getOaid.
     */
    public void initOaid() {
        if (CommonUtils.isNotPhoneLike(getOaid())) {
            return;
        }
        try {
            // 获取设备oaid配置
            if (!initialized) {
                loadConfig(ApolloApplication.getAppContext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Reset after loadConfig so that only results from this round set the flags.
        oaid = null;
        callbackReceived = false;

        // 判断oaid的sdk是否load
        if (isSdkLoaded()) {
            try {
                int code = MdidSdkHelper.InitSdk(ApolloApplication.getAppContext(), true, new IIdentifierListener() {
                    @Override
                    public void O8〇oO8〇88(IdSupplier idSupplier) {
                        if (idSupplier != null) {
                            if (idSupplier.isSupported()) {
                                // 回调写入oaid
                                saveOaid(idSupplier.getOAID());
                            } 
                            else {
                                saveOaid("");
                            }
                            callbackReceived = true;
                        }
                    }
                });
                handleErrorCode(code);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } 
        else {
            // 遍历每个提供者
            for (String providerName : PROVIDER_CLASSES) {
                try {
                    Class<?> providerClass = Class.forName(providerName);
                    // 遍历每个接口
                    for (String listenerName : LISTENER_CLASSES) {
                        try {
                            // All pairs start back to back without waiting, so several callbacks
                            // may arrive; each saveOaid overwrites oaid, so the last one wins.
                            int code = initProvider(providerClass, Class.forName(listenerName));
                            handleErrorCode(code);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public void clearOaid() {
        // Set to empty rather than null, and with the cache entry removed, getOaid returns ""
        // until a new request succeeds.
        oaid = "";
        callbackReceived = false;
        CacheManager.getInstance().remove(cacheKey);
    }

    public void setAssetName(String assetName) {
        this.assetName = assetName;
    }

    /**
     * Polled by OaidManager.waitForOaid.
     */
    public synchronized boolean isCallbackReceived() {
        return callbackReceived;
    }
}
