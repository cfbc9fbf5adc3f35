/*
 * Holds one shared instance that keeps an OAID in memory and a copy encrypted with cipherKey in
 * CacheManager under storeKey. fetchOaid and requestOaid start an OaidFetcher only when getOaid
 * yields nothing that passes isNotPhoneLike. The fetcher's callback sets finished and stores the
 * value, or an empty string. fetchOaid then blocks its caller by polling, while requestOaid
 * returns at once. getOaid reads memory first and falls back to decrypting the cached copy.
 */
package com.syrenor.android.oaid;

import com.syrenor.android.oaid.helpers.OaidFetcher;
import com.syrenor.android.utils.CacheManager;
import com.syrenor.android.utils.CommonUtils;
import com.syrenor.android.utils.app.ApolloApplication;

public class OaidHelper {

    private static final String cipherKey = StringCipher.decrypt("");
    private static final String storeKey = StringCipher.decrypt("");
    private static OaidHelper instance;
    /**
     * null marks a pending fetch, and an empty string means the fetch finished with no usable
     * value.
     */
    private volatile String oaid = null;
    private final static Object lock = new Object();
    private final static long POLL_INTERVAL_MS = 100;
    private final static long TIMEOUT_MS = 1500;
    private volatile boolean finished = false;

    private OaidHelper() {}

    public static OaidHelper getInstance() {
        if (null == instance) {
            synchronized (lock) {
                if (null == instance) {
                    instance = new OaidHelper();
                }
            }
        }
        return instance;
    }

    /**
     * Values that fail isNotPhoneLike become empty and are not cached; if encryption returns no
     * text, the cache write is skipped but the memory copy is kept.
     */
    private void storeOaid(final String value) {
        if (!CommonUtils.isNotPhoneLike(value)) {
            oaid = "";
        } else {
            oaid = value.replace(" ", "");
            String encrypted = CommonUtils.encryptOrEmpty(oaid, cipherKey);
            if (CommonUtils.hasText(encrypted)) {
                CacheManager.getInstance().putString(storeKey, encrypted);
            }
        }
    }

    public void fetchOaid() {
        // Resetting both flags lets the loop below wait only for this fetch's callback.
        if (!CommonUtils.isNotPhoneLike(getOaid())) {
            oaid = null;
            finished = false;
            OaidFetcher fetcher = new OaidFetcher(new OaidFetcher.Callback() {
                @Override
                public void onSuccess(String oaid) {
                    finished = true;
                    if (CommonUtils.hasText(oaid)) {
                        storeOaid(oaid);
                    } else {
                        OaidHelper.this.oaid = "";
                    }
                }

                @Override
                public void onError() {
                    finished = true;
                    OaidHelper.this.oaid = "";
                }
            });
            fetcher.fetch(ApolloApplication.getAppContext());

            // 轮询等待结果，最长 TIMEOUT_MS 毫秒
            long count = 0;
            // With 100 ms steps and a 1500 ms limit, the loop sleeps at most 15 times; an
            // interrupted sleep still counts as a full step.
            while (count < TIMEOUT_MS && oaid == null && !finished) {
                try {
                    Thread.sleep(POLL_INTERVAL_MS);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                count += POLL_INTERVAL_MS;
            }
        }
    }

    /**
     * Cache hits are returned but never copied into oaid, so each call decrypts again until
     * refreshOaid runs.
     */
    public String getOaid() {
        if (CommonUtils.hasText(oaid)) {
            return oaid;
        } else {
            String encrypted = CacheManager.getInstance().getStringOrEmpty(storeKey);
            if (CommonUtils.hasText(encrypted)) {
                String oaid = CommonUtils.decryptOrEmpty(encrypted, cipherKey);
                if (CommonUtils.isNotPhoneLike(oaid)) {
                    return oaid.replace(" ", "");
                }
            }
            return "";
        }
    }

    /**
     * Starts the same fetch as fetchOaid without waiting; callers read isFinished or getOaid for
     * the result.
     */
    public void requestOaid() {
        if (!CommonUtils.isNotPhoneLike(getOaid())) {
            oaid = null;
            finished = false;
            OaidFetcher fetcher = new OaidFetcher(new OaidFetcher.Callback() {
                @Override
                public void onSuccess(String oaid) {
                    finished = true;
                    if (CommonUtils.hasText(oaid)) {
                        storeOaid(oaid);
                    } else {
                        OaidHelper.this.oaid = "";
                    }
                }

                @Override
                public void onError() {
                    finished = true;
                    OaidHelper.this.oaid = "";
                }
            });
            fetcher.fetch(ApolloApplication.getAppContext());
        }
    }

    /**
     * Setting oaid to empty and removing the cache entry makes getOaid return an empty string.
     */
    public void clearOaid() {
        oaid = "";
        finished = false;
        CacheManager.getInstance().remove(storeKey);
    }

    /**
     * A blank result resets oaid to null and also removes the cache entry.
     */
    public boolean refreshOaid() {
        String oaid = getOaid();
        if (CommonUtils.hasText(oaid)) {
            this.oaid = oaid;
            return true;
        } else {
            this.oaid = null;
            CacheManager.getInstance().remove(storeKey);
            return false;
        }
    }

    public synchronized boolean isFinished() {
        return finished;
    }

}
