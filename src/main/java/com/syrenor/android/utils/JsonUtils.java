/*
 * Converts objects to and from JSON text with Gson and org.json, and also keeps an older
 * deprecated scheme that wraps an encoded payload behind a prefix and random padding. The to/from
 * methods share two Gson instances that are built lazily and guarded by one lock object: one
 * plain, and one limited to @Expose fields. Deserializers return null instead of throwing when
 * Gson reports a syntax error, and the JSONObject variants are reparsed through toString. In the
 * deprecated path, buildFormattedString assembles prefix, padding and encoded payload, while
 * extractJsonSubstring skips a prefix plus a padding length and decodes what is left.
 */
package com.syrenor.android.utils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;

import java.lang.reflect.Type;

import org.json.JSONObject;

public class JsonUtils {

    @Deprecated
    public static String formatJson(String rawJson) {
        // Passes EMPTY_PREFIX and a padding length of 0 (DEFAULT_FLAG), so no random characters
        // are added.
        return buildFormattedString(EMPTY_PREFIX, DEFAULT_FLAG, rawJson);
    }

    @Deprecated
    public static String formatJsonObject(JSONObject jsonObject) {
        String rawJson = jsonObject.toString();
        return formatJson(rawJson);
    }

    @Deprecated
    public static JSONObject parseJson(String rawJson) {
        // With a padding length of 0, extractJsonSubstring skips only the prefix before decoding.
        return parseJsonObjectWithPrefix(EMPTY_PREFIX, DEFAULT_INT, rawJson);
    }

    @Deprecated
    public static String formatJsonObjectWithPrefix(String prefix, int randomLength, JSONObject jsonObject) {
        String rawJson = jsonObject.toString();
        return buildFormattedString(prefix, randomLength, rawJson);
    }

    @Deprecated
    public static String stripPrefix(String jsonText) {
        return extractJsonSubstring(EMPTY_PREFIX, DEFAULT_INT, jsonText);
    }


    @Deprecated
    public static JSONObject parseJsonObjectWithPrefix(String prefix, int randomLength, String jsonText) {
        // Extraction gives null for a bad prefix, padding that is too long or empty input; that
        // null, or an empty decode, returns null before JSONObject is tried.
        String json = extractJsonSubstring(prefix, randomLength, jsonText);
        if (!CommonUtils.hasText(json)) {
            return null;
        }
        JSONObject jsonObject = null;
        // Any exception from the JSONObject constructor, not only JSONException, is logged and
        // turned into null.
        try {
            jsonObject = new JSONObject(json);
        } catch (Exception ex) {
            ex.printStackTrace();
            jsonObject = null;
        }
        return jsonObject;
    }

    @Deprecated
    public static String buildFormattedString(String expectedPrefix,
                                              int randomLength, String appendix) {
        // A null or empty payload returns null, so callers must check the result before using it.
        if (!CommonUtils.hasText(appendix)) {
            return null;
        }
        String randomStr = "";
        // A length of 0 or less leaves the padding empty; for example, randomLength 4 passes a
        // four-character random string as the second format argument.
        if (randomLength > 0) {
            randomStr = CommonUtils.randomString(randomLength);
        }
        // The pattern receives the prefix, the padding and the encoded payload, in that order.
        return String
                .format(StringCipher.decrypt(""), expectedPrefix, randomStr, CommonUtils.encodeString(appendix));
    }

    @Deprecated
    public static String extractJsonSubstring(String prefix, int randomLength, String longString) {
        // Rejects null or empty input, a negative padding length, and input no longer than the
        // padding, since nothing would be left to decode.
        if (!CommonUtils.hasText(longString) || randomLength < 0 || longString.length() <=
                randomLength) {
            return null;
        }
        // Without a prefix only the padding is skipped: for randomLength 3, "xyzPAYLOAD" is
        // decoded from "PAYLOAD".
        if (!CommonUtils.hasText(prefix)) {
            String substr = longString.substring(randomLength);
            return CommonUtils.decodeBase64(substr);
        }
        // With a prefix, the input must start with it; for example, prefix "ab" with randomLength
        // 3 skips five characters. A mismatch returns null.
        if (longString.startsWith(prefix)) {
            String substr = longString.substring(prefix.length() + randomLength);
            return CommonUtils.decodeBase64(substr);
        }
        return null;
    }

    public static String toJson(Object obj) {
        return getGson().toJson(obj);
    }

    public static String toExposedJson(Object obj) {
        return getExposeGson().toJson(obj);
    }

    public static String toJsonType(Object obj, Type type) {
        return getGson().toJson(obj, type);
    }

    public static String toExposedJsonType(Object obj, Type type) {
        return getExposeGson().toJson(obj, type);
    }

    /**
     * Only JsonSyntaxException is caught and turned into null; other runtime exceptions from Gson
     * reach the caller. The three sibling methods below behave the same way.
     */
    public static <T> T fromJson(String jsonText, Class<T> clazz) {
        T obj = null;
        try {
            obj = getGson().fromJson(jsonText, clazz);
        } catch (JsonSyntaxException ex) {
            ex.printStackTrace();
            obj = null;
        }
        return obj;
    }

    public static <T> T fromExposedJson(String jsonText, Class<T> clazz) {
        T obj = null;
        try {
            obj = getExposeGson().fromJson(jsonText, clazz);
        } catch (JsonSyntaxException ex) {
            ex.printStackTrace();
            obj = null;
        }
        return obj;
    }

    /**
     * Takes a Type, such as one from a Gson TypeToken, so generic targets like lists keep their
     * element type.
     */
    public static <T> T fromJsonType(String jsonText, Type type) {
        T obj = null;
        try {
            obj = getGson().fromJson(jsonText, type);
        } catch (JsonSyntaxException ex) {
            ex.printStackTrace();
            obj = null;
        }
        return obj;
    }

    public static <T> T fromExposedJsonType(String jsonText, Type type) {
        T obj = null;
        try {
            obj = getExposeGson().fromJson(jsonText, type);
        } catch (JsonSyntaxException ex) {
            ex.printStackTrace();
            obj = null;
        }
        return obj;
    }

    public static <T> T fromJsonObject(JSONObject jsonObject, Class<T> clazz) {
        // A null JSONObject yields null; otherwise the object is serialized with toString and
        // reparsed by Gson, so class field names must match the JSONObject keys.
        if (!CommonUtils.isNotNull(jsonObject)) {
            return null;
        }
        return fromJson(jsonObject.toString(), clazz);
    }

    public static <T> T fromExposedJsonObject(JSONObject jsonObject, Class<T> clazz) {
        if (!CommonUtils.isNotNull(jsonObject)) {
            return null;
        }
        return fromExposedJson(jsonObject.toString(), clazz);
    }

    public static <T> T fromJsonObjectType(JSONObject jsonObject, Type type) {
        if (!CommonUtils.isNotNull(jsonObject)) {
            return null;
        }
        return fromJsonType(jsonObject.toString(), type);
    }

    public static <T> T fromExposedJsonObjectType(JSONObject jsonObject, Type type) {
        if (!CommonUtils.isNotNull(jsonObject)) {
            return null;
        }
        return fromExposedJsonType(jsonObject.toString(), type);
    }


    /**
     * Built on first use; the second null check inside the lock stops two threads that both saw
     * null from each creating an instance.
     */
    public static Gson getGson() {
        if (gson == null) {
            synchronized (lock) {
                if (gson == null) {
                    gson = new Gson();
                }
            }
        }
        return gson;
    }

    /**
     * Gson instance that only (de)serializes fields annotated with @Expose.
     */
    public static Gson getExposeGson() {
        if (exposeGson == null) {
            synchronized (lock) {
                if (exposeGson == null) {
                    GsonBuilder gsonBuilder = new GsonBuilder();
                    gsonBuilder.excludeFieldsWithoutExposeAnnotation();
                    exposeGson = gsonBuilder.create();
                }
            }
        }
        return exposeGson;
    }

    /**
     * Both Gson instances are created by their getters on first use and reused for every later
     * call.
     */
    private static Gson gson = null;
    private static Gson exposeGson = null;
    /**
     * Shared by both getters, so building one instance briefly blocks building the other.
     */
    private static final Object lock = new Object();
    @Deprecated
    public static final String EMPTY_PREFIX = StringCipher.decrypt("");
    @Deprecated
    public static final String EMPTY_SUFFIX = StringCipher.decrypt("");
    /**
     * Padding lengths used by the deprecated wrappers; 0 means no random characters are added or
     * skipped.
     */
    @Deprecated
    public static final int DEFAULT_INT = 0;
    @Deprecated
    public static final int DEFAULT_FLAG = 0;
}
