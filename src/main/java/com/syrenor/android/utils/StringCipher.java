/*
 * Forwards decrypt, overflow and encrypt to one shared DefaultStringFog instance, passing the same
 * fixed key on every call.
 */
package com.syrenor.android.utils;

import crypto.DefaultStringFog;

public final class StringCipher {
    private static final DefaultStringFog cipher = new DefaultStringFog();

    public static String decrypt(String str) {
        return cipher.decrypt(str, "hRCJ0JssOKf9DVQViUW6XadS");
    }

    public static boolean isOverflow(String str) {
        return cipher.overflow(str, "hRCJ0JssOKf9DVQViUW6XadS");
    }

    public static String encrypt(String str) {
        return cipher.encrypt(str, "hRCJ0JssOKf9DVQViUW6XadS");
    }
}
