package com.syrenor.android.utils.cache;

import android.content.Context;
import android.content.SharedPreferences;

import com.syrenor.android.utils.app.ApolloApplication;

/**
 * A {@link Cache} kept in the application's shared preferences.
 */
public class PreferenceCache implements Cache {

    private static final String NAME = "apollo_cache";

    private SharedPreferences preferences() {
        return ApolloApplication.getAppContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    @Override
    public Integer getInt(String key) {
        return preferences().contains(key) ? preferences().getInt(key, 0) : null;
    }

    @Override
    public Long getLong(String key) {
        return preferences().contains(key) ? preferences().getLong(key, 0L) : null;
    }

    @Override
    public Float getFloat(String key) {
        return preferences().contains(key) ? preferences().getFloat(key, 0F) : null;
    }

    @Override
    public Boolean getBoolean(String key) {
        return preferences().contains(key) ? preferences().getBoolean(key, false) : null;
    }

    @Override
    public String getString(String key) {
        return preferences().getString(key, null);
    }

    @Override
    public void put(String key, int value) {
        preferences().edit().putInt(key, value).apply();
    }

    @Override
    public void put(String key, long value) {
        preferences().edit().putLong(key, value).apply();
    }

    @Override
    public void put(String key, float value) {
        preferences().edit().putFloat(key, value).apply();
    }

    @Override
    public void put(String key, boolean value) {
        preferences().edit().putBoolean(key, value).apply();
    }

    @Override
    public void put(String key, String value) {
        preferences().edit().putString(key, value).apply();
    }

    @Override
    public void remove(String key) {
        preferences().edit().remove(key).apply();
    }

    @Override
    public void clear() {
        preferences().edit().clear().apply();
    }
}
