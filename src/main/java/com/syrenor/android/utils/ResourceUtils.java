/*
 * Looks up Android resource identifiers by name and type, and reads strings, drawables, colours
 * and dimensions through them. Nearly every lookup goes through getIdentifier. When no context is
 * passed it uses the application context from ApolloApplication, when no package is passed it uses
 * that context's package name, and it returns 0 if the lookup throws. The many one-line wrappers
 * fix the type argument to one of the static type strings, or pass null for the context or theme.
 * getDimenPixelOffset and getFormattedStringByName turn an identifier that is not positive into 0
 * or an empty string, while getColor and getDrawableByName pass the identifier straight on.
 */
package com.syrenor.android.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.Resources.Theme;
import android.graphics.drawable.Drawable;
import android.os.Build;

import com.syrenor.android.utils.app.ApolloApplication;

public final class ResourceUtils {

    /**
     * Each type string is produced once, at class initialisation, by StringCipher.decrypt, and is
     * passed by the wrappers below as the defType argument of getIdentifier.
     */
    public static final String idType = StringCipher.decrypt("");
    public static final String layoutType = StringCipher.decrypt("");
    public static final String stringType = StringCipher.decrypt("");
    public static final String drawableType = StringCipher.decrypt("");
    public static final String colorType = StringCipher.decrypt("");
    public static final String arrayType = StringCipher.decrypt("");
    public static final String attrType = StringCipher.decrypt("");
    public static final String dimenType = StringCipher.decrypt("");
    public static final String pluralsType = StringCipher.decrypt("");
    public static final String TAG = ResourceUtils.class.getSimpleName();

    /**
     * The configuration is only rewritten when the font scale differs from 1, so an unscaled
     * configuration is left alone. Otherwise the whole configuration is replaced with defaults,
     * not just the font scale, using the current display metrics.
     */
    public static void resetFontScale(Resources res) {
        if (res.getConfiguration().fontScale != 1) {//非默认值
            Configuration c = new Configuration();
            c.setToDefaults();//设置默认
            res.updateConfiguration(c, res.getDisplayMetrics());
        }
    }

    public static int getArrayResId(Context context, String name) {
        return findResourceId(context, name, arrayType);
    }

    public static int getAttrId(Context context, String name) {
        return findResourceId(context, name, attrType);
    }

    /**
     * The theme parameter takes no part in the lookup, so the id comes from findResourceId alone.
     */
    public static int getColorId(Context context, String name, Theme theme) {
        return findResourceId(context, name, colorType);
    }

    public static String getFormattedString(Context context, int id, Object... formatArgs) {
        // A null context falls back to the application context, so callers without an Activity can
        // still format strings. The arguments are substituted into the resource text with
        // String.format rules.
        return (context == null ? ApolloApplication.getAppContext() : context).getResources()
                .getString(id, formatArgs);
    }

    public static int getIdIdByName(String name) {
        return getIdId(null, name);
    }

    public static Drawable getDrawable(Context context, int id, Theme theme) {
        return (context == null ? ApolloApplication.getAppContext() : context).getResources()
                .getDrawable(id, theme);
    }

    public static Drawable getDrawableByName(String name, Theme theme) {
        return getDrawableById(
                findResourceIdNoContext(name, drawableType), theme);
    }

    public static int getArrayIdByName(String name) {
        return getArrayResId(null, name);
    }

    public static int getDimenIdByName(String name) {
        return getDimenId(null, name);
    }

    public static int getIdentifierNoContext(String name, String defType, String defPackage) {
        return getIdentifier(null, name, defType, defPackage);
    }

    public static Drawable getDrawableById(int id) {
        return getDrawableById(id, null);
    }

    public static Drawable getDrawableById(int id, Theme theme) {
        return getDrawable(null, id, theme);
    }

    public static int getDrawableIdByName(String name) {
        return getDrawableId(null, name);
    }

    public static int getLayoutIdByName(String name) {
        return getLayoutId(null, name);
    }

    /**
     * Resolves the colour id by name against the given or substituted context. It then uses the
     * theme-aware getColor on API 23 (M) and later, and below that the older overload, where the
     * theme is dropped.
     */
    public static int getColor(Context context, String name, Theme theme) {
        if (context == null) {
            context = ApolloApplication.getAppContext();
        }
        int id = findResourceId(context, name, colorType);
        Resources res = context.getResources();
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? res.getColor(id, theme) : res.getColor(id);
    }

    public static int getColorId(Context context, String name) {
        return getColorId(context, name, null);
    }

    public static int getPluralsIdByName(String name) {
        return getPluralsId(null, name);
    }

    public static String getFormattedStringById(int id, Object... formatArgs) {
        return getFormattedString(null, id, formatArgs);
    }

    public static Drawable getDrawableByNameNoTheme(String name) {
        return getDrawableByName(name, null);
    }

    /**
     * Any exception from the lookup is caught and 0 is returned. That is the same value
     * Resources.getIdentifier gives when no resource matches, so callers see a single not-found
     * value: for example, a name with no matching resource yields 0.
     */
    public static int getIdentifier(Context context, String name, String defType, String defPackage) {
        if (context == null) {
            context = ApolloApplication.getAppContext();
        }
        Resources resources = context.getResources();
        try {
            // A null defPackage means the calling context's own package.
            return resources.getIdentifier(name, defType, defPackage == null ? context.getPackageName() : defPackage);
        } catch (Exception ignored) {
        }
        return 0;
    }

    public static int getLayoutId(Context context, String name) {
        return findResourceId(context, name, layoutType);
    }

    public static int getDrawableId(Context context, String name) {
        return findResourceId(context, name, drawableType);
    }

    public static int getPluralsId(Context context, String name) {
        return findResourceId(context, name, pluralsType);
    }

    public static int getPluralsIdOf(String name) {
        return getPluralsId(null, name);
    }

    public static int getColorValue(Context context, String name) {
        return getColor(context, name, null);
    }

    public static int getIdId(Context context, String name) {
        return findResourceId(context, name, idType);
    }

    /**
     * Differs from findResourceId only in always resolving against the application context.
     */
    public static int findResourceIdNoContext(String name, String defType) {
        return getIdentifierNoContext(name, defType, null);
    }

    public static int findResourceId(Context context, String name, String defType) {
        return getIdentifier(context, name, defType, null);
    }

    public static int getDimenPixelOffset(Context context, String name) {
        if (context == null) {
            context = ApolloApplication.getAppContext();
        }
        int id = findResourceId(context, name, dimenType);
        // A non-positive id counts as not found and yields 0 instead of reaching
        // getDimensionPixelOffset, which throws for an unknown id.
        return id > 0 ? context.getResources().getDimensionPixelOffset(id) : 0;
    }

    public static int getDimenId(Context context, String name) {
        return findResourceId(context, name, dimenType);
    }

    public static int getDimenPixelOffsetByName(String name) {
        return getDimenPixelOffset(null, name);
    }

    public static int getColorValueByName(String name) {
        return getColorValue(null, name);
    }

    public static int getColorIdByName(String name) {
        return getColorId(null, name);
    }

    /**
     * The name lookup always uses the application context. The given context is only used for
     * formatting once an id greater than 0 is found.
     */
    public static String getFormattedStringByName(Context context, String name, Object... formatArgs) {
        int resId = 0;
        try {
            resId = findResourceIdNoContext(name, stringType);
        } catch (Exception ignored) {
        }
        if (resId > 0) {
            return getFormattedString(context, resId, formatArgs);
        }
        // An unknown name gives an empty string rather than null, so callers can use the result
        // directly.
        return "";
    }

    public static String getFormattedStringByNameNoContext(String name, Object... formatArgs) {
        return getFormattedStringByName(null, name, formatArgs);
    }

    /**
     * Passes an empty format-argument array, so the named string goes through getString(id,
     * formatArgs) with no arguments.
     */
    public static String getStoredValue(String name) {
        return getFormattedStringByNameNoContext(name);
    }

    /**
     * Unlike getFormattedString, calls getString without format arguments, so the text is returned
     * as stored.
     */
    public static String getStringById(Context context, int id) {
        return (context == null ? ApolloApplication.getAppContext() : context)
                .getResources().getString(id);
    }

    public static String getStringByIdNoContext(int id) {
        return getStringById(null, id);
    }
}
