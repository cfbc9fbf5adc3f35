package vn.calvoria.flutterdownloader

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.util.Log

import java.util.UUID

/**
 * Abstract base class for download work patterns.
 */
abstract class BaseDownloadWorker(
    protected val applicationContext: Context,
    protected val id: UUID,
    protected val url: String,
    private val debug: Boolean
) {
    /**
     * Set by the receiver below; subclasses read it to stop their download.
     */
    @Volatile
    protected var isStopped = false

    /**
     * Recorded by the receiver below for the stopped task: CANCELED for cancel and cancel-all,
     * PAUSED for pause.
     */
    @Volatile
    protected var stopState: DownloadStatusState? = null
    /**
     * Stops the worker on cancel-all, or on pause/cancel aimed at this task.
     */
    private val receiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            val action = intent?.action
            log("action = $action")
            // Action names are prefixed with the package name, matching the filter registered in
            // watchState.
            if (applicationContext.packageName + ".action_cancel_all" == action) {
                stop(DownloadStatus.CANCELED)
            } else if (applicationContext.packageName + ".action_pause" == action ||
                applicationContext.packageName + ".action_cancel" == action
            ) {
                // Pause and cancel target one task through the "taskId" extra; a broadcast without
                // it, or with another task's id, leaves this worker running.
                if (intent!!.hasExtra("taskId") && intent.getCharSequenceExtra("taskId") == id.toString()) {
                    val paused = applicationContext.packageName + ".action_pause" == action
                    stop(if (paused) DownloadStatus.PAUSED else DownloadStatus.CANCELED)
                }
            }
        }
    }

    private fun stop(status: DownloadStatus) {
        stopState = DownloadStatusState(id.toString(), status)
        isStopped = true
    }

    /**
     * Stops listening for control broadcasts.
     */
    protected fun endWatchState() {
        try {
            // Unregistering a receiver that is not registered throws; the exception is only
            // printed so teardown continues.
            applicationContext.unregisterReceiver(receiver)
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    protected fun log(message: String) {
        if (debug) {
            Log.d("DownloadWorker", message)
        }
    }

    protected fun logError(message: String) {
        if (debug) {
            Log.e("DownloadWorker", message)
        }
    }

    /**
     * Starts listening for cancel, pause and cancel-all broadcasts.
     */
    protected fun watchState() {
        try {
            val filter = IntentFilter()
            filter.addAction(applicationContext.packageName + ".action_cancel")
            filter.addAction(applicationContext.packageName + ".action_pause")
            filter.addAction(applicationContext.packageName + ".action_cancel_all")
            // The actions are the app's own, so the receiver is not exported (flag from 33).
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                applicationContext.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED)
            } else {
                applicationContext.registerReceiver(receiver, filter)
            }
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

}
