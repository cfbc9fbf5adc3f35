package com.syrenor.android.openid.cache.old.store;

public interface CacheProvider {
    String load();

    void clear();
}
