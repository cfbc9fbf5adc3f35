/*
 * Stores download task records in one SQLite table, reached through the shared databases of
 * TaskDbHelper. insertOrUpdateNewTask writes a whole task. After that, only status and progress
 * change, through updateTask or updateStatusByUrl. loadAllTasks rebuilds every row into a
 * DownloadTask. Status is stored as the enum ordinal and flags as integers, so reading rows back
 * depends on DownloadStatus keeping its order.
 */
package vn.calvoria.flutterdownloader

import android.content.ContentValues
import android.database.sqlite.SQLiteDatabase

class TaskDao(private val dbHelper: TaskDbHelper) {

    fun insertOrUpdateNewTask(task: DownloadTask) {
        val values = ContentValues().apply {
            put("task_id", task.taskId)
            put("url", task.url)
            put("status", task.status.ordinal)
            put("progress", task.progress)
            put("file_name", task.filename)
            put("saved_dir", task.savedDir)
            put("headers", task.headers)
            put("show_notification", task.showNotification)
            put("open_file_from_notification", task.openFileFromNotification)
            put("save_in_public_storage", task.saveInPublicStorage)
        }
        // CONFLICT_REPLACE deletes any row that has the same task_id primary key and then inserts
        // this one. Calling again with an existing id therefore overwrites every column instead of
        // failing.
        dbHelper.writableDatabase.insertWithOnConflict("task", null, values, SQLiteDatabase.CONFLICT_REPLACE)
    }

    fun updateTask(taskId: String, status: DownloadStatus, progress: Int) {
        val values = ContentValues().apply {
            put("status", status.ordinal)
            put("progress", progress)
        }
        // Only status and progress change here. An unknown taskId matches no row, so the update
        // does nothing.
        dbHelper.writableDatabase.update("task", values, "task_id = ?", arrayOf(taskId))
    }

    /**
     * Sets the status of the url's tasks that are still waiting or running.
     */
    fun updateStatusByUrl(url: String, status: DownloadStatus) {
        val values = ContentValues().apply {
            put("status", status.ordinal)
        }
        // The ordinals are passed as strings to fill the two placeholders of the IN clause. The
        // arguments line up as the url first, then ENQUEUED, then RUNNING.
        val unfinished = arrayOf(DownloadStatus.ENQUEUED, DownloadStatus.RUNNING).map { it.ordinal.toString() }
        dbHelper.writableDatabase.update("task", values, "url = ? AND status IN (?, ?)", arrayOf(url) + unfinished)
    }

    fun loadAllTasks(): List<DownloadTask> {
        val tasks = ArrayList<DownloadTask>()
        dbHelper.readableDatabase.query("task", null, null, null, null, null, null).use { cursor ->
            while (cursor.moveToNext()) {
                tasks.add(
                    DownloadTask(
                        cursor.getString(cursor.getColumnIndexOrThrow("task_id")),
                        cursor.getString(cursor.getColumnIndexOrThrow("url")),
                        DownloadStatus.values()[cursor.getInt(cursor.getColumnIndexOrThrow("status"))],
                        cursor.getInt(cursor.getColumnIndexOrThrow("progress")),
                        cursor.getString(cursor.getColumnIndexOrThrow("file_name")),
                        cursor.getString(cursor.getColumnIndexOrThrow("saved_dir")),
                        cursor.getString(cursor.getColumnIndexOrThrow("headers")),
                        cursor.getInt(cursor.getColumnIndexOrThrow("show_notification")) == 1,
                        cursor.getInt(cursor.getColumnIndexOrThrow("open_file_from_notification")) == 1,
                        cursor.getInt(cursor.getColumnIndexOrThrow("save_in_public_storage")) == 1
                    )
                )
            }
        }
        return tasks
    }
}
