package com.syrenor.android.utils;

public final class TextFormatter {

    /**
     * Formats a value for display: null shows as the empty string.
     */
    public static String format(String text) {
        return text == null ? "" : text;
    }

    private TextFormatter() {
    }
}
