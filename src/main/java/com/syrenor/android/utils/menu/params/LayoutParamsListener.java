/*
 * Operations on window geometry, implemented by FloatLayoutParams and called by FloatView during
 * its lifecycle and touch handling.
 */
package com.syrenor.android.utils.menu.params;

import android.content.res.Configuration;

public interface LayoutParamsListener {

    void moveTo(int x, int y);

    void init();

    void onConfigurationChanged(Configuration newConfig);

    void snapToEdge();

    void resetAlpha();

}
