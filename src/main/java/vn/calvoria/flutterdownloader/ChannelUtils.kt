/*
 * Sends the pause, cancel and cancel-all broadcasts that the download workers' receivers listen
 * for, each from a GlobalScope coroutine, with the action name prefixed by the app's package name.
 */
package vn.calvoria.flutterdownloader

import android.content.Context
import android.content.Intent

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

object ChannelUtils {


    private fun buildIntent(context: Context, action: String, taskId: String): Intent {
        return Intent(context.packageName + "." + action).apply {
            // cancelAll passes an empty id, so its intent carries no taskId extra.
            if (taskId.isNotEmpty()) {
                putExtra("taskId", taskId)
            }
        }
    }

    fun cancel(context: Context, taskId: String) {
        GlobalScope.launch {
            context.sendBroadcast(buildIntent(context, "action_cancel", taskId))
        }
    }

    fun cancelAll(context: Context) {
        GlobalScope.launch {
            context.sendBroadcast(buildIntent(context, "action_cancel_all", ""))
        }
    }

    fun pause(context: Context, taskId: String) {
        GlobalScope.launch {
            context.sendBroadcast(buildIntent(context, "action_pause", taskId))
        }
    }
}
