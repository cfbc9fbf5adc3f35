package com.syrenor.flibrary.floatService

import android.content.Context
import android.view.View

interface FloatListener {
    /**
     * context may be null; a null return leaves the float view without content.
     */
    fun createView(context: Context?): View?
    fun getMarginY(): Int
    fun getMarginX(): Int
    fun onDockSideChanged(atRight: Boolean)
    fun onMove(x:Int,y:Int)
    fun onVisibilityChanged()
}
