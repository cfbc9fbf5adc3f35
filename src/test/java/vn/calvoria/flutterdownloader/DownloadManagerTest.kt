package vn.calvoria.flutterdownloader

import android.app.AlarmManager
import android.app.Application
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
import kotlin.random.Random

@RunWith(RobolectricTestRunner::class)
class DownloadManagerTest {
    private val app: Application = RuntimeEnvironment.getApplication()
    private val fileA = Random(1).nextBytes(70000)
    private val fileB = Random(2).nextBytes(30000)
    private val headers = "{\"X-Token\":\"t1\"}"
    private lateinit var server: HttpServer
    private lateinit var heart: ServiceController<HeartService>
    private lateinit var dir: File
    @Volatile
    private var serving = true

    @Before
    fun setUp() {
        resetDb()
        dir = app.filesDir
        server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        server.executor = Executors.newCachedThreadPool()
        for ((path, body) in listOf("/a" to fileA, "/b" to fileB)) {
            server.createContext(path) { ex ->
                // Answers only requests that carry the task's headers.
                if (ex.requestHeaders.getFirst("X-Token") != "t1") {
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
        server.start()
        heart = Robolectric.buildService(HeartService::class.java).create()
    }

    @After
    fun tearDown() {
        serving = false
        heart.destroy()
        server.stop(0)
        resetDb()
    }

    private fun resetDb() {
        val field = TaskDbHelper::class.java.getDeclaredField("instance")
        field.isAccessible = true
        (field.get(null) as TaskDbHelper?)?.close()
        field.set(null, null)
        app.deleteDatabase("download_tasks.db")
    }

    private fun url(path: String) = "http://127.0.0.1:${server.address.port}$path"

    private fun dao() = TaskDao(TaskDbHelper.getInstance(app))

    private fun enqueue(path: String, filename: String) =
        DownloadManager.enqueue(app, url(path), dir.path, filename, headers, debug = false, callbackHandle = 0).toString()

    /** Delivers HeartService starts and main-looper posts until the task reaches the status. */
    private fun await(taskId: String, status: DownloadStatus): DownloadTask {
        val end = System.currentTimeMillis() + 15000
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            while (true) {
                heart.withIntent(shadowOf(app).nextStartedService ?: break).startCommand(0, 0)
            }
            val task = dao().loadAllTasks().first { it.taskId == taskId }
            if (task.status == status) return task
            assertTrue("$taskId is ${task.status}", System.currentTimeMillis() < end)
            Thread.sleep(20)
        }
    }

    @Test
    fun enqueuedFilesArriveWholeAndComplete() {
        // The service arms its heartbeat alarm when it starts.
        assertNotNull(shadowOf(heart.get().getSystemService(AlarmManager::class.java)).peekNextScheduledAlarm())
        val a = enqueue("/a", "a.bin")
        val b = enqueue("/b", "b.bin")
        assertEquals(100, await(a, DownloadStatus.COMPLETE).progress)
        assertEquals(100, await(b, DownloadStatus.COMPLETE).progress)
        assertArrayEquals(fileA, File(dir, "a.bin").readBytes())
        assertArrayEquals(fileB, File(dir, "b.bin").readBytes())
        assertFalse(DownloadManager.haveDownloadTask())
    }

    @Test
    fun missingUrlEndsFailed() {
        val task = enqueue("/missing", "missing.bin")
        await(task, DownloadStatus.FAILED)
        assertFalse(File(dir, "missing.bin").exists())
    }

    @Test
    fun channelCancelStopsRunningDownload() {
        val task = enqueue("/slow", "slow.bin")
        await(task, DownloadStatus.RUNNING)
        ChannelUtils.cancel(app, task)
        await(task, DownloadStatus.PAUSED)
        assertTrue(File(dir, "slow.bin").length() < 10_000_000)
    }

    @Test
    fun twoRunAtOnceAndCancelPauseCancelAllStopThem() {
        val slow1 = enqueue("/slow?1", "s1.bin")
        val slow2 = enqueue("/slow?2", "s2.bin")
        val third = enqueue("/a", "third.bin")
        await(slow1, DownloadStatus.RUNNING)
        await(slow2, DownloadStatus.RUNNING)
        // A third task waits while two run; cancel by url takes it off the queue.
        assertTrue(DownloadManager.haveDownloadTask())
        DownloadManager.cancel(app, url("/a"))
        assertFalse(DownloadManager.haveDownloadTask())
        DownloadManager.pause(app, url("/slow?1"))
        await(slow1, DownloadStatus.PAUSED)
        assertEquals(DownloadStatus.RUNNING, await(slow2, DownloadStatus.RUNNING).status)
        DownloadManager.cancelAll()
        await(slow2, DownloadStatus.PAUSED)
        assertEquals(DownloadStatus.ENQUEUED, await(third, DownloadStatus.ENQUEUED).status)
    }

    @Test
    fun initializeRequeuesEnqueuedRows() {
        val queued = UUID.randomUUID().toString()
        val done = UUID.randomUUID().toString()
        dao().insertOrUpdateNewTask(
            DownloadTask(queued, url("/a"), DownloadStatus.ENQUEUED, 0, "q.bin", dir.path, headers, false, false, false)
        )
        dao().insertOrUpdateNewTask(
            DownloadTask(done, url("/b"), DownloadStatus.COMPLETE, 100, "d.bin", dir.path, headers, false, false, false)
        )
        DownloadManager.initialize(app, debug = false, callbackHandle = 0)
        await(queued, DownloadStatus.COMPLETE)
        assertArrayEquals(fileA, File(dir, "q.bin").readBytes())
        assertFalse(File(dir, "d.bin").exists())
    }
}
