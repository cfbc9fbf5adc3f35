/*
 * A lazily created singleton provider for an identifier read through HuaweiCachedIdReader.
 * obtainId first asks OpenIdCacheManager for a stored AuthToken and falls back to retrieveId.
 * retrieveId issues requestOpenId on the base class and then polls getCachedOpenId. The static
 * failureCount limits how often retrieveId issues new requests.
 */
package com.syrenor.android.openid.huawei;

import com.syrenor.android.openid.base.AbstractOpenIdProvider;
import com.syrenor.android.openid.base.OpenIdStore;
import com.syrenor.android.openid.cache.OpenIdCacheManager;
import com.syrenor.android.openid.entity.AuthToken;
import com.syrenor.android.utils.CommonUtils;
import com.syrenor.android.utils.RomUtils;

public class HuaweiIdManager extends AbstractOpenIdProvider {

    /**
     * Incremented once for each retrieveId call that passes the ROM check but ends without a
     * result. From 3 on, retrieveId only polls the cache and no longer sends requests.
     */
    private static int failureCount;

    private static HuaweiIdManager instance;
    private static final Object lock = new Object();
    private OpenIdStore reader;

    public static HuaweiIdManager getInstance() {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new HuaweiIdManager();
                }
            }
        }

        return instance;
    }

    /**
     * Runs only when gmsByPass is true or external storage is usable; otherwise it returns "" at
     * once. It makes up to three rounds, each trying the stored token and then retrieveId.
     * Exceptions are printed and the round continues.
     */
    public static String obtainId(boolean gmsByPass) {
        if ((gmsByPass) || (OpenIdCacheManager.getInstance().canUseExternalStorage())) {
            for (int i = 0; i < 3; i++) {
                try {
                    AuthToken token = OpenIdCacheManager.getInstance().getOpenIdEntity();
                    if ((token != null) && (CommonUtils.isNotPhoneLike(token.getRemoteId()))) {
                        return token.getRemoteId();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    String retrieveId = HuaweiIdManager.retrieveId();
                    if (CommonUtils.isNotPhoneLike(retrieveId)) {
                        return retrieveId;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return "";

    }

    /**
     * Returns "" without any work unless isRomMarkerOne holds. Otherwise it runs three rounds,
     * each a request followed by three immediate polls. For example, after three failed calls
     * failureCount is 3, so the fourth call skips the requests and only polls.
     */
    public static String retrieveId() {
        if (RomUtils.isRomMarkerOne()) {
            for (int i = 0; i < 3; i++) {
                try {
                    if (failureCount < 3) {
                        getInstance().requestOpenId(null);
                    }
                    for (int out = 0; out < 3; out++) {
                        try {
                            if (CommonUtils.isNotPhoneLike(getInstance().getCachedOpenId())) {
                                return getInstance().getCachedOpenId();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            failureCount++;
        }
        return "";
    }

    @Override
    protected OpenIdStore getStore() {

        if (reader == null) {
            reader = new HuaweiCachedIdReader();
        }
        return this.reader;
    }

    private HuaweiIdManager() {}

}
