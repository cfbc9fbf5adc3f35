/*
 * Exposes one lazily created provider for the advertising ID, whose store is a
 * CachedAdvertisingIdFetcher built on first use. fetchAdvertisingId triggers requestOpenId, then
 * reads back the cached value and returns the first one that passes CommonUtils.isNotPhoneLike.
 */
package com.syrenor.android.openid.advertising;

import com.syrenor.android.openid.base.AbstractOpenIdProvider;
import com.syrenor.android.openid.base.OpenIdStore;
import com.syrenor.android.utils.CommonUtils;

/**
 * Provider for the advertising ID
 * @see AbstractOpenIdProvider
 */
public class AdvertisingIdManager extends AbstractOpenIdProvider {
    /**
     * Declared volatile so the double-checked lock in getInstance hands other threads a fully
     * constructed instance.
     */
    private static volatile AdvertisingIdManager instance;
    private static final Object lock = new Object();
    private OpenIdStore fetcher;


    public static AdvertisingIdManager getInstance() {
        if (instance == null) {
            synchronized (lock ) {
                if (instance == null) {
                    instance = new AdvertisingIdManager();
                }
            }
        }
        return instance;
    }

    private AdvertisingIdManager() {

    }

    /**
     * Makes up to 3 rounds, and each round calls requestOpenId and checks the cached ID up to 3
     * times, so the cache is read at most 9 times before an empty string is returned. Exceptions
     * are printed and swallowed, so callers only ever get a string, never a throw.
     */
    public static String fetchAdvertisingId() {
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

    @Override
    protected synchronized OpenIdStore getStore() {
        if (fetcher == null) {
            fetcher = new CachedAdvertisingIdFetcher();
        }
        return fetcher;
    }
}
