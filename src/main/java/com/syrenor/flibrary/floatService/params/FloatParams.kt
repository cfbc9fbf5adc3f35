/*
 * Operations for a floating window's layout: build, rotate, dock, opacity and moves.
 */
package com.syrenor.flibrary.floatService.params

import android.content.res.Configuration

interface FloatParams {
    fun createLayoutParams()
    fun onConfigurationChanged(newConfig: Configuration?)
    fun snapToEdge()
    fun makeOpaque()
    fun updatePosition(x: Int, y: Int)
}
