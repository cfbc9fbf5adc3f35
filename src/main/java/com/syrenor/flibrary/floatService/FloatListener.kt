package com.syrenor.flibrary.floatService

import android.content.Context
import android.view.View

interface FloatListener {
    /**
     * param may be null; a null return leaves the float view without content.
     */
    fun createView(param: Context?): View?
    fun getMarginY(): Int
    fun getMarginX(): Int
    fun onDockSideChanged(atRight: Boolean)
    fun onMove(dx:Int,dy:Int)
    fun onVisibilityChanged()
}
