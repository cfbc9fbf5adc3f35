package com.syrenor.android.utils;

import android.util.Log;

public final class Logger {
    private static final Logger INSTANCE = new Logger();
    private static final String TAG = Logger.class.getSimpleName();

    private Logger() {
    }

    public static Logger getInstance() {
        return INSTANCE;
    }

    public void log(String message) {
        Log.d(TAG, message);
    }
}
