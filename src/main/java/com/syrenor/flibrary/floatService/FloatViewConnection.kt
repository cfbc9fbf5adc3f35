/*
 * Keeps one shared binding to a service whose class is given by name and forwards show and hide
 * calls to it. connect binds only while no binder is held: bind resolves the class, starts the
 * binding and waits on a one-slot queue that onServiceConnected fills. The binder is linked to
 * death, so binderDied and onServiceDisconnected both start a new bind. show and hide are
 * synchronized with connect, so each caller binds first and then reaches the service through
 * FloatViewService.LocalBinder.
 */
package com.syrenor.flibrary.floatService

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.IBinder
import android.os.Looper
import com.syrenor.flibrary.service.FloatViewService
import java.util.concurrent.LinkedBlockingQueue

class FloatViewConnection private constructor(private val context: Context,private val serviceClsName:String
) : ServiceConnection, IBinder.DeathRecipient {
    private var binder: FloatViewService.LocalBinder? = null
    /**
     * Passes the binder from the connection callback to the thread waiting in bind; it holds at
     * most one element.
     */
    private val binderQueue = LinkedBlockingQueue<IBinder>(1)

    @Synchronized
    fun connect() {
        if (binder == null)
        {

            try {
                bind()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
    private fun bind() {
        // An unknown class name throws here; connect catches it and leaves binder null.
        val c = Class.forName(serviceClsName)
        val intent = Intent(context, c)
        // If this returns false, binder stays null; take() waits with no timeout.
        val bind: Boolean = context.bindService(intent, this, Context.BIND_AUTO_CREATE)
        if (bind) {
            // blocks until onServiceConnected hands over the binder; on the main thread, which
            // delivers it, only takes one already handed over, so binder may stay null
            binder = (if (Looper.myLooper() == Looper.getMainLooper()) binderQueue.poll()
                else binderQueue.take()) as FloatViewService.LocalBinder?
        }
    }
    override fun binderDied() {
        try {
            bind()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onServiceConnected(componentName: ComponentName, ibinder: IBinder) {
        binderQueue.add(ibinder)
        println("onServiceConnected")
        try {
            // Linking makes binderDied run when the service process dies, which starts a new bind.
            ibinder.linkToDeath(this, 1)
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    override fun onServiceDisconnected(componentName: ComponentName) {
        // Clearing binder makes the next connect() bind again; a rebind is also attempted here.
        binder = null
        try {
            bind()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    @Synchronized
    fun hide() {
        connect()
        // If connect left binder null, the null-safe chain calls nothing.
        binder?.getService()?.hide()
    }

    @Synchronized
    fun show() {
        connect()
        binder?.getService()?.show()
    }

    companion object {
        @Volatile
        private var instance: FloatViewConnection? = null
        fun getInstance(
            context: Context,
            serviceClsName: String
        ): FloatViewConnection? {
            // Double-checked locking with the volatile field creates one instance; later calls
            // return it and ignore their context and class name.
            if (instance == null) {
                synchronized(FloatViewConnection::class.java) {
                    if (instance == null) {
                        instance = FloatViewConnection(context,serviceClsName)
                    }
                }
            }
            return instance
        }
    }
}
