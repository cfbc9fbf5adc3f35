/*
 * Reads screen size, orientation, content-view geometry and named dimension resources.
 * getScreenSize starts from DisplayMetrics, then replaces both values with the result of a Display
 * method called through reflection with a Point, keeping the metrics values if that call throws.
 * getCenteredRect builds on getScreenSize and isPortrait. Resource names, the resource type and
 * package, and the service name come from StringCipher.
 */
package com.syrenor.android.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;

public class ScreenUtils {

    private static int getDimenPixelSizeByName(Context context, String name) {
        Resources res = context.getResources();
        int resSize;
        int resourceId = res.getIdentifier(name, StringCipher.decrypt(""),
                StringCipher.decrypt(""));
        // getIdentifier returns 0 for an unknown name, which yields a size of 0.
        if (resourceId > 0) {
            resSize = res.getDimensionPixelSize(resourceId);
        } else {
            resSize = 0;
        }
        return resSize;
    }

    public static int[] getScreenSize(Context context) {
        int screenWidth = 0;
        int screenHeight = 0;
        WindowManager manager =
                (WindowManager) context.getSystemService(StringCipher.decrypt(""));
        Display display = manager.getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
        try {
            Point actualSize = new Point();
            // On success, the values read through reflection replace the DisplayMetrics values.
            Display.class.getMethod(StringCipher.decrypt(""), Point.class).invoke(display,
                    actualSize);
            screenWidth = actualSize.x;
            screenHeight = actualSize.y;
        } catch (Throwable e) {
            // ignore
        }
        return new int[]{screenWidth, screenHeight};
    }

    public static Rect getCenteredRect(Context context, int width, int height) {
        int[] size = getScreenSize(context);

        int screenWidth = size[0];
        int screenHeight = size[1];

        int top = 0;
        int bottom = height;
        int left = 0;
        // right starts at height, and only the portrait branch overwrites it.
        int right = height;
        if (isPortrait(context)) {
            // In portrait, the rect is centered horizontally: screen width 1080, width 600 and
            // height 400 give Rect(240,0,840,400).
            left = (screenWidth - width) / 2;
            right = left + width;
        } else {
            // In landscape, width sets the vertical span and height the right edge: screen height
            // 1080, width 600 and height 400 give Rect(0,240,400,840).
            top = (screenHeight - width) / 2;
            bottom = top + width;
        }

        return new Rect(left, top, right, bottom);
    }

    public static Rect getVisibleFrame(Activity activity) {
        View view = getContentView(activity);
        Rect rect = new Rect();
        // The frame is measured through the activity's content view, so getContentView must not
        // return null.
        view.getWindowVisibleDisplayFrame(rect);
        return rect;
    }

    public static int getPresetDimenSize(Context context) {
        return getDimenPixelSizeByName(context, StringCipher.decrypt(""));
    }

    public static View getContentView(Activity activity) {
        return activity.getWindow().getDecorView().findViewById(android.R.id.content);
    }

    public static int getContentHeight(Activity activity) {
        // A view's height is 0 until it has been laid out.
        return getContentView(activity).getHeight();
    }

    public static int getSecondPresetDimenSize(Context context) {
        return getDimenPixelSizeByName(context, StringCipher.decrypt(""));
    }

    public static boolean isPortrait(Context context) {
        // Only ORIENTATION_PORTRAIT counts, so landscape and undefined orientations both return
        // false.
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }
}
