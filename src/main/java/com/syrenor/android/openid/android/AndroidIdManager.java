/*
 * Provides a lazily created singleton for the Android ID, whose store checks CacheManager first
 * and then the Settings tables. fetchIdWithRetry drives that store through requestOpenId and polls
 * its cached value. getAndroidId prefers the entity held by OpenIdCacheManager and falls back to
 * fetchIdWithRetry. Both return an empty string, rather than null or an exception, when nothing
 * valid is found.
 */
package com.syrenor.android.openid.android;

import com.syrenor.android.openid.base.AbstractOpenIdProvider;
import com.syrenor.android.openid.base.OpenIdStore;
import com.syrenor.android.openid.cache.OpenIdCacheManager;
import com.syrenor.android.openid.entity.AuthToken;
import com.syrenor.android.utils.CommonUtils;

/**
 * Provider for the Android ID from Android Settings
 * @see AbstractOpenIdProvider
 */
public class AndroidIdManager extends AbstractOpenIdProvider {
    private static AndroidIdManager instance;
    private static final Object lock = new Object();
    private OpenIdStore fetcher;

    public static AndroidIdManager getInstance() {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new AndroidIdManager();
                }
            }
        }
        return instance;
    }

    private AndroidIdManager() {
    }

    /**
     * Makes up to 3 requestOpenId rounds with up to 3 cache reads each; the first cached value
     * passing isNotPhoneLike wins, and otherwise an empty string is returned.
     */
    public static synchronized String fetchIdWithRetry() {
        int fetch = 0;
        while (fetch < 3) {
            try {
                getInstance().requestOpenId(null);
                for (int i = 0; i < 3; i++) {
                    try {
                        if (CommonUtils.isNotPhoneLike(getInstance().getCachedOpenId())) {
                            return getInstance().getCachedOpenId();
                        }
                    } catch (Exception e2) {
                        e2.printStackTrace();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            fetch++;
        }
        return "";
    }

    /**
     * When forceNoCache is false and canUseExternalStorage is false, nothing is attempted and an
     * empty string comes back. Otherwise each of 3 outer passes reads the AuthToken ticket up to 3
     * times and then calls fetchIdWithRetry. In the worst case that is 9 token reads plus 3 full
     * fetch retries. The nested call is allowed because both methods lock the same class monitor,
     * which is reentrant.
     */
    public static synchronized String getAndroidId(boolean forceNoCache) {
        if (forceNoCache || OpenIdCacheManager.getInstance().canUseExternalStorage()) {
            for (int j = 0; j < 3; j++) {
                for (int i = 0; i < 3; i++) {
                    try {
                        AuthToken token = OpenIdCacheManager.getInstance().getOpenIdEntity();
                        if (token != null && CommonUtils.isNotPhoneLike(token.getTicket())) {
                            return token.getTicket();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                try {
                    String id = fetchIdWithRetry();
                    if (CommonUtils.isNotPhoneLike(id)) {
                        return id;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return "";
    }

    @Override
    protected OpenIdStore getStore() {
        if (fetcher == null) {
            fetcher = new CachedAndroidIdFetcher();
        }
        return fetcher;
    }
}
