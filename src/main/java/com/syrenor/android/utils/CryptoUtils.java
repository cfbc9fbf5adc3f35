/*
 * Static helpers that wrap several cipher classes from the crypto package, plus Android's Base64,
 * for strings and bytes. Most encrypt and decrypt methods catch every exception and return their
 * input unchanged, so a caller cannot tell a failed call from success by the return value alone.
 * Charset names, format strings and the key algorithm name come from StringCipher.decrypt at call
 * time. The methods share no state and may be called in any order.
 */
package com.syrenor.android.utils;

import android.os.Build;
import android.util.Base64;

import crypto.Base64Codec;
import crypto.DesStringCipher;
import crypto.DigestUtil;
import crypto.IvBytesCipher;
import crypto.KeyedStringCipher;
import crypto.XxteaCipher;

import java.util.UUID;

import javax.crypto.KeyGenerator;

/**
 * @Description: 加解密类
 */

public class CryptoUtils {

    //base64 解码得到字节
    public static byte[] stringToBytes(String text) {
        // Uses the crypto package's Base64Codec, not the android.util.Base64 used by the helpers
        // at the bottom of the class.
        return Base64Codec.decode(text);
    }

    //base64 解码后解密字符串，失败时返回原文
    public static String decryptString(String text, String key, String iv) {
        // Input is unwrapped Base64, and the decrypted bytes are read with a charset named by
        // StringCipher.decrypt. Any failure in decoding, decrypting or charset lookup returns the
        // original Base64 text.
        try {
            byte[] bytes = IvBytesCipher.decrypt(decodeBase64Bytes(text), key, iv);
            return new String(bytes, StringCipher.decrypt(""));
        } catch (Exception e) {
            return text;
        }
    }

    //格式化签名
    public static String formatSecret(String secret, int randomLength, String algorithm) {
        // Returns null when algorithm has no text. Otherwise it fills a format string from
        // StringCipher.decrypt with the secret, a random string of randomLength characters (empty
        // when randomLength is 0 or negative) and the Base64 of algorithm.
        return CommonUtils.hasText(algorithm) ? String.format(
                StringCipher.decrypt(""),
                secret,
                randomLength > 0 ? CommonUtils.randomString(randomLength) : "",
                encodeBase64IfValid(algorithm)
        ) : null;
    }

    //在 base64 文本第 4 位插入随机串
    public static String insertSeparator(int length, String separator) {
        // Returns null when separator has no text. Otherwise the random characters go at index 4
        // of the Base64 text, for example "abcd" encodes to "YWJjZA==" and becomes "YWJj" + random
        // + "ZA==". Base64 of non-empty text is at least 4 characters long, so index 4 is always
        // in range.
        return CommonUtils.hasText(separator) ? new StringBuilder(encodeBase64IfValid(separator)).insert(
                4,
                CommonUtils.randomString(length)
        ).toString() : null;
    }

    //计算hash字符串
    public static String hashText(String text) {
        return DigestUtil.digest(text);
    }

    //随机生成签名
    public static String generateRandomKey() {
        String key = "";
        try {
            // The algorithm name comes from StringCipher.decrypt, and the key size is 24 * 7 = 168
            // bits.
            KeyGenerator generator = KeyGenerator.getInstance(StringCipher.decrypt(""));
            generator.init(24 * 7);
            return encodeBase64(generator.generateKey().getEncoded());
        } catch (Exception e) {
            // If the generator fails, up to three attempts build a key from Build.PRODUCT,
            // Build.MODEL and a random UUID, joined by StringCipher separators. The loop stops at
            // the first UUID with text.
            for (int i = 0; i < 3; i++) {
                try {
                    key = UUID.randomUUID().toString();
                    if (CommonUtils.hasText(key)) {
                        key = Build.PRODUCT + StringCipher.decrypt("") + Build.MODEL + StringCipher.decrypt("") + key;
                        break;
                    }
                } catch (Exception ex) {

                }
            }
        }

        // Returns an empty string only when the generator and every fallback attempt failed.
        return CommonUtils.hasText(key) ? key : "";
    }

    //加密字符串，key 最多取前 8 位，失败时返回原文
    public static String encrypt(String text, String key) {
        String result = text;
        try {
            // Keys longer than 8 characters are cut to their first 8, so "abcdefghij" becomes
            // "abcdefgh"; shorter keys pass as given. A null key throws inside the try, and the
            // plain text is returned.
            result = DesStringCipher.encrypt(text, key.length() > 8 ? key.substring(0, 8) : key);
        }catch (Exception e){}

        return result;
    }

    //解密字符串，key 最多取前 8 位，失败时返回原文
    public static String decrypt(String text, String key) {
        String result = text;
        try {
            // Uses the same 8-character truncation as encrypt, so both see the same effective key.
            // On failure the input comes back unchanged.
            result = DesStringCipher.decrypt(text, key.length() > 8 ? key.substring(0, 8) : key);
        }catch (Exception e){}

        return result;
    }

    //解密字符串
    public static String decryptStringSafe(String text, String key) {
        String result = text;
        try {
            // The decrypted bytes are read with a charset from StringCipher.decrypt. Any failure
            // returns the input text itself.
            result = new String(XxteaCipher.decryptHex(text, key), StringCipher.decrypt(""));
        } catch (Exception e) {}
        return result;
    }

    //加密字节
    public static byte[] encryptBytesFallback(byte[] text, String salt, String key) {
        byte[] result = text;
        try {
            result = IvBytesCipher.encrypt(text, salt, key);
        } catch(Exception e) {}
        return result;
    }

    //解密字节
    public static byte[] decryptBytes(byte[] text, String salt, String key) {
        byte[] result = text;
        try {
            result = IvBytesCipher.decrypt(text, salt, key);
        } catch(Exception e) {}
        return result;
    }

    //字节转换为字符串
    public static String decryptBytesToStringSafe(byte[] text, String key) {
        // Unlike the other helpers, this returns an empty string rather than the input when
        // decryption fails.
        String result = "";
        try {
            result = XxteaCipher.decryptBytesToString(text, key);
        } catch (Exception e) {
            // Do nothing.
        }

        return result;
    }

    //加密字符串
    public static String encryptSafe(String text, String key) {
        String result = text;
        try {
            result = XxteaCipher.encryptStringToHex(text, key);
        } catch(Exception e) {
            // Do nothing.
        }

        return result;
    }

    //加密字符串
    public static String encryptFallback(String text, String key) {
        String result = text;
        try {
            result = KeyedStringCipher.encrypt(text, key);
        } catch(Exception e) {
            // Do nothing.
        }

        return result;
    }

    //加密后转 base64
    public static String encryptToBase64(String inputStr, String key, String iv) {
        String base64Str = inputStr;
        try {
            // Encodes the text with a StringCipher charset, encrypts it with IvBytesCipher and
            // returns unwrapped Base64, which is the form decryptString reads. Any failure returns
            // the input text.
            byte[] srcBs = inputStr.getBytes(StringCipher.decrypt(""));
            byte[] cipherBytes = IvBytesCipher.encrypt(srcBs, key, iv);
            base64Str = encodeBase64(cipherBytes);
        } catch (Exception e) {
        }

        return base64Str;
    }

    /**
     * Returns null when text has no text, offset is negative or not below the length, or a
     * non-empty filter does not prefix text. Otherwise it decodes from filter.length() + offset.
     * Example: filter "ab", offset 1 and text "abXaGk=" decode "aGk=" to "hi".
     */
    public static String decodeFromOffset(String filter, int offset, String text) {
        String result = null;

        if (CommonUtils.hasText(text)
                && offset >= 0
                && text.length() > offset) {
            if (!CommonUtils.hasText(filter)) {
                result = decodeBase64(text.substring(offset));
            } else if (text.startsWith(filter) && text.length() >= filter.length() + offset) {
                result = decodeBase64(text.substring(filter.length() + offset));
            }
        }

        return result;
    }

    //解密字符串
    public static String decryptSafe(String text, String key) {
        String result = text;

        try {
            result = KeyedStringCipher.decrypt(text, key);
        } catch (Exception e) {
            // Do nothing.
        }

        return result;
    }

    public static String encodeBase64(byte[] data) {
        // NO_WRAP keeps the output on one line with no trailing newline. The resulting bytes
        // become a String in the platform default charset.
        return new String(Base64.encode(data, Base64.NO_WRAP));
    }

    public static String encodeBase64IfValid(String text) {
        // Text that CommonUtils.hasText rejects is returned as given; otherwise its
        // default-charset bytes are encoded.
        return CommonUtils.hasText(text) ? encodeBase64(text.getBytes()) : text;
    }

    public static String decodeBase64(String base64) {
        // Reads the decoded bytes with the platform default charset, which matches the encoding
        // side of encodeBase64IfValid.
        return new String(Base64.decode(base64, Base64.NO_WRAP));
    }

    public static byte[] decodeBase64Bytes(String base64) {
        return Base64.decode(base64, Base64.NO_WRAP);
    }

    public static String bytesToString(byte[] bytes) {
        // Encodes bytes to Base64 text through Base64Codec, the reverse direction of
        // stringToBytes.
        return Base64Codec.encode(bytes);
    }
}
