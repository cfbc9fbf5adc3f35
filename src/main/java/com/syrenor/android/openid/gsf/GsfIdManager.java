/*
 * A lazily created singleton provider whose store is a GsfCachedIdReader, so each request checks
 * the cache first and then the content-provider query. obtainId drives requestOpenId on the
 * AbstractOpenIdProvider base and then reads getCachedOpenId for the result.
 */
package com.syrenor.android.openid.gsf;

import com.syrenor.android.openid.base.AbstractOpenIdProvider;
import com.syrenor.android.openid.base.OpenIdStore;
import com.syrenor.android.utils.CommonUtils;

public class GsfIdManager extends AbstractOpenIdProvider {


    private static GsfIdManager instance;
    private static final Object lock = new Object();
    private OpenIdStore reader;

    public static GsfIdManager getInstance() {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new GsfIdManager();
                }
            }
        }

        return instance;
    }

    /**
     * Makes up to three request rounds. Each round polls the cached value up to three times with
     * no delay, and an exception while polling ends that round early. Returns "" when no value
     * passing isNotPhoneLike appears.
     */
    public static synchronized String obtainId() {
        for (int i = 0; i < 3; i++) {
            try {
                getInstance().requestOpenId(null);
                for (int out = 0; out < 3; out++) {
                    try {
                        if (CommonUtils.isNotPhoneLike(getInstance().getCachedOpenId())) {
                            return getInstance().getCachedOpenId();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        break;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return "";
    }

    @Override
    protected synchronized OpenIdStore getStore() {
        if (reader == null) {

            this.reader = new GsfCachedIdReader();
        }
        return this.reader;
    }

    private GsfIdManager() {}

}
