package com.syrenor.android.openid.cache;

import android.os.Environment;

import com.syrenor.android.openid.cache.old.AuthCache;
import com.syrenor.android.openid.entity.AuthToken;

public class OpenIdCacheManager {
    private static OpenIdCacheManager instance;
    private static final Object lock = new Object();

    public static OpenIdCacheManager getInstance() {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new OpenIdCacheManager();
                }
            }
        }
        return instance;
    }

    private OpenIdCacheManager() {
    }

    public boolean canUseExternalStorage() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                && Environment.getExternalStorageDirectory().canWrite();
    }

    // The token the caches saved (the stored preferences count only when external storage is usable)
    public AuthToken getOpenIdEntity() {
        return AuthCache.getInstance().findToken(canUseExternalStorage());
    }
}
