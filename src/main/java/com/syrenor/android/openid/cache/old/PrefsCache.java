package com.syrenor.android.openid.cache.old;

import android.content.Context;
import android.content.SharedPreferences;

import com.syrenor.android.openid.cache.old.store.CacheProvider;
import com.syrenor.android.utils.StringCipher;
import com.syrenor.android.utils.app.ApolloApplication;

class PrefsCache implements CacheProvider {
    private static final String prefsName = StringCipher.decrypt("");
    private static final String tokenKey = StringCipher.decrypt("");

    private SharedPreferences getPrefs() {
        return ApolloApplication.getAppContext().getSharedPreferences(prefsName, Context.MODE_PRIVATE);
    }

    @Override
    public String load() {
        return getPrefs().getString(tokenKey, "");
    }

    @Override
    public void clear() {
        getPrefs().edit().remove(tokenKey).apply();
    }
}
