/*
 * The downloader runs against a local HTTP server on a free loopback port. That server has two
 * paths serving fixed random files only when the X-Token header matches, a slow endless stream and
 * a body that is cut short. Each test begins with an empty task database and a created
 * HeartService. deliver pumps the main looper and feeds every started-service intent to that
 * controller, and await repeats this while polling the database until a task reaches a status or
 * 15 s pass. The tests cover completion, failure, cancel and pause, a limit of two running tasks,
 * and requeueing rows on initialize.
 */
package vn.calvoria.flutterdownloader

import android.app.AlarmManager
import android.app.Application
import android.app.NotificationManager
import android.content.Intent
import android.os.Environment
import android.os.Looper
import com.sun.net.httpserver.HttpServer
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController
import java.io.File
import java.net.InetSocketAddress
import java.util.UUID
import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicInteger
import kotlin.random.Random

@RunWith(RobolectricTestRunner::class)
class DownloadManagerTest {
    private val app: Application = RuntimeEnvironment.getApplication()
    /**
     * Seeded generators give the same 70000 and 30000 bytes on every run.
     */
    private val fileA = Random(1).nextBytes(70000)
    private val fileB = Random(2).nextBytes(30000)
    /**
     * A JSON map sent with every enqueue; the file handlers reject requests without this X-Token
     * value.
     */
    private val headers = "{\"X-Token\":\"t1\"}"
    private lateinit var server: HttpServer
    private lateinit var heart: ServiceController<HeartService>
    private lateinit var dir: File
    /**
     * Server threads read it in /slow, and tearDown clears it on the test thread.
     */
    @Volatile
    private var serving = true
    /**
     * Counts the /slow requests, that is, how many slow tasks have actually started.
     */
    private val slowRequests = AtomicInteger()

    @Before
    fun setUp() {
        resetDb()
        dir = app.filesDir
        // Port 0 picks a free port, which url reads back; the cached pool lets blocking /slow
        // handlers run without holding up other paths.
        server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        server.executor = Executors.newCachedThreadPool()
        for ((path, body) in listOf("/a" to fileA, "/b" to fileB)) {
            server.createContext(path) { ex ->
                // Answers only requests that carry the task's headers.
                if (ex.requestHeaders.getFirst("X-Token") != "t1") {
                    // A length of -1 sends the 403 with no body.
                    ex.sendResponseHeaders(403, -1)
                } else {
                    ex.sendResponseHeaders(200, body.size.toLong())
                    ex.responseBody.write(body)
                }
                ex.close()
            }
        }
        // Streams 1 KB every 20 ms of a 10 MB body, until the client goes away.
        server.createContext("/slow") { ex ->
            slowRequests.incrementAndGet()
            // The 10 MB declared length keeps the client reading long after the test has cancelled
            // or paused it.
            ex.sendResponseHeaders(200, 10_000_000)
            try {
                while (serving) {
                    ex.responseBody.write(ByteArray(1024))
                    ex.responseBody.flush()
                    Thread.sleep(20)
                }
            } catch (e: Exception) {
            }
            ex.close()
        }
        // Promises 10000 bytes, sends 4000, then closes the connection.
        server.createContext("/short") { ex ->
            ex.sendResponseHeaders(200, 10000)
            // The connection closes after 4000 of the promised 10000 bytes.
            ex.responseBody.write(ByteArray(4000))
            ex.responseBody.flush()
            ex.close()
        }
        server.start()
        heart = Robolectric.buildService(HeartService::class.java).create()
    }

    @After
    fun tearDown() {
        // The /slow loops are stopped before the server and service shut down.
        serving = false
        heart.destroy()
        server.stop(0)
        resetDb()
    }

    private fun resetDb() {
        // The singleton is closed and cleared by reflection, so the next getInstance opens a fresh
        // database after the file is deleted.
        val field = TaskDbHelper::class.java.getDeclaredField("instance")
        field.isAccessible = true
        (field.get(null) as TaskDbHelper?)?.close()
        field.set(null, null)
        app.deleteDatabase("download_tasks.db")
    }

    private fun url(path: String) = "http://127.0.0.1:${server.address.port}$path"

    private fun dao() = TaskDao(TaskDbHelper.getInstance(app))

    /**
     * The single flag turns notification, click-to-open and public storage on or off together.
     */
    private fun enqueue(path: String, filename: String, options: Boolean = false) =
        DownloadManager.enqueue(
            app, url(path), dir.path, filename, headers, debug = false, showNotification = options,
            clickToOpenDownloadedFile = options, callbackHandle = 0, saveInPublicStorage = options
        ).toString()

    /**
     * first throws when no row has this id, which fails the test.
     */
    private fun status(taskId: String) = dao().loadAllTasks().first { it.taskId == taskId }.status

    /** Delivers main-looper posts and HeartService starts, as the device would. */
    private fun deliver() {
        shadowOf(Looper.getMainLooper()).idle()
        while (true) {
            // A null next service ends the loop; every intent the app started is run through the
            // one HeartService controller.
            heart.withIntent(shadowOf(app).nextStartedService ?: break).startCommand(0, 0)
        }
    }

    /** Delivers for the given time, so that anything wrongly started has started. */
    private fun settle(millis: Long = 500) {
        // Runs for wall-clock time, so work started on other threads has time to show up.
        val end = System.currentTimeMillis() + millis
        while (System.currentTimeMillis() < end) {
            deliver()
            Thread.sleep(20)
        }
    }

    /** Delivers until the task reaches the status. */
    private fun await(taskId: String, status: DownloadStatus): DownloadTask {
        val end = System.currentTimeMillis() + 15000
        while (true) {
            deliver()
            val task = dao().loadAllTasks().first { it.taskId == taskId }
            if (task.status == status) return task
            // On timeout, the message names the task and the status it is stuck at.
            assertTrue("$taskId is ${task.status}", System.currentTimeMillis() < end)
            Thread.sleep(20)
        }
    }

    @Test
    fun enqueuedFilesArriveWholeAndComplete() {
        // The service arms its heartbeat alarm when it starts.
        assertNotNull(shadowOf(heart.get().getSystemService(AlarmManager::class.java)).peekNextScheduledAlarm())
        val a = enqueue("/a", "a.bin")
        val b = enqueue("/b", "b.bin", options = true)
        // A completed task reports progress 100.
        assertEquals(100, await(a, DownloadStatus.COMPLETE).progress)
        assertEquals(100, await(b, DownloadStatus.COMPLETE).progress)
        assertArrayEquals(fileA, File(dir, "a.bin").readBytes())
        assertArrayEquals(fileB, File(dir, "b.bin").readBytes())
        // No task remains once both have completed.
        assertFalse(DownloadManager.haveDownloadTask())

        // Only b asked for the options: one notification, which opens b's file, and a copy in Downloads.
        val notifications = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications
        assertEquals(1, notifications.size)
        // The saved intent is what the notification's PendingIntent would start.
        val open = shadowOf(notifications[0].contentIntent).savedIntent
        assertEquals(Intent.ACTION_VIEW, open.action)
        assertEquals("content", open.data!!.scheme)
        assertEquals(Intent.FLAG_GRANT_READ_URI_PERMISSION, open.flags and Intent.FLAG_GRANT_READ_URI_PERMISSION)
        val downloads = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
        assertArrayEquals(fileB, File(downloads, "b.bin").readBytes())
        // a did not ask for public storage, so it has no copy there.
        assertFalse(File(downloads, "a.bin").exists())
    }

    @Test
    fun missingUrlAndShortBodyEndFailed() {
        val missing = enqueue("/missing", "missing.bin")
        // No context matches /missing, so the server answers with an error status; /short ends
        // before its promised length.
        val short = enqueue("/short", "short.bin")
        await(missing, DownloadStatus.FAILED)
        await(short, DownloadStatus.FAILED)
        // A failed download leaves no file behind under its name.
        assertFalse(File(dir, "missing.bin").exists())
    }

    @Test
    fun channelCancelAndPauseStopRunningDownloadsApart() {
        // The query strings keep each url distinct while all of them reach the /slow context.
        val cancelled = enqueue("/slow?1", "slow1.bin")
        val paused = enqueue("/slow?2", "slow2.bin")
        await(cancelled, DownloadStatus.RUNNING)
        await(paused, DownloadStatus.RUNNING)
        ChannelUtils.cancel(app, cancelled)
        ChannelUtils.pause(app, paused)
        await(cancelled, DownloadStatus.CANCELED)
        await(paused, DownloadStatus.PAUSED)
        // The cancelled file is smaller than the full body, so the download stopped part-way.
        assertTrue(File(dir, "slow1.bin").length() < 10_000_000)
    }

    @Test
    fun receiversRegisterWhenTheAppTargetsAndroid14() {
        // From 34 a receiver for the app's own actions needs an export flag, or registering throws.
        System.setProperty("robolectric.validateReceiverExportFlags", "true")
        app.applicationInfo.targetSdkVersion = 34
        try {
            // Creating and destroying the service under the export-flag check registers and
            // unregisters its receivers.
            Robolectric.buildService(HeartService::class.java).create().destroy()
            val paused = enqueue("/slow?1", "slow1.bin")
            await(paused, DownloadStatus.RUNNING)
            ChannelUtils.pause(app, paused)
            await(paused, DownloadStatus.PAUSED)
        } finally {
            System.clearProperty("robolectric.validateReceiverExportFlags")
        }
    }

    @Test
    fun twoRunAtOnceAndCancelPauseCancelAllStopThem() {
        // The two slow tasks fill both slots first, so third, slow3 and slow4 wait in order.
        val slow1 = enqueue("/slow?1", "s1.bin")
        val slow2 = enqueue("/slow?2", "s2.bin")
        val third = enqueue("/a", "third.bin")
        val slow3 = enqueue("/slow?3", "s3.bin")
        val slow4 = enqueue("/slow?4", "s4.bin")
        await(slow1, DownloadStatus.RUNNING)
        await(slow2, DownloadStatus.RUNNING)
        // Cancel by url takes a waiting task off the queue, frees no slot, and marks its row.
        DownloadManager.cancel(app, url("/a"))
        assertEquals(DownloadStatus.CANCELED, status(third))
        settle()
        // After settling there are still only two /slow requests, so cancelling a waiting task
        // started nothing.
        assertEquals(2, slowRequests.get())

        // A pause or cancel of a running task frees its slot once: one waiting task starts each time.
        DownloadManager.pause(app, url("/slow?1"))
        await(slow1, DownloadStatus.PAUSED)
        await(slow3, DownloadStatus.RUNNING)
        settle()
        // Exactly one more slow task started, and slow4 is still waiting.
        assertEquals(3, slowRequests.get())
        assertEquals(DownloadStatus.ENQUEUED, status(slow4))
        DownloadManager.cancel(app, url("/slow?2"))
        await(slow2, DownloadStatus.CANCELED)
        await(slow4, DownloadStatus.RUNNING)

        // Cancel-all stops the running tasks and drops the waiting one.
        val fifth = enqueue("/b", "fifth.bin")
        // The waiting fifth task is dropped from the queue at once, so none remain.
        DownloadManager.cancelAll()
        assertFalse(DownloadManager.haveDownloadTask())
        await(slow3, DownloadStatus.CANCELED)
        await(slow4, DownloadStatus.CANCELED)
        assertEquals(DownloadStatus.CANCELED, status(fifth))

        // After a restart, initialize takes up none of them again.
        DownloadManager.initialize(app, debug = false, callbackHandle = 0)
        assertFalse(DownloadManager.haveDownloadTask())
        settle()
        // Neither cancelled file is downloaded after the restart.
        assertFalse(File(dir, "third.bin").exists())
        assertFalse(File(dir, "fifth.bin").exists())
    }

    @Test
    fun initializeRequeuesEnqueuedRows() {
        val queued = UUID.randomUUID().toString()
        val done = UUID.randomUUID().toString()
        // Rows are written straight into the database before initialize, as a previous run would
        // leave them.
        dao().insertOrUpdateNewTask(
            DownloadTask(queued, url("/a"), DownloadStatus.ENQUEUED, 0, "q.bin", dir.path, headers, false, false, false)
        )
        dao().insertOrUpdateNewTask(
            DownloadTask(done, url("/b"), DownloadStatus.COMPLETE, 100, "d.bin", dir.path, headers, false, false, false)
        )
        DownloadManager.initialize(app, debug = false, callbackHandle = 0)
        await(queued, DownloadStatus.COMPLETE)
        assertArrayEquals(fileA, File(dir, "q.bin").readBytes())
        // Only the ENQUEUED row is downloaded again; the COMPLETE row is left alone.
        assertFalse(File(dir, "d.bin").exists())
    }
}
