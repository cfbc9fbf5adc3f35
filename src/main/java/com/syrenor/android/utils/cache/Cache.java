package com.syrenor.android.utils.cache;

/**
 * A key-value store; getters return null when the key is absent.
 */
public interface Cache {

    Integer getInt(String key);

    Long getLong(String key);

    Float getFloat(String key);

    Boolean getBoolean(String key);

    String getString(String key);

    void put(String key, int value);

    void put(String key, long value);

    void put(String key, float value);

    void put(String key, boolean value);

    void put(String key, String value);

    void remove(String key);

    void clear();
}
