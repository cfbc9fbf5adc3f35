/*
 * Builds and keeps the WindowManager.LayoutParams for a floating overlay window, and tracks
 * whether that window is docked at the right screen edge. Most methods build the params on first
 * use through createLayoutParams, so callers may start with any of them except snapToEdge, which
 * expects the params to exist already. The listener gives the starting margins when the params are
 * built and is told the dock side after each snap. The params, the cached screen width and the
 * right-edge flag are shared by every method.
 */
package com.syrenor.flibrary.floatService.params

import android.content.Context
import android.content.res.Configuration
import android.graphics.PixelFormat
import android.os.Build
import android.view.Gravity
import android.view.WindowManager
import com.syrenor.flibrary.floatService.FloatListener

class DefaultFloatParams(
    private val context: Context
) : FloatParams {

    private var layoutParams: WindowManager.LayoutParams? = null
    private var floatViewListener: FloatListener? = null
    private var screenWidth: Int = 0
    private var atRightEdge: Boolean = false

    /**
     * Set the listener before this runs, or x and y stay at 0 and the window starts on the left
     * edge.
     */
    override fun createLayoutParams() {
        // Cached so snapToEdge and onConfigurationChanged can compare x against the width without
        // reading it again.
        screenWidth = context.getResources().getDisplayMetrics().widthPixels
        
        layoutParams = WindowManager.LayoutParams().apply {
            type = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                WindowManager.LayoutParams.TYPE_TOAST
            } else {
                WindowManager.LayoutParams.TYPE_PHONE
            }
            format = PixelFormat.RGBA_8888
            flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
            // With top-left gravity, x and y are offsets from the top-left corner, so x equal to
            // screenWidth is the right edge.
            gravity = Gravity.TOP or Gravity.LEFT
            
            if (floatViewListener != null) {
                val margin = floatViewListener!!.getMarginX()
                x = margin
                y = floatViewListener!!.getMarginY()
                // Any positive horizontal margin counts as right-docked: a margin of 0 starts on
                // the left, and a margin of 16 starts on the right.
                atRightEdge = margin > 0
            } else {
                atRightEdge = false
            }
            
            width = WindowManager.LayoutParams.WRAP_CONTENT
            height = WindowManager.LayoutParams.WRAP_CONTENT
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration?) {
        if (layoutParams == null) {
            createLayoutParams()
        }
        
        // Read again because rotation changes the width.
        screenWidth = context.getResources().getDisplayMetrics().widthPixels
        
        val currentX = layoutParams!!.x
        val currentY = layoutParams!!.y
        
        // A right-docked window follows the new width: on a 1080-wide screen docked at x 1080,
        // turning to a 2340-wide screen moves it to x 2340. A left-docked window keeps its x.
        if (atRightEdge) {
            layoutParams?.x = screenWidth
            layoutParams?.y = currentY
        } else {
            layoutParams?.x = currentX
            layoutParams?.y = currentY
        }
    }

    override fun snapToEdge() {
        if (screenWidth <= 0) {
            screenWidth = context.getResources().getDisplayMetrics().widthPixels
        }
        
        val currentX = layoutParams!!.x
        
        // The halfway point decides the side: with width 1080, x 540 snaps right to 1080, and x
        // 539 snaps left to 0.
        if (currentX >= screenWidth / 2) {
            layoutParams?.x = screenWidth
            atRightEdge = true
        } else if (layoutParams!!.x < screenWidth / 2) {
            layoutParams?.x = 0
            atRightEdge = false
        }
        
        // Called after every snap, even when the side did not change.
        floatViewListener?.onDockSideChanged(atRightEdge)
    }

    override fun makeOpaque() {
        if (layoutParams == null) {
            createLayoutParams()
        }
        layoutParams?.alpha = 1f
    }

    override fun updatePosition(x: Int, y: Int) {
        if (layoutParams == null) {
            createLayoutParams()
        }
        // Does not update atRightEdge, so only snapToEdge and createLayoutParams decide the dock
        // side.
        layoutParams?.x = x
        layoutParams?.y = y
    }

    final fun getLayoutParams(): WindowManager.LayoutParams? {
        if (layoutParams == null) {
            createLayoutParams()
        }
        return layoutParams
    }

    final fun setFloatViewListener(listener: FloatListener?) {
        floatViewListener = listener
    }

    /**
     * A replaced params object leaves screenWidth and atRightEdge as they were.
     */
    protected final fun setLayoutParams(params: WindowManager.LayoutParams?) {
        layoutParams = params
    }

    protected final fun getCurrentParams(): WindowManager.LayoutParams? {
        return layoutParams
    }
}
