/*
 * Wraps a view supplied by the listener in a frame that is added to the window manager as a
 * floating overlay the user can drag. Construction takes the window manager, resolves the params
 * object, asks the listener for content, builds the layout params and registers the frame as its
 * own touch listener. A move past a small slop repositions the window through the params and then
 * relays the layout; any event other than down or move calls snapToEdge and relays again. show()
 * removes and then re-adds the frame, hide() detaches it, and both notify the listener. Every
 * window update reads params.getLayoutParams(), which setUp prepares with createLayoutParams.
 */
package com.syrenor.flibrary.floatService

import android.content.Context
import android.content.res.Configuration
import android.graphics.Color
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout
import com.syrenor.flibrary.floatService.params.DefaultFloatParams

class FloatView constructor(
    context: Context,
    defaultFloatViewParams: DefaultFloatParams,
    floatViewListener: FloatListener?
) : FrameLayout(context), View.OnTouchListener {
    private var windowManager: WindowManager? = null
    private var params: DefaultFloatParams? = null
    private var listener: FloatListener? = null
    /**
     * Touch point inside the view at ACTION_DOWN; subtracting it from the raw screen position
     * keeps the grabbed spot under the finger while dragging.
     */
    private var downX = 0f
    private var downY = 0f
    private var pressed = false
    private var dragging = false

    init {
        setUp(context, defaultFloatViewParams, floatViewListener)
    }

    fun hide() {
        visibility = GONE
        if (listener != null) {
            listener!!.onVisibilityChanged()
        }
        try {
            // removeView throws if the frame is not attached, for example when hide() runs before
            // show(); the catch absorbs that.
            if (windowManager != null) windowManager!!.removeView(this)
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        if (params != null) params!!.onConfigurationChanged(newConfig)
        // Relays the layout after the params react to the configuration change, so the window uses
        // the updated layout params.
        if (windowManager != null) windowManager!!.updateViewLayout(
            this,
            params!!.getLayoutParams()
        )
    }

    override fun onTouch(v: View, event: MotionEvent): Boolean {
        // rawX and rawY are screen coordinates, while event.x and event.y are relative to this
        // view.
        val screenX = event.rawX.toInt()
        val screenY = event.rawY.toInt()
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                downX = event.x
                downY = event.y
                pressed = true
                if (listener != null) listener!!.onVisibilityChanged()
                params!!.makeOpaque()
                dragging = false
            }
            MotionEvent.ACTION_MOVE -> {
                val eventX = event.x
                val eventY = event.y
                // only treat it as a drag once either axis moved past the slop
                if (Math.abs(downX - eventX) > TOUCH_SLOP || Math.abs(downY - eventY) > TOUCH_SLOP
                ) {
                    dragging = true
                    // Example: grabbed at (20,10) inside the view with the finger at screen
                    // (300,500), the window moves to (280,490).
                    val newX = (screenX - downX).toInt()
                    val newY = (screenY - downY).toInt()
                    params?.updatePosition(newX, newY)
                    if (windowManager != null) {
                        windowManager!!.updateViewLayout(this, params!!.getLayoutParams())
                    }
                    if (listener != null) listener!!.onMove(newX,newY)
                    return false
                }
            }
            else ->{
                // Runs for up, cancel and any other action, so a released drag ends by snapping
                // and a fresh press starts from a cleared down point.
                params!!.snapToEdge()
                downX = 0f
                downY = 0f
                if (windowManager != null) {
                    windowManager!!.updateViewLayout(this, params!!.getLayoutParams())
                }
            }
        }
        return false
    }

    fun show() {
        visibility = VISIBLE
        pressed = true
        if (params != null) {
            params!!.makeOpaque()
        }
        if (listener != null) {
            listener!!.onVisibilityChanged()
        }
        try {
            // Removing first keeps addView from failing on an already attached frame when show()
            // is called twice; removing a detached frame throws, and the catch absorbs it.
            if (windowManager != null) windowManager!!.removeView(this)
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
        try {
            if (windowManager != null) windowManager!!.addView(this, params!!.getLayoutParams())
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    private fun setUp(
        context: Context,
        defaultFloatViewParams: DefaultFloatParams?,
        floatViewListener: FloatListener?
    ) {
        windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        params = defaultFloatViewParams ?: DefaultFloatParams(context)
        params!!.setFloatViewListener(floatViewListener)
        if (floatViewListener != null) {
            val view = floatViewListener.createView(context)
            if (view != null) {
                // Content is added only when the listener returns a view; otherwise the frame
                // stays empty.
                addView(view)
                bringToFront()
            }
        }
        setBackgroundColor(Color.RED)
        // The listener is stored after createView, so the visibility and move callbacks go through
        // this field from here on.
        listener = floatViewListener
        params!!.createLayoutParams()
        setOnTouchListener(this)
    }

    companion object {
        /**
         * Pixel distance on either axis that a move must exceed to count as a drag; with 3, a
         * 2-pixel jitter leaves the window where it is.
         */
        private const val TOUCH_SLOP = 3
    }
}
