/*
 * Callbacks FloatView and FloatLayoutParams use to build content, set the start position, and
 * report moves, sides and visibility.
 */
package com.syrenor.android.utils.menu;

import android.content.Context;
import android.view.View;

public interface FloatViewListener {
    void onMove(int x, int y);
    View createView(Context context);
    /**
     * Receives pinnedRight from FloatLayoutParams.snapToEdge: true for the right edge, false for
     * the left.
     */
    void onSideChanged(boolean isRight);
    void onVisibilityChanged();
    /**
     * A value above 0 makes the window start pinned to the right side. A value of 0 or less starts
     * it on the left.
     */
    int getInitialX();
    int getInitialY();
}
