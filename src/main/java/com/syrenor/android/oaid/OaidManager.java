package com.syrenor.android.oaid;

import com.syrenor.android.utils.CommonUtils;

/**
 * Combines OaidHelper and OaidFetcher as two sources of an OAID. getOaid prefers OaidHelper's
 * value and falls back to OaidFetcher's, returning "" when neither passes isNotPhoneLike.
 * waitForOaid starts both requests and then polls for up to two seconds; reset clears both.
 */
public class OaidManager {
    private static OaidManager instance;
    private static final long TIMEOUT_MS = 2000; // 设置2秒的超时时间
    private static final long POLL_INTERVAL_MS = 100; // 轮询的间隔
    private static final Object LOCK = new Object(); // 用于同步访问的私有锁对象

    private OaidManager() {
    }

    public static OaidManager getInstance() {
        if (instance == null) {
            synchronized (LOCK) {
                if (instance == null) {
                    instance = new OaidManager();
                }
            }
        }
        return instance;
    }

    public void reset() {
        OaidFetcher.getInstance().clearOaid();
        OaidHelper.getInstance().clearOaid();
    }

    public String getOaid() {
        String oaid = OaidHelper.getInstance().getOaid();
        if (CommonUtils.isNotPhoneLike(oaid)) {
            return oaid;
        }
        oaid = OaidFetcher.getInstance().getOaid();
        if (CommonUtils.isNotPhoneLike(oaid)) {
            return oaid;
        }
        return "";
    }

    public void waitForOaid() {
        // 先尝试从本地缓存获取 oaid
        if (CommonUtils.isNotPhoneLike(OaidHelper.getInstance().getOaid())) {
            return;
        }
        // A valid id from either source skips both requests.
        if (CommonUtils.isNotPhoneLike(OaidFetcher.getInstance().getOaid())) {
            return;
        }
        
        // Both calls only start requests, so the loop below does all of the waiting.
        OaidHelper.getInstance().requestOaid();
        OaidFetcher.getInstance().initOaid();

        // The loop stops when OaidHelper has finished with a valid id, when OaidFetcher has a
        // callback and a valid id, or after 20 polls of 100 ms; a source that finishes without a
        // valid id does not stop it.
        long remainingTime = TIMEOUT_MS;
        // 继续轮询
        while (remainingTime > 0 && (!OaidHelper.getInstance().isFinished() || !CommonUtils.isNotPhoneLike(OaidHelper.getInstance().getOaid()))
                && (!OaidFetcher.getInstance().isCallbackReceived() || !CommonUtils.isNotPhoneLike(OaidFetcher.getInstance().getOaid()))) {
            try {
                Thread.sleep(POLL_INTERVAL_MS);
            } catch (Exception e) {
                e.printStackTrace();
            }
            remainingTime -= POLL_INTERVAL_MS;
        }
    }
}
