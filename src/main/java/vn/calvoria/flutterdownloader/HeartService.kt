/*
 * Keeps a background service running while DownloadManager still has download tasks, checking the
 * queue every 600 seconds. onCreate registers a receiver for a package-scoped heart action and
 * sets an exact alarm that broadcasts that action. Each broadcast checks the queue on a coroutine
 * and sets the next alarm, so the alarms form a repeating chain. Each start command also checks
 * the queue at once, and once no task remains the service stops itself.
 */
package vn.calvoria.flutterdownloader

import android.app.AlarmManager
import android.app.PendingIntent
import android.app.Service
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.os.IBinder
import android.os.SystemClock
import android.text.format.DateUtils

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class HeartService : Service() {
    /**
     * Created on the first initTimer call and then reused, so each new alarm set with the same
     * PendingIntent replaces the earlier one.
     */
    private var alarmManager: AlarmManager? = null
    private var pendingIntent: PendingIntent? = null

    private val alarmReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            setupTimer()
        }
    }

    /**
     * Runs on the main thread from onStartCommand and on a background coroutine from sendHeart;
     * stopping the service leads to onDestroy cancelling the alarm.
     */
    private fun checkDownloadQueue() {
        if (DownloadManager.haveDownloadTask()) {
            DownloadManager.checkDownloadQueue()
        } else {
            stopService(Intent(this@HeartService, HeartService::class.java))
        }
    }


    /**
     * The delay is in seconds: 600 gives elapsedRealtime plus 600000 ms, ten minutes ahead,
     * measured on the since-boot clock and waking the device.
     */
    private fun initTimer(delay: Int) {
        if (alarmManager == null) {
            alarmManager = getSystemService(ALARM_SERVICE) as AlarmManager
        }

        if (pendingIntent == null) {
            // From Android 12 a PendingIntent must declare its mutability, so the immutable flag
            // is used there.
            pendingIntent = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                PendingIntent.getBroadcast(
                    this@HeartService,
                    0,
                    Intent("$packageName.download.task.heart"),
                    PendingIntent.FLAG_IMMUTABLE
                )
            } else {
                PendingIntent.getBroadcast(
                    this@HeartService,
                    0,
                    Intent("$packageName.download.task.heart"),
                    0
                )
            }
        }
        // From Android 6 this variant still fires while the device is in Doze idle mode.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            alarmManager?.setExactAndAllowWhileIdle(
                AlarmManager.ELAPSED_REALTIME_WAKEUP,
                SystemClock.elapsedRealtime() + delay * DateUtils.SECOND_IN_MILLIS, pendingIntent!!
            )
        } else {
            alarmManager?.setExact(
                AlarmManager.ELAPSED_REALTIME_WAKEUP,
                SystemClock.elapsedRealtime() + delay * DateUtils.SECOND_IN_MILLIS, pendingIntent!!
            )
        }
    }

    private fun setupTimer() {
        sendHeart()
        initTimer(600)
    }

    override fun onCreate() {
        super.onCreate()
        // This action must match the PendingIntent's intent or alarms never arrive here. From 33 the
        // receiver takes an export flag, which apps targeting 34 must give.
        val filter = IntentFilter("$packageName.download.task.heart")
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(alarmReceiver, filter, RECEIVER_NOT_EXPORTED)
        } else {
            registerReceiver(alarmReceiver, filter)
        }
        initTimer(600)
    }

    override fun onDestroy() {
        // pendingIntent was set by the initTimer call in onCreate, so it is non-null here.
        alarmManager?.cancel(pendingIntent!!)
        unregisterReceiver(alarmReceiver)
        super.onDestroy()
    }

    override fun onBind(intent: Intent?): IBinder? {
        return null
    }

    companion object {
        fun start(context: Context) {
            context.startService(
                Intent(
                    context,
                    HeartService::class.java
                )
            )
        }
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        checkDownloadQueue()
        return super.onStartCommand(intent, flags, startId)
    }


    private fun sendHeart() {
        // Moves the queue check off the main thread, where the receiver's onReceive runs.
        GlobalScope.launch(Dispatchers.Default) {
            checkDownloadQueue()
        }
    }
}
