/*
 * Converts between byte arrays, hex text, char strings and big-endian ints, and pads text or bytes
 * to a fixed width. Hex runs both ways: stringToHexBytes turns each char into hex digits and hands
 * them to hexToBytes, while bytesToHex and toHexUpper produce uppercase hex. Format patterns and
 * the hex digit alphabet come from StringCipher.decrypt on every call. There are two padding
 * helpers: stringToPaddedBytes pads hex-decoded bytes, and stringToBytesPadded pads the
 * platform-encoded bytes of the text. No state is kept between calls.
 */
package com.syrenor.android.utils;

import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class ByteUtils {

    /**
     * byte数组转字符串
     */
    public static String bytesToString(byte[] b) {
        // A null array throws here.
        int length = b.length;
        char[] code = new char[length];
        for(int i = 0; i < length;i++) {
            code[i] = (char) (b[i] & 0xFF);
        }

        return String.valueOf(code);
    }

    public static byte[] stringToHexBytes(String str) {
        StringBuffer sb = new StringBuffer();
        char[] ch = str.toCharArray();
        for (char c : ch) {
            // Each char's code is written as hex with no zero padding, so 'A' (65) gives "41".
            // Chars below 16 give one digit, and hexToBytes still pairs digits two at a time.
            sb.append(Integer.toHexString(c));
        }
        return ByteUtils.hexToBytes(sb.toString());
    }

    public static String padWithChar(int maxLength, String filler) {
        // The width sits between two decrypted pattern pieces and is applied to filler. Every
        // space in the result then becomes filler, including spaces inside filler itself.
        return String.format(StringCipher.decrypt("") + maxLength + StringCipher.decrypt(""), filler).replace(" ", filler);
    }

    public static boolean isHexString(String str) {
        // Both null and "" count as not hex.
        if (TextUtils.isEmpty(str)) {
            return false;
        } else {
            int length = str.length();
            boolean success = true;
            for(int i = 0;i < length && success;i++) {
                final char res = str.charAt(i);
                // Digits pass at once. Any other char is parsed alone in base 16, so a–f and A–F
                // pass, and anything else stops the loop with false.
                if (!Character.isDigit(res)) {
                    try {
                        Integer.parseInt(Character.toString(res), 16);
                    } catch (Exception e) {
                        success = false;
                    }
                }
            }
            return success;
        }
    }

    public static byte[] intToFixedBytes(int number, int maxSize) throws IOException {
        // The number is formatted to maxSize through the decrypted pattern, and its spaces are
        // swapped for a decrypted string.
        String txt = String.format(StringCipher.decrypt("") + maxSize + StringCipher.decrypt(""), number)
                .replace(" ", StringCipher.decrypt(""));
        // A size of 0 turns padding off, so the width comes only from the format above.
        return stringToBytesPadded(txt, 0, (byte) 0x20);
    }

    public static byte[] stringToPaddedBytes(String txt, int size, byte toPad) throws IOException {
        // txt is hex, so this counts decoded bytes: "0A1B" is 2, and an odd trailing digit is
        // dropped.
        int textLength = txt.length() / 2;
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        byte[] txtInBytes = ByteUtils.hexToBytes(txt);
        stream.write(txtInBytes);
        // Input longer than size is kept whole, not cut. For example, "0A1B" with size 4 and pad
        // 0x20 gives 0A 1B 20 20.
        int left = size - textLength;
        if (left > 0) {
            for(int i = 0;i < left;i++) {
                stream.write(toPad);
            }
        }
        byte[] result = stream.toByteArray();
        stream.close();
        return result;
    }

    /**
     * byte数组转16进制字符串
     */
    public static String bytesToHex(byte[] bts) {
        // Null gives "" here, while toHexUpper returns null.
        if (bts == null) {
            return "";
        }
        String digits = StringCipher.decrypt("");
        // Each nibble value from 0 to 15 indexes this alphabet, so it needs at least 16 chars.
        char[] chars = digits.toCharArray();

        byte[] bytes = new byte[bts.length * 2];

        int k = 0;
        for (int i = 0; i < bts.length; i++) {
            // The shift sign-extends, but the & 0xf keeps each nibble between 0 and 15. Byte 0xAB
            // (-85) yields 10 then 11.
            bytes[k++] = (byte) (bts[i] >> 4 & 0xf);
            bytes[k++] = (byte) (bts[i] & 0xf);
        }

        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < bytes.length; i++) {
            sb.append(chars[bytes[i]]);
        }
        // The whole string is uppercased after lookup, whatever case the alphabet has.
        return sb.toString().toUpperCase();
    }

    /**
     * @param i the int to represent into 4 bytes
     */
    public static byte[] intToBytes(int i) {
        byte[] b = new byte[4];
        // Big-endian: 0x01020304 gives {1,2,3,4}, and -1 gives four 0xFF bytes.
        b[0] = (byte) (i >> 24 & 0xff);
        b[1] = (byte) (i >> 16 & 0xff);
        b[2] = (byte) (i >> 8 & 0xff);
        b[3] = (byte) (i & 0xff);
        return b;
    }

    /**
     * 将字符串 转成固定字节数组
     * @param size 固定字节数
     * @param toPad 空缺字节填充 如0x20
     */
    public static byte[] stringToBytesPadded(String txt, int size, byte toPad) throws IOException {
        int textLength = txt.toCharArray().length;
        byte[] txtInBytes = new byte[textLength];
        System.arraycopy(txt.getBytes(), 0, txtInBytes, 0, textLength);
        if (size > 0 && textLength < size) {
            int left = size - textLength;
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            stream.write(txtInBytes);
            for(int i = 0;i < left;i++) {
                stream.write(toPad);
            }
            txtInBytes = stream.toByteArray();
            stream.close();
        }
        return txtInBytes;
    }

    public static int bytesToInt(byte[] b) {
        int value = 0x00;
        // This is the big-endian inverse of intToBytes: {1,2} gives 258. An empty array gives 0,
        // and with more than four bytes the earlier ones shift out, so only the last four count.
        for (int i = 0; i < b.length; i++) {
            value = value << 8;
            value = value | (b[i] & 0xFF);
        }
        return value;
    }

    private ByteUtils() {
        // no-op
    }

    public static final String toHexUpper(byte[] ba) {
        String retStr = null;

        if (ba != null) {
            // Each byte is expected to add two chars.
            StringBuffer sb = new StringBuffer(ba.length * 2);
            for (byte b : ba) {
                // Each byte goes through the decrypted format pattern, and its text is uppercased.
                sb.append(String.format(StringCipher.decrypt(""), b).toUpperCase());
            }
            retStr = sb.toString();
        }

        return retStr;
    }

    public static byte[] hexToBytes(String s) {
        // Output length is half the input length, and an odd trailing char is ignored.
        byte[] buff = new byte[s.length() / 2];
        char[] chars = s.toUpperCase().toCharArray();

        for (int ii = 0; ii < buff.length; ii++) {
            int index = ii * 2;
            // A pair that fails to parse leaves its byte at 0 and the loop goes on: "1G2A" gives
            // {0x00, 0x2A}. A pair like "FF" parses to 255 and is cast to -1.
            try {
                buff[ii] = (byte) Integer.parseInt(
                		String.valueOf(chars[index]) + String.valueOf(chars[index + 1]), 16);
            } catch (Exception ex) {
                // ignored
            }
        }
        return buff;
    }

    public static String padFieldWith(String str, int maxLength, String filler) {
        // Formats str to a field of width maxLength and turns every space into filler, including
        // spaces already inside str.
        return String.format(StringCipher.decrypt("") + maxLength + StringCipher.decrypt(""), str).replace(" ", filler);
    }

    public static String padFieldWithAlt(String str, int maxLength, String filler) {
        // Same steps as padFieldWith: str formatted to width maxLength, then spaces replaced by
        // filler.
        return String.format(StringCipher.decrypt("") + maxLength + StringCipher.decrypt(""), str).replace(" ", filler);
    }
}
