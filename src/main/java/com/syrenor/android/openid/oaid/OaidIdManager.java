/*
 * A lazily created singleton provider whose store is an OaidCachedIdReader. obtainId tries the
 * AuthToken held by OpenIdCacheManager and then retrieveId. retrieveId issues requestOpenId on the
 * base class at most twice over the process lifetime, tracked by the static count, and after that
 * only reads getCachedOpenId.
 */
package com.syrenor.android.openid.oaid;

import android.util.Log;

import com.syrenor.android.utils.StringCipher;
import com.syrenor.android.openid.base.AbstractOpenIdProvider;
import com.syrenor.android.openid.base.OpenIdStore;
import com.syrenor.android.openid.cache.OpenIdCacheManager;
import com.syrenor.android.openid.entity.AuthToken;
import com.syrenor.android.utils.CommonUtils;

public class OaidIdManager extends AbstractOpenIdProvider {


    private static OaidIdManager instance;
    private static final Object lock = new Object();
    private OpenIdStore reader;
    /**
     * Counts the requests issued by retrieveId. It is never reset in this class, so after two
     * calls every later call only reads the cached value.
     */
    private static int count;

    public static OaidIdManager getInstance() {

        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new OaidIdManager();
                }
            }
        }

        return instance;
    }

    /**
     * Makes two rounds, each trying the stored token and then retrieveId, but only when gmsByPass
     * is set or external storage is usable; otherwise it returns "". The method is synchronized on
     * the class, as retrieveId is, so concurrent callers run one at a time.
     */
    public static synchronized String obtainId(boolean gmsByPass) {

        if ((gmsByPass) || (OpenIdCacheManager.getInstance().canUseExternalStorage())) {


            for (int i = 0; i < 2; i++) {
                try {
                    AuthToken token = OpenIdCacheManager.getInstance().getOpenIdEntity();
                    if ((token != null) && (CommonUtils.isNotPhoneLike(token.getRemoteId()))) {
                        return token.getRemoteId();
                    }
                } catch (Exception e) {

                    e.printStackTrace();
                }
                try {
                    String retrieveId = OaidIdManager.retrieveId();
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
     * Unlike the other managers, this reads the cached value once per call with no retry loop, and
     * any exception yields "".
     */
    public static synchronized String retrieveId() {
        try {
            if (count < 2) {
                getInstance().requestOpenId(null);
                count++;
                Log.i(StringCipher.decrypt(""), StringCipher.decrypt("") + count);
            }
            try {
                if (CommonUtils.isNotPhoneLike(getInstance().getCachedOpenId())) {
                    return getInstance().getCachedOpenId();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    @Override
    protected synchronized OpenIdStore getStore() {

        if (reader == null) {
            reader = new OaidCachedIdReader();
        }
        return reader;
    }

    private OaidIdManager() {}

}
