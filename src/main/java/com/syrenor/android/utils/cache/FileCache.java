package com.syrenor.android.utils.cache;

import com.syrenor.android.utils.app.ApolloApplication;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

/**
 * A {@link Cache} kept in a properties file in the application's files directory.
 */
public class FileCache implements Cache {

    private static final String FILE_NAME = "apollo_cache.properties";

    private File file() {
        return new File(ApolloApplication.getAppContext().getFilesDir(), FILE_NAME);
    }

    private Properties load() {
        Properties values = new Properties();
        File file = file();
        if (file.exists()) {
            try (InputStream in = new FileInputStream(file)) {
                values.load(in);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return values;
    }

    private void save(Properties values) {
        try (OutputStream out = new FileOutputStream(file())) {
            values.store(out, null);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private synchronized String get(String key) {
        return load().getProperty(key);
    }

    private synchronized void set(String key, String value) {
        Properties values = load();
        if (value == null) {
            values.remove(key);
        } else {
            values.setProperty(key, value);
        }
        save(values);
    }

    @Override
    public Integer getInt(String key) {
        String value = get(key);
        return value == null ? null : Integer.valueOf(value);
    }

    @Override
    public Long getLong(String key) {
        String value = get(key);
        return value == null ? null : Long.valueOf(value);
    }

    @Override
    public Float getFloat(String key) {
        String value = get(key);
        return value == null ? null : Float.valueOf(value);
    }

    @Override
    public Boolean getBoolean(String key) {
        String value = get(key);
        return value == null ? null : Boolean.valueOf(value);
    }

    @Override
    public String getString(String key) {
        return get(key);
    }

    @Override
    public void put(String key, int value) {
        set(key, String.valueOf(value));
    }

    @Override
    public void put(String key, long value) {
        set(key, String.valueOf(value));
    }

    @Override
    public void put(String key, float value) {
        set(key, String.valueOf(value));
    }

    @Override
    public void put(String key, boolean value) {
        set(key, String.valueOf(value));
    }

    @Override
    public void put(String key, String value) {
        set(key, value);
    }

    @Override
    public void remove(String key) {
        set(key, null);
    }

    @Override
    public synchronized void clear() {
        save(new Properties());
    }
}
