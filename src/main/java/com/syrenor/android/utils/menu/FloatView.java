/*
 * A draggable overlay window that wraps the listener's view. Construction adds it straight to the
 * window manager using the geometry from FloatLayoutParams. Touch events move the window with the
 * finger, and the end of a gesture snaps it to the left or right edge. show and hide add or remove
 * the window itself, not only its visibility, and each one tells the listener.
 */
package com.syrenor.android.utils.menu;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.syrenor.android.utils.StringCipher;
import com.syrenor.android.utils.menu.params.FloatLayoutParams;

public class FloatView extends FrameLayout implements View.OnTouchListener {

    /**
     * Touch position inside the view when the finger went down. It is subtracted from raw screen
     * coordinates so the grabbed point stays under the finger.
     */
    private float downY;
    private float downX;
    private FloatViewListener listener;
    private WindowManager windowManager;

    private FloatLayoutParams params;

    public FloatView(Context context, FloatLayoutParams params, FloatViewListener listener) {
        super(context);
        init(context, params, listener);
    }

    private void init(Context context, FloatLayoutParams params, FloatViewListener listener) {
        // The decrypted name is passed to getSystemService and the result is cast to
        // WindowManager.
        windowManager = (WindowManager) context.getSystemService(StringCipher.decrypt("0YNHulyBhok="));

        // With no params given, a default FloatLayoutParams is built. Its position then comes only
        // from the listener, if there is one.
        if (params == null) {
            params = new FloatLayoutParams(context);
        }

        this.params = params;
        // The listener must be attached before params.init() below, because init reads the initial
        // x and y and the pinned side from it.
        this.params.setListener(listener);

        View view = null;
        if (listener != null) {
            view = listener.createView(context);
            if (view != null) {
                addView(view);
                bringToFront();
            }
        }

        setBackgroundColor(Color.RED);
        this.listener = listener;
        this.params.init();
        setOnTouchListener(this);
        // Adding the window here means the overlay appears as soon as the constructor returns.
        windowManager.addView(this, this.params.getLayoutParams());
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        params.onConfigurationChanged(newConfig);
        // Pushes the position recomputed for the new screen width to the window that is already on
        // screen.
        windowManager.updateViewLayout(this, params.getLayoutParams());
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {

        final int rawX = (int) event.getRawX();
        final int rawY = (int) event.getRawY();

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                // getX/getY are relative to this view, not the screen.
                this.downX = event.getX();
                this.downY = event.getY();

                listener.onVisibilityChanged();
                params.resetAlpha();

                break;
            }
            default: {
                // Any action other than down or move ends the drag and snaps to the nearest edge
                params.snapToEdge();
                downY = downX = 0;
                windowManager.updateViewLayout(this, params.getLayoutParams());
                break;
            }
            case MotionEvent.ACTION_MOVE: {

                final float x = event.getX();
                final float y = event.getY();

                // The drag starts once either axis passes 3 px.
                if (Math.abs(downX - x) > 3 || Math.abs(downY - y) > 3) {
                    // Window position equals the raw finger position minus the grab offset. For
                    // example, a grab at (20, 30) with the finger at (500, 800) puts the window's
                    // top-left at (480, 770).
                    int yValue = (int) (rawY - downY);

                    int xValue = (int) (rawX - downX);

                    params.moveTo(xValue, yValue);
                    windowManager.updateViewLayout(this, params.getLayoutParams());
                    listener.onMove(xValue, yValue);
                    // A drag is reported to the listener only after the window has been updated,
                    // so onMove receives the coordinates just applied.
                    return false;
                }

            }
        }
        return false;
    }

    /**
     * Removing before adding lets this work whether or not the window is currently attached. When
     * it is not attached, removeView fails and the stack trace is printed, but the add still runs.
     */
    public void show() {
        setVisibility(View.VISIBLE);
        if (params != null) {
            params.resetAlpha();
        }
        if (listener != null) {
            listener.onVisibilityChanged();
        }
        try {
            windowManager.removeView(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            windowManager.addView(this, params.getLayoutParams());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Marks the view GONE and detaches the window. A window that is already detached only prints
     * the exception.
     */
    public void hide() {
        setVisibility(View.GONE);
        if (listener != null) {
            listener.onVisibilityChanged();
        }
        try {
            windowManager.removeView(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
