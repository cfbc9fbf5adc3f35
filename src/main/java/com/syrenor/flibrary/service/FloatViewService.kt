/*
 * Abstract bound service that hosts a single FloatView. Subclasses supply the layout params and
 * the listener. Creating, showing and hiding the view are all posted to the main looper, so they
 * run on the main thread in the order they were posted.
 */
package com.syrenor.flibrary.service

import android.app.Service
import android.content.Intent
import android.os.Binder
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import com.syrenor.flibrary.floatService.FloatListener
import com.syrenor.flibrary.floatService.FloatView
import com.syrenor.flibrary.floatService.params.DefaultFloatParams

abstract class FloatViewService : Service() {

    private var floatView: FloatView? = null
    private val handler = Handler(Looper.getMainLooper())

    /**
     * Lets clients bound in the same process reach the service to call show and hide.
     */
    inner class LocalBinder : Binder() {
        fun getService(): FloatViewService {
            return this@FloatViewService
        }
    }

    protected abstract fun prepare()
    protected abstract fun getFloatParams(): DefaultFloatParams?
    protected abstract fun getFloatViewListener(): FloatListener?

    override fun onCreate() {
        super.onCreate()
        // A show posted after this line runs only once the view exists.
        handler.post { initFloatView() }
    }

    override fun onDestroy() {
        // Posted after any pending creation or show, so the window is removed last.
        hide()
        super.onDestroy()
    }

    override fun onBind(intent: Intent): IBinder? {
        return LocalBinder()
    }

    private fun initFloatView() {
        prepare()
        // prepare must leave getFloatParams returning a non-null value, or this line throws.
        val params = getFloatParams()!!
        floatView = FloatView(this, params, getFloatViewListener())
    }

    fun show() {
        handler.post { showFloatView() }
    }

    fun hide() {
        handler.post { hideFloatView() }
    }

    private fun showFloatView() {
        // Does nothing while the view has not been created.
        floatView?.let {
            it.show()
        }
    }

    private fun hideFloatView() {
        floatView?.let {
            it.hide()
        }
    }
}
