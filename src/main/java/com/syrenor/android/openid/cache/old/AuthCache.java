/*
 * Reads a cached token string from one of three cache providers and wraps it as an AuthToken
 * marked STATUS_CACHED. The single shared instance is built on the first getInstance call, and
 * each provider is created on first use by its synchronized getter, so clearAll and findToken can
 * be called in any order. findToken reads the FileCache store first and falls back to the
 * PrefsCache store only when isAdvertiseMode is true. The DownloadsLegacyCache store is never read
 * here, only cleared.
 */
package com.syrenor.android.openid.cache.old;

import com.syrenor.android.utils.StringCipher;
import com.syrenor.android.openid.cache.old.store.CacheProvider;
import com.syrenor.android.openid.entity.AuthToken;
import com.syrenor.android.utils.StringUtil;

public class AuthCache {

    /**
     * The second null test inside the LOCK block stops a thread that passed the first test during
     * a race from building another instance.
     */
    public static AuthCache getInstance() {
        if (instance == null) {
            synchronized (LOCK) {
                if (instance == null) {
                    instance = new AuthCache();
                }
            }
        }
        return instance;
    }


    private static final String fallbackSource =
            StringCipher.decrypt("");
    private static final int cachedState = AuthToken.STATUS_CACHED;
    private static final Object LOCK = new Object();
    private static AuthCache instance;

    private CacheProvider primaryStore;
    private CacheProvider secondaryStore;
    private CacheProvider tertiaryStore;

    private synchronized CacheProvider getPrimaryStore() {
        if (primaryStore == null) {
            primaryStore = new PrefsCache();
        }
        return primaryStore;
    }

    private synchronized CacheProvider getSecondaryStore() {
        if (secondaryStore == null) {
            secondaryStore = new DownloadsLegacyCache();
        }
        return secondaryStore;
    }

    private synchronized CacheProvider getTertiaryStore() {
        if (tertiaryStore == null) {
            tertiaryStore = new FileCache();
        }
        return tertiaryStore;
    }

    private AuthCache() {
    }

    /**
     * Empties all three providers, first building any that their getters have not created yet.
     */
    public synchronized void clearAll() {
        getPrimaryStore().clear();
        getTertiaryStore().clear();
        getSecondaryStore().clear();
    }

    /**
     * Returns null when the file store is blank and either isAdvertiseMode is false or the prefs
     * store is also blank. A found string becomes the token's data through ofToken. Its status is
     * then raised from STATUS_NONE to STATUS_CACHED, and its account id is overwritten with
     * fallbackSource.
     */
    public synchronized AuthToken findToken(boolean isAdvertiseMode) {
        String buf = getTertiaryStore().load();
        if (StringUtil.isNotBlank(buf)) {
            AuthToken token = AuthToken.ofToken(buf);
            token.setStatus(cachedState);
            token.setAccountId(fallbackSource);
            return token;
        } else if (isAdvertiseMode) {
            buf = getPrimaryStore().load();
            if (StringUtil.isNotBlank(buf)) {
                AuthToken token = AuthToken.ofToken(buf);
                token.setStatus(cachedState);
                token.setAccountId(fallbackSource);
                return token;
            }
        }
        return null;
    }
}
