/*
 * Static wrappers that pass each call to one shared DefaultStringFog with the same fixed key, so
 * decrypt, encrypt and isOverflow all use matching key material.
 */
package com.syrenor.android.oaid;

import crypto.DefaultStringFog;

/**
 *  该类实现对字符串的加密和解密功能
 *
 */
public final class StringCipher {
    private static final DefaultStringFog cipher = new DefaultStringFog();

    public static String decrypt(String param) {
        return cipher.decrypt(param, "STRING_FOG_KEY_PLACEHOLDER");
    }

    public static boolean isOverflow(String param) {
        return cipher.overflow(param, "STRING_FOG_KEY_PLACEHOLDER");
    }

    public static String encrypt(String param) {
        return cipher.encrypt(param, "STRING_FOG_KEY_PLACEHOLDER");
    }
}
