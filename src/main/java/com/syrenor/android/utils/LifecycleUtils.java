/*
 * Checks whether a host object is still usable by probing it through reflection, and trims a
 * string at the last decrypted separator. isAlive runs up to three reflective checks in order,
 * each calling a public no-arg method found by a decrypted name. A lookup or call that throws is
 * ignored and leaves the result as it was, while a check that fails returns false at once. An
 * Activity host must also not be finishing.
 */
package com.syrenor.android.utils;

import android.app.Activity;
import android.view.View;

import java.lang.reflect.Method;

public class LifecycleUtils {

    public static final String substringBeforeLast(final String str) {
        String methodStr = str;
        // If the separator is absent the string comes back unchanged, and a null str throws.
        final int index = methodStr.lastIndexOf(StringCipher.decrypt(""));
        if (index != -1) {
            methodStr = methodStr.substring(0, index);
        }
        return methodStr;
    }

    public static final boolean isAlive(final Object host) {
        // A null host skips every probe and returns false.
        boolean alive = !CommonUtils.isNull(host);

        if (alive) {
            try {
                final Method method = host.getClass().getMethod(StringCipher.decrypt(""));
                // If the method returns null, unboxing throws, the catch swallows it, and alive
                // stays true.
                alive = (Boolean) method.invoke(host);
                if (!alive) { return alive; }
            } catch (final Exception ignored) {
                // ignore.
            }
        }

        if (alive) {
            try {
                final Method method = host.getClass().getMethod(StringCipher.decrypt(""));
                final Activity act = (Activity) method.invoke(host);
                // The returned object must be a non-null Activity that is not finishing. A return
                // of any other type throws on the cast and is ignored.
                alive = !CommonUtils.isNull(act) && !act.isFinishing();
                if (!alive) { return alive; }
            } catch (final Exception ignored) {
                // ignore.
            }
        }

        if (alive) {
            try {
                final Method method = host.getClass().getMethod(StringCipher.decrypt(""));
                final View view = (View) method.invoke(host);
                // This probe only needs the returned View to be non-null.
                alive = !CommonUtils.isNull(view);
            } catch (final Exception ignored) {
                // ignore.
            }
        }

        // An Activity host is checked directly as well, even after all probes passed.
        if (alive && host instanceof Activity) { return !((Activity) host).isFinishing(); }

        return alive;
    }

    private LifecycleUtils() {}

}
