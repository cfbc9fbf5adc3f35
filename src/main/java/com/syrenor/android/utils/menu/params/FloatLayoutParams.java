/*
 * Holds the overlay's WindowManager.LayoutParams and the side it is pinned to. It builds them
 * lazily on first use and turns drags, edge snaps and screen-width changes into x/y values. x and
 * y are measured from the top-left corner because of the gravity set in init. FloatView calls init
 * explicitly, while the other entry points call it themselves when layoutParams is still null.
 */
package com.syrenor.android.utils.menu.params;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.WindowManager;

import com.syrenor.android.utils.menu.FloatViewListener;

public class FloatLayoutParams implements LayoutParamsListener {

    protected WindowManager.LayoutParams layoutParams;
    private int screenWidth;
    /**
     * True when the window belongs on the right edge. Set by init from the listener's initial x,
     * and changed by snapToEdge.
     */
    private boolean pinnedRight;
    private final Context context;
    private FloatViewListener listener;

    public FloatLayoutParams(Context context) {
        this.context = context;
    }

    public void setListener(FloatViewListener listener) {
        this.listener = listener;
    }

    @Override
    public void moveTo(int x, int y) {
        if (layoutParams == null) {
            init();
        }
        layoutParams.x = x;
        layoutParams.y = y;
    }

    public final WindowManager.LayoutParams getLayoutParams() {
        if (layoutParams == null) {
            init();
        }
        return layoutParams;
    }

    @Override
    public void init() {
        screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        layoutParams = new WindowManager.LayoutParams();
        // Picks the overlay window type by API level: application overlay from 26, toast from 23,
        // phone window below that.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            layoutParams.type = WindowManager.LayoutParams.TYPE_TOAST;
        } else {
            layoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
        }
        layoutParams.format = PixelFormat.RGBA_8888;
        // Not focusable, so key input keeps going to the app underneath the overlay.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        layoutParams.gravity = Gravity.LEFT | Gravity.TOP;

        if (listener != null) {
            int x = listener.getInitialX();
            layoutParams.x = x;
            layoutParams.y = listener.getInitialY();
            if (x > 0) {
                pinnedRight = true;
            } else {
                pinnedRight = false;
            }
        } else {
            pinnedRight = false;
        }

        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Recomputes only x. A right-pinned window moves to the new screen width, so a rotation
        // from 1080 to 1920 wide moves x from 1080 to 1920. A left-pinned window keeps its x and
        // y.
        if (layoutParams == null) {
            init();
        }

        screenWidth = context.getResources().getDisplayMetrics().widthPixels;

        int savedX = layoutParams.x;
        int savedY = layoutParams.y;

        if (pinnedRight) {
            layoutParams.x = screenWidth;
            layoutParams.y = savedY;
        } else {
            layoutParams.x = savedX;
            layoutParams.y = savedY;
        }
    }

    /**
     * Assumes layoutParams has already been built, because it reads layoutParams.x without calling
     * init.
     */
    @Override
    public void snapToEdge() {
        if (screenWidth <= 0) {
            screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        }
        // Splits the screen at its centre. With a width of 1080, the middle is 540: x = 600 snaps
        // to 1080 on the right, and x = 300 snaps to 0 on the left.
        int middle = screenWidth / 2;
        final int x = layoutParams.x;
        if (x >= middle) {
            layoutParams.x = screenWidth;
            pinnedRight = true;
        } else if (x < middle) {
            layoutParams.x = 0;
            pinnedRight = false;
        }
        if (listener != null) {
            listener.onSideChanged(pinnedRight);
        }
    }

    @Override
    public void resetAlpha() {
        if (layoutParams == null) {
            init();
        }
        // Sets the window fully opaque. It takes effect only when the owner next adds the window
        // or updates its layout.
        layoutParams.alpha = 1F;
    }

}
