/*
 * Queues download workers and starts a task only while fewer than two are counted as running,
 * tracking running tasks by url. enqueue and initialize add RunnableTask entries to waitQueue, and
 * checkDownloadQueue moves the oldest one to the executor and records its Future in futureMap. A
 * slot is given back through release, called by the download callbacks and by cancel, pause and
 * cancelAll, which also cancel the Future and leave a status in stopStates for the worker to read
 * through stopState.
 */
package vn.calvoria.flutterdownloader

import android.content.Context
import android.os.Build

import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ConcurrentLinkedQueue
import java.util.concurrent.Executors
import java.util.concurrent.Future
import java.util.concurrent.ThreadFactory
import java.util.concurrent.atomic.AtomicInteger

/**
 * Singleton download manager with concurrent download queue control.
 */
object DownloadManager {

    /**
     * Taken by cancel, pause, cancelAll, checkDownloadQueue and the download callbacks; enqueue
     * and initialize add to waitQueue without it.
     */
    private val lock = Any()

    /**
     * Tasks submitted and not yet released; checkDownloadQueue raises it after submit and
     * decrement lowers it.
     */
    private val runningCount = AtomicInteger(0)

    /**
     * Future of each started task by url; while an entry exists, its slot is still counted in
     * runningCount.
     */
    private val futureMap = ConcurrentHashMap<String, Future<*>>()

    /**
     * The status that a task stopped by cancel, pause or cancelAll should report, by url.
     */
    private val stopStates = ConcurrentHashMap<String, DownloadStatus>()

    /**
     * A cached pool makes threads as needed, so the limit of two running downloads comes only from
     * runningCount.
     */
    private val executor = Executors.newCachedThreadPool(threadFactory())

    /**
     * Tasks not yet started, taken oldest first by checkDownloadQueue.
     */
    private val waitQueue: ConcurrentLinkedQueue<RunnableTask> = ConcurrentLinkedQueue()


    /**
     * Clears any status left for the url so its new worker does not report an old stop; it always
     * returns true, so the caller always counts the task.
     */
    private fun submit(url: String, runnable: Runnable): Boolean {
        synchronized(lock) {
            stopStates.remove(url)
            futureMap[url] = executor.submit(runnable)
        }
        return true
    }

    /**
     * Takes a started task's Future off the map and releases its slot. Only the caller that takes
     * it releases, so each started task does so once; with a status, the task is stopped and its
     * worker reports that status.
     */
    private fun release(url: String, status: DownloadStatus? = null) {
        val future = futureMap.remove(url) ?: return
        if (status != null) {
            stopStates[url] = status
            // The status is stored before the cancel interrupts the thread, so a worker woken by
            // the interrupt can already find it through stopState.
            future.cancel(true)
        }
        decrement()
    }

    /**
     * Stops the url's running task, and leaves the rows of its waiting or running tasks with the
     * status, so that initialize does not start them again; then the next waiting task starts.
     */
    private fun stop(context: Context, url: String, status: DownloadStatus) {
        release(url, status)
        TaskDao(TaskDbHelper.getInstance(context)).updateStatusByUrl(url, status)
        HeartService.start(context)
    }

    /**
     * The status a worker stopped by cancel, pause or cancelAll reports, or null.
     */
    fun stopState(url: String): DownloadStatus? {
        // Removing means each status is handed out once; a second call for the same url returns
        // null.
        return stopStates.remove(url)
    }

    private fun decrement() {
        // A count below zero is put back to zero, so later checks never see a negative value.
        val count = runningCount.decrementAndGet()
        if (count < 0) {
            runningCount.set(0)
        }
    }

    private fun isContinueDownload(): Boolean {
        val current = runningCount.get()
        log("isWaitDownload $current")
        // Two is the limit: with 0 or 1 running this returns true, with 2 it returns false.
        return current < 2
    }

    private fun threadFactory(): ThreadFactory {
        // The runnable is asserted non-null before a thread is built.
        return ThreadFactory { runnable: Runnable? ->
            newDispatcherThread(
                runnable!!
            )
        }
    }

    private fun newDispatcherThread(runnable: Runnable): Thread {
        val result: Thread = Thread(runnable,"Download Dipatcher ")
        // Pool threads are not daemons, so a running download keeps the JVM from exiting.
        result.isDaemon = false
        return result
    }

    fun cancel(context: Context, url: String) {
        synchronized(lock) {
            if (url.isNotEmpty()) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    waitQueue.removeIf { task -> cancelMatchesUrl(url, task) }
                } else {
                    // Before API 24 there is no removeIf, so the queue is copied, emptied and
                    // refilled with the tasks whose url differs, in their order.
                    val cloneQueue: ConcurrentLinkedQueue<RunnableTask> =
                        ConcurrentLinkedQueue()
                    cloneQueue.addAll(waitQueue)
                    waitQueue.clear()

                    val updatedQueue: ConcurrentLinkedQueue<RunnableTask> =
                        ConcurrentLinkedQueue()
                    if (!cloneQueue.isEmpty()) {
                        for (task in cloneQueue) {
                            if (task.url != url) {
                                updatedQueue.add(task)
                            }
                        }
                    }
                    if (!updatedQueue.isEmpty()) {
                        waitQueue.addAll(updatedQueue)
                    }
                }
                // Runs even when nothing with the url was waiting or started: release then returns
                // early, but the rows are still set to CANCELED.
                stop(context, url, DownloadStatus.CANCELED)
            }
        }
    }

    private fun cancelMatchesUrl(url: String, task: RunnableTask): Boolean {
        return task.url == url
    }


    fun cancelAll() {
        synchronized(lock) {
            // Waiting tasks are dropped too, and their rows end CANCELED.
            while (true) {
                val task = waitQueue.poll() ?: break
                (task.runnable as? DownloadWorker)?.cancelWaiting()
            }
            // Each started task gets CANCELED stored, its Future cancelled and its slot freed.
            for (url in futureMap.keys) {
                release(url, DownloadStatus.CANCELED)
            }
        }
    }

    fun checkDownloadQueue() {
        synchronized(lock) {
            // Starts at most one task per call: with runningCount at 1 it polls the oldest task,
            // submits it and raises the count to 2, and the next call then starts nothing until a
            // release; an empty queue leaves the count unchanged.
            if (isContinueDownload()) {
                val task = waitQueue.poll()
                if (task != null) {
                    if (submit(task.url, task.runnable)) {
                        runningCount.incrementAndGet()
                    }
                }
            }
        }
    }

    fun downloadComplete(context: Context, url: String) {
        synchronized(lock) {
            // Releases the running slot, unless cancel or pause already did, before HeartService
            // is started again.
            release(url)
            HeartService.start(context)
        }
    }

    /**
     * Same as downloadComplete: if cancel or pause already released the url, nothing is
     * decremented again.
     */
    fun downloadFailure(context: Context, url: String) {
        synchronized(lock) {
            release(url)
            HeartService.start(context)
        }
    }

    /**
     * Also releases only if cancel or pause has not already done so.
     */
    fun downloadPause(context: Context, url: String) {
        synchronized(lock) {
            release(url)
            HeartService.start(context)
        }
    }

    @Suppress("DEPRECATION")
    fun enqueue(
        context: Context,
        url: String,
        savedDir: String,
        filename: String?,
        headers: String,
        timeout: Int = 15000,
        debug: Boolean,
        step: Int = 10,
        ignoreSsl: Boolean = false,
        showNotification: Boolean = false,
        clickToOpenDownloadedFile: Boolean = false,
        callbackHandle: Long,
        saveInPublicStorage: Boolean = false
    ): UUID {
        // A fresh task id is returned to the caller, but running tasks are tracked by url, so two
        // tasks for one url share a single futureMap entry.
        val taskId: UUID = UUID.randomUUID()
        waitQueue.add(
            RunnableTask(
                DownloadWorker(
                    context.applicationContext,
                    taskId,
                    url,
                    savedDir,
                    filename,
                    headers,
                    timeout,
                    debug,
                    step,
                    ignoreSsl,
                    showNotification,
                    clickToOpenDownloadedFile,
                    callbackHandle,
                    saveInPublicStorage
                ), url
            )
        )

        HeartService.start(context)

        return taskId
    }

    fun haveDownloadTask(): Boolean {
        // Only waiting tasks count; started ones are no longer in the queue.
        return if (waitQueue.isNotEmpty()) {
            log("haveDownloadTask true")
            true
        } else {
            log("haveDownloadTask false")
            false
        }
    }

    @Suppress("DEPRECATION")
    fun initialize(
        context: Context,
        timeout: Int = 15000,
        debug: Boolean,
        step: Int = 10,
        ignoreSsl: Boolean = false,
        callbackHandle: Long
    ) {
        val dbHelper = TaskDbHelper.getInstance(context)
        val dao = TaskDao(dbHelper)


        // Rows still ENQUEUED or RUNNING are queued again with their stored id, url, path, headers
        // and notification options, while timeout, debug, step, ignoreSsl and callbackHandle come
        // from this call.
        val taskInDb = dao.loadAllTasks()
        for (item in taskInDb) {
            if (item.status == DownloadStatus.ENQUEUED || item.status == DownloadStatus.RUNNING) {
                waitQueue.add(RunnableTask(DownloadWorker(
                    context.applicationContext,
                    UUID.fromString(item.taskId),
                    item.url,
                    item.savedDir,
                    item.filename,
                    item.headers,
                    timeout,
                    debug,
                    step,
                    ignoreSsl,
                    item.showNotification,
                    item.openFileFromNotification,
                    callbackHandle,
                    item.saveInPublicStorage
                ), item.url))
            }
        }
        var countTask = runningCount.get()
        // Starts HeartService once per free slot: twice with 0 running, once with 1. countTask is
        // a local copy, so runningCount is unchanged.
        if (waitQueue.isNotEmpty() && countTask < 2) {
            while (countTask < 2) {
                HeartService.start(context)

                countTask += 1
            }
        }
    }

    fun pause(context: Context, url: String) {
        synchronized(lock) {
            if (url.isNotEmpty()) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    // Removes waiting tasks for the url the same way cancel does, then stops the
                    // url with PAUSED.
                    waitQueue.removeIf { task -> pauseMatchesUrl(url, task) }
                } else {
                    val cloneQueue: ConcurrentLinkedQueue<RunnableTask> =
                        ConcurrentLinkedQueue()
                    cloneQueue.addAll(waitQueue)
                    waitQueue.clear()

                    val updatedQueue: ConcurrentLinkedQueue<RunnableTask> =
                        ConcurrentLinkedQueue()
                    if (!cloneQueue.isEmpty()) {
                        for (task in cloneQueue) {
                            if (task.url != url) {
                                updatedQueue.add(task)
                            }
                        }
                    }
                    if (!updatedQueue.isEmpty()) {
                        waitQueue.addAll(updatedQueue)
                    }

                }
                stop(context, url, DownloadStatus.PAUSED)
            }
        }
    }

    private fun pauseMatchesUrl(url: String, task: RunnableTask): Boolean {
        return task.url == url
    }

    /**
     * Has no body, so the log calls in this object write nothing.
     */
    private fun log(message: String) {
    }


}
