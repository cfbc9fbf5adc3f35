/*
 * Static helpers used across the app: null and emptiness checks, date parsing and formatting
 * around one stored pattern, angle geometry on Points, string tests against decrypted constants,
 * number parsing with fallback values, path splitting and file reading. The helpers are stateless
 * and mostly independent; the only shared state is the final constants, decrypted through
 * StringCipher once when the class loads. Many helpers catch exceptions and return a fallback
 * (null, an empty string, zero or a MIN_VALUE value) instead of throwing, so callers detect
 * failure by comparing against that value. isEmpty treats the Long and Integer MIN_VALUE as empty,
 * which pairs with parseIntOrMin and parseLongOrMin.
 */
package com.syrenor.android.utils;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Point;
import android.os.SystemClock;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import org.json.JSONObject;

public class CommonUtils {
    /**
     * Text values used by booleanText, isTrueString and equalsTrueText, resolved once at class
     * load.
     */
    public final static String TRUE_TEXT = StringCipher.decrypt("");
    public final static String FALSE_TEXT = StringCipher.decrypt("");
    public final static int INT_0 = 0;
    public final static String EMPTY_STRING = "";

    /**
     * Pattern shared by every default date helper; on failure these fall back the same way as the
     * versions that take an explicit pattern.
     */
    private static final String DATE_FORMAT = StringCipher.decrypt("");
    /**
     * Alphabet that randomString picks characters from.
     */
    private static final String RANDOM_CHARS = StringCipher.decrypt("");

    /**
     * Returns the first character, as a one-character string, that differs from a decrypted skip
     * value; returns an empty string for text hasText rejects or when every character equals the
     * skip value.
     */
    private static String firstCharOf(String str) {
        if (hasText(str)) {
            for (char ch : str.toCharArray()) {
                String one = String.valueOf(ch);
                if (!StringCipher.decrypt("").equals(one))
                    return one;
            }
        }

        return "";
    }

    public static boolean isNotNull(Object obj) {
        return !isNull(obj);
    }

    public static boolean isNull(Object obj) {
        return (obj == null);
    }

    /**
     * Emptiness depends on the type: a Date at epoch zero, a Long or Integer equal to its
     * MIN_VALUE, a collection, map or JSONObject with no entries, or any other object whose
     * toString is empty; null is always empty. For example, Integer.MIN_VALUE from parseIntOrMin
     * counts as empty, while 0 does not.
     */
    public static boolean isEmpty(Object obj) {
        if (obj != null) {
            if (obj instanceof CharSequence) {
                return TextUtils.isEmpty((CharSequence) obj);
            } else if (obj instanceof Date) {
                return (((Date) obj).getTime() == 0);
            } else if (obj instanceof Long) {
                return (((Long) obj) == Long.MIN_VALUE);
            } else if (obj instanceof Integer) {
                return (((Integer) obj) == Integer.MIN_VALUE);
            } else if (obj instanceof Collection<?>) {
                return (((Collection<?>) obj).size() == 0);
            } else if (obj instanceof Map<?, ?>) {
                return (((Map<?, ?>) obj).size() == 0);
            } else if (obj instanceof JSONObject) {
                return !((JSONObject) obj).keys().hasNext();
            } else {
                return TextUtils.isEmpty(obj.toString());
            }
        } else {
            return true;
        }
    }


    /**
     * Registering a null receiver returns the last sticky Intent for the filter without leaving a
     * receiver registered. A non-zero value of the extra, including the -1 default when the extra
     * is absent, is reported as charging.
     */
    public static boolean isCharging(Context context) {
        Intent batteryIntent = context.registerReceiver(null,
                new IntentFilter(StringCipher.decrypt("")));

        return batteryIntent.getIntExtra(StringCipher.decrypt(""), -1) != 0;
    }

    /**
     * Returns a value in [0, max) for positive max, and 0 for zero or negative max, where
     * Random.nextInt would throw.
     */
    public static int randomInt(int max) {
        return (max > 0) ? new Random().nextInt(max) : 0;
    }

    /**
     * Any parse failure, including null input or an invalid pattern, yields null rather than an
     * exception.
     */
    public static Date parseDate(String strDate, String dateFormat) {
        Date date = null;
        try {
            date = (new SimpleDateFormat(dateFormat)).parse(strDate);
        } catch (Exception ignored) {

        }

        return date;
    }

    /**
     * Returns an empty string when formatting throws, for example on a null date or an invalid
     * pattern.
     */
    public static String formatDate(Date date, String dateFormat) {
        String vDate = "";
        try {
            vDate = (new SimpleDateFormat(dateFormat)).format(date);
        } catch (Exception ignored) {
        }
        return vDate;
    }

    public static Date parseDefaultDate(String strDate) {
        return parseDate(strDate, DATE_FORMAT);
    }

    public static String currentDateString() {
        return formatDefault(new Date());
    }

    public static String formatDefault(Date date) {
        return formatDate(date, DATE_FORMAT);
    }

    public static String formatNow(String dateFormat) {
        return formatDate(new Date(), dateFormat);
    }

    public static Date millisToDate(long millis) {
        java.util.Calendar calendar = java.util.Calendar.getInstance();
        calendar.setTimeInMillis(millis);
        return calendar.getTime();
    }

    public static long dateToMillis(Date date) {
        return date.getTime();
    }

    public static long parseDefaultMillis(String strDate) {
        return parseDateToMillis(strDate, DATE_FORMAT);
    }

    /**
     * Returns 0 when parsing fails, which cannot be told apart from the epoch instant itself.
     */
    public static long parseDateToMillis(String strDate, String dateFormat) {
        Date date = parseDate(strDate, dateFormat);
        if (isNotNull(date))
            return dateToMillis(date);

        return 0;
    }

    /**
     * millisToDate never returns null, so the date is formatted unless it is epoch zero, which
     * isEmpty rejects. formatDate returns an empty string rather than null, so value stays null
     * only in that case; for millis 0 the result is the string "0".
     */
    public static String formatMillis(long millis, String dateFormat) {
        String value = null;

        Date date = millisToDate(millis);
        if (isNotEmpty(date)) {
            value = formatDate(date, dateFormat);
        }

        if (isNull(value)) {
            return String.valueOf(millis);
        } else {
            return value;
        }
    }

    public static String formatMillisDefault(long millis) {
        return formatMillis(millis, DATE_FORMAT);
    }

    public static long currentTimeMillis() {
        return System.currentTimeMillis();
    }

    public static String currentTimeMillisString() {
        return String.valueOf(currentTimeMillis());
    }

    /**
     * Returns the direction from point2 to point1 in whole degrees from 0 to 360, measured from
     * the positive x axis. inverse flips the y difference for coordinates where y grows downward.
     * Example: point1 (0,-10), point2 (0,0), inverse true gives p (0,10), the else branch, and
     * acos(0), which is 90.
     */
    public static double getAngle(Point point1, Point point2, boolean inverse) {
        double angle = 0;

        Point p = new Point(point1.x - point2.x, inverse ? (point2.y - point1.y) : (point1.y - point2.y));
        double len = Math.hypot(p.x, p.y);

        // asin alone spans only -90 to 90, so each quadrant is mapped: the left half uses 180
        // minus the asin angle, the lower right adds 360, and the upper right uses acos directly.
        if (p.x < 0 || p.y < 0) {
            if (p.x < 0 && p.y >= 0) {
                angle = 180 - Math.round(180 * Math.asin(p.y / len) / Math.PI);
            } else if (p.x < 0 && p.y < 0) {
                angle = 180 - Math.round(180 * Math.asin(p.y / len) / Math.PI);
            } else if (p.x >= 0 && p.y < 0) {
                angle = 360 + Math.round(180 * Math.asin(p.y / len) / Math.PI);
            }
        } else {
            angle = Math.round(180 * Math.acos(p.x / len) / Math.PI);
        }

        return angle;
    }

    /**
     * Rotates point1 around point2 by angle degrees at the same distance. It adds angle to
     * getAngle's direction, takes absolute x and y offsets from sine and Pythagoras, then restores
     * their signs from the quadrant. Example: point1 (10,0), point2 (0,0), angle 90, inverse
     * false: len 10, currAngle 90, y 10, x 0, dy 1, dx 1, result (0,10).
     */
    public static Point getPointAtAngle(Point point1, Point point2, int angle, boolean inverse) {
        Point point = new Point();

        double len = Math.hypot(point1.x - point2.x, point1.y - point2.y);
        double currAngle = getAngle(point1, point2, inverse) + angle;

        double y = Math.abs(len * Math.sin(Math.PI * currAngle / 180));
        double x = Math.abs(Math.sqrt(len * len - y * y));

        // Normalizes to [0, 360) before the quadrant tests, so -30 becomes 330 and 400 becomes 40;
        // the first modulo alone would keep a negative sign.
        currAngle = (currAngle % 360.0d + 360.0d) % 360.0d;
        // From 0 to 180, y moves positive, or negative when inverse mirrors the y axis; dx is
        // negative only strictly between 90 and 270.
        int dy = ((0 <= currAngle && currAngle <= 180d)) ? (inverse) ? -1 : 1 : (inverse) ? 1 : -1;
        int dx = (90d < currAngle && currAngle < 270d) ? -1 : 1;

        point.x = roundToInt(point2.x + (x * dx));
        point.y = roundToInt(point2.y + (y * dy));

        return point;
    }

    /**
     * Collections are joined with a decrypted separator, skipping elements that isEmpty rejects.
     * The separator is prepended to every element, and the leading copy is then removed by
     * dropping exactly one character. A non-collection falls back to toString, and null gives an
     * empty string.
     */
    public static String joinValues(Object array) {
        String str = "";

        if (isNotEmpty(array)) {
            if (array instanceof Collection) {
                for (Object d : ((Collection) array).toArray()) {
                    if (isEmpty(d)) continue;
                    str += (StringCipher.decrypt("") + d.toString());
                }

                if (str.length() > 0)
                    str = str.substring(1);
            } else {
                str = array.toString();
            }
        }

        return str;
    }

    /**
     * Null yields an empty list. The result is a new ArrayList, so changing it does not touch the
     * array.
     */
    public static <T> List<T> toList(T[] array) {
        List<T> list = new ArrayList<>();
        if (CommonUtils.isNotEmpty(array)) {
            for (T d : array) {
                list.add(d);
            }
        }

        return list;
    }

    /**
     * Rejects null, empty and whitespace-only text, and text that equals a decrypted word,
     * ignoring case, with or without surrounding whitespace.
     */
    public static boolean hasText(String text) {
        return text != null && !TextUtils.isEmpty(text) && !TextUtils.isEmpty(text.trim())
                && !StringCipher.decrypt("").equalsIgnoreCase(text)
                && !StringCipher.decrypt("").equalsIgnoreCase(text.trim());
    }

    public static boolean isNotEmpty(Object obj) {
        return !isEmpty(obj);
    }

    public static boolean isBlank(String text) {
        return !hasText(text);
    }

    /**
     * Only null maps to def; an empty string or any other empty value is still returned through
     * toString.
     */
    public static String orDefault(Object obj, String def) {
        return isNull(obj) ? def : obj.toString();
    }

    public static String toStringOrEmpty(Object obj) {
        return orDefault(obj, "");
    }

    /**
     * Blank text counts as phone-like (false), and so do three decrypted literals compared
     * ignoring case, raw or trimmed. If the text contains a decrypted separator, splits into
     * exactly two parts and does not end with the separator, only the first part is validated;
     * otherwise the whole text goes to isValidPattern and the result is negated.
     */
    public static boolean isNotPhoneLike(String text) {
        boolean isNotPhone;

        if (hasText(text)) {
            if (StringCipher.decrypt("").equalsIgnoreCase(text)
                    || StringCipher.decrypt("").equalsIgnoreCase(text.trim()) ||
                    StringCipher.decrypt("").equalsIgnoreCase(text)
                    || StringCipher.decrypt("").equalsIgnoreCase(text.trim()) ||
                    StringCipher.decrypt("").equalsIgnoreCase(text)
                    || StringCipher.decrypt("").equalsIgnoreCase(text.trim()))
                return false;

            // split takes a regular expression and can throw; the exception is printed and control
            // falls through to validating the whole text.
            try {
                if (text.contains(StringCipher.decrypt(""))) {
                    String[] sa = text.split(StringCipher.decrypt(""));
                    if (sa != null && (sa.length == 2)
                            && !text.endsWith(StringCipher.decrypt("")))
                        return !isValidPattern(sa[0]);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            isNotPhone = !isValidPattern(text);
        } else {
            isNotPhone = false;
        }

        return isNotPhone;
    }

    /**
     * Spaces are stripped before matching. The text passes if it matches the first decrypted
     * regex; otherwise it must match a second regex formed around its first non-skipped character.
     * Text that hasText rejects, or that holds only spaces, also returns true.
     */
    private static boolean isValidPattern(String text) {
        if ((hasText(text) && hasText(text.trim()))
                && hasText(text.trim().replace(" ", ""))) {
            text = text.trim().replace(" ", "");

            if (text.matches(StringCipher.decrypt("")))
                return true;

            // Second pattern is built around the first character of the text
            if (!text.matches(StringCipher.decrypt("") + firstCharOf(text) + StringCipher.decrypt("")))
                return false;
        }

        return true;
    }

    public static boolean equalsOptionalTrim(String o1, String o2, boolean trim) {
        return equalsWithOptions(o1, o2, trim, false);
    }

    /**
     * Two nulls are equal and a single null is unequal, so the comparisons below never dereference
     * null. Lowercasing uses the default locale.
     */
    public static boolean equalsWithOptions(String o1, String o2, boolean trim, boolean caseInsensitive) {
        if (isNull(o1) && isNull(o2)) {
            return true;
        }

        if ((isNull(o1) && isNotNull(o2)) || (isNull(o2) && isNotNull(o1))) {
            return false;
        }

        if (trim) {
            return caseInsensitive ? o1.trim().toLowerCase().equals(o2.trim().toLowerCase())
                    : o1.trim().equals(o2.trim());
        } else {
            return caseInsensitive ? o1.toLowerCase().equals(o2.toLowerCase()) : o1.equals(o2);
        }
    }

    /**
     * Trims before comparing, unlike equalsTrueText, which needs an exact match; blank input is
     * false.
     */
    public static boolean isTrueString(String obj) {
        if (isBlank(obj))
            return false;

        return TRUE_TEXT.equals(obj.trim());
    }

    public static boolean equalsTrueText(String obj) {
        if (obj == null)
            return false;

        return obj.equals(TRUE_TEXT);
    }

    public static String booleanText(boolean flag) {
        return (flag) ? TRUE_TEXT : FALSE_TEXT;
    }

    /**
     * Draws size characters from RANDOM_CHARS using SecureRandom. When size is zero or negative,
     * or an exception leaves the buffer empty, a random UUID string is returned instead, so the
     * result is never empty and its length may differ from size.
     */
    public static String randomString(int size) {
        StringBuffer sb = new StringBuffer();
        if (size > 0) {
            try {
                Random rand = new SecureRandom();
                int len = RANDOM_CHARS.length();
                for (int i = 0; i < size; i++) {
                    sb.append(RANDOM_CHARS.charAt(rand.nextInt(len) % len));
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        return (sb.length() > 0) ? sb.toString() : UUID.randomUUID().toString();
    }

    /**
     * Thread CPU time is reduced modulo Integer.MAX_VALUE so it fits in an int; -1 means reading
     * it failed.
     */
    public static int currentThreadTimeInt() {
        int time = -1;

        try {
            Long millis = SystemClock.currentThreadTimeMillis() % Integer.MAX_VALUE;
            time = millis.intValue();
        } catch (Exception ex) {

        }

        return time;
    }

    /**
     * Math.round gives a long and intValue keeps its low 32 bits, so values outside the int range
     * wrap around instead of clamping.
     */
    public static int roundToInt(double d) {
        return Long.valueOf(Math.round(d)).intValue();
    }

    public static int roundFloat(float value) {
        return Math.round(value);
    }

    // Computes the same value as String.hashCode()
    public static int stringHash(String text) {
        int hash = 0;
        if (text.length() > 0) {
            // Overflow wraps as in String.hashCode. Example: "ab" gives 97 * 31 + 98 = 3105.
            for (char ch : text.toCharArray()) {
                hash = hash * 31 + ch;
            }
        }

        return hash;
    }

    public static String bytesToString(byte[] bytes) {
        return CryptoUtils.encodeBase64(bytes);
    }

    public static byte[] stringToBytes(String string) {
        return CryptoUtils.decodeBase64Bytes(string);
    }

    public static String decodeBase64(String string) {
        return CryptoUtils.decodeBase64(string);
    }

    public static String encodeString(String data) {
        return CryptoUtils.encodeBase64IfValid(data);
    }

    /**
     * Integer.MIN_VALUE signals failure, including null or non-numeric input, and isEmpty treats
     * that value as empty.
     */
    public static int parseIntOrMin(String data) {
        int v = Integer.MIN_VALUE;

        try {
            v = Integer.valueOf(data);
        } catch (Exception ex) {
        }

        return v;
    }

    public static int parseIntOr(String data, int defaultValue) {
        int v = defaultValue;
        try {
            v = Integer.valueOf(data);
        } catch (Exception ex) {
        }

        return v;
    }

    /**
     * Long.MIN_VALUE signals failure in the same way as parseIntOrMin.
     */
    public static long parseLongOrMin(String data) {
        long v = Long.MIN_VALUE;
        try {
            v = Long.valueOf(data);
        } catch (Exception ex) {
        }

        return v;
    }

    /**
     * Double.MIN_VALUE is the smallest positive double, not the most negative one, so the fallback
     * is a tiny positive number.
     */
    public static double parseDoubleOrMin(String data) {
        double v = Double.MIN_VALUE;
        try {
            v = Double.valueOf(data);
        } catch (Exception ex) {
        }

        return v;
    }

    /**
     * Float.MIN_VALUE is likewise the smallest positive float.
     */
    public static float parseFloat(String data) {
        float v = Float.MIN_VALUE;
        try {
            v = Float.valueOf(data);
        } catch (Exception ex) {
        }

        return v;
    }

    /**
     * Returns empty for blank input, and also when decryptStringSafe yields no text or returns the
     * trimmed input unchanged, which is treated as a failed decryption.
     */
    public static String decryptOrEmpty(String string, String key) {
        if (CommonUtils.isBlank(string)) {
            return "";
        }

        String result = CryptoUtils.decryptStringSafe(string.trim(), key);
        return CommonUtils.hasText(result) && !result.equals(string.trim()) ? result : "";
    }

    /**
     * The result is compared with the untrimmed input; if they are equal, it is treated as a
     * failure and mapped to empty.
     */
    public static String encryptOrEmpty(String string, String key) {
        if (CommonUtils.isBlank(string)) {
            return "";
        }

        String result = CryptoUtils.encryptSafe(string.trim(), key);
        return !string.equals(result) ? result : "";
    }

    /**
     * Starts after the last occurrence of the first decrypted separator found; the second
     * separator is tried only when the first is absent. With removeExtension, the segment ends at
     * the last occurrence of a third marker. If that marker is missing (-1) or lies before start,
     * the segment runs to the end. Text that hasText rejects is returned unchanged.
     */
    public static String extractSegment(String path, boolean removeExtension) {
        if (CommonUtils.hasText(path)) {
            int start = 0;
            int end;

            if (path.contains(StringCipher.decrypt(""))) {
                end = path.lastIndexOf(StringCipher.decrypt(""));
                start = end + 1;
            } else if (path.contains(StringCipher.decrypt(""))) {
                end = path.lastIndexOf(StringCipher.decrypt(""));
                start = end + 1;
            }

            end = (removeExtension) ? path.lastIndexOf(StringCipher.decrypt("")) : path.length();
            if (end < start) {
                end = path.length();
            }

            path = path.substring(start, end);
        }

        return path;
    }

    public static String extractFileSegment(String path) {
        return extractSegment(path, true);
    }

    /**
     * Returns everything after the last decrypted separator, the whole text when the separator is
     * absent, and an empty string for text that hasText rejects.
     */
    public static String substringAfterLast(String path) {
        if (CommonUtils.hasText(path)) {
            int start = 0;

            if (path.contains(StringCipher.decrypt(""))) {
                start = path.lastIndexOf(StringCipher.decrypt("")) + 1;
            }

            path = path.substring(start, path.length());
        } else {
            path = "";
        }

        return path;
    }

    /**
     * Cuts the name at its last decrypted marker; a name without one is returned whole.
     * Exceptions, such as one from a null file, are printed and give an empty string.
     */
    public static String getFileNameWithoutExtension(File file) {
        try {
            int dot = file.getName().lastIndexOf(StringCipher.decrypt(""));
            return dot < 0 ? file.getName() : file.getName().substring(0, dot);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return "";
    }

    /**
     * Returns the text after the last marker, or empty when there is none.
     */
    public static String getFileExtension(File file) {
        try {
            int dot = file.getName().lastIndexOf(StringCipher.decrypt(""));
            return dot < 0 ? "" : file.getName().substring(dot + 1);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return "";
    }

    public static String hashText(String instr) {
        return CryptoUtils.hashText(instr);
    }

    /**
     * Copies the file into memory through a 1000-byte buffer; a null file or an IOException gives
     * null. The finally block closes both streams on every path, including the early return.
     */
    public static byte[] readFileBytes(File file) {
        FileInputStream fis = null;
        ByteArrayOutputStream bos = null;

        try {
            if (isNull(file))
                return null;

            fis = new FileInputStream(file);
            bos = new ByteArrayOutputStream(1000);
            byte[] buffer = new byte[1000];
            int len;
            while ((len = fis.read(buffer)) != -1) {
                bos.write(buffer, 0, len);
            }

            return bos.toByteArray();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (isNotNull(fis))
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            if (isNotNull(bos))
                try {
                    bos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
        }

        return null;
    }
}
