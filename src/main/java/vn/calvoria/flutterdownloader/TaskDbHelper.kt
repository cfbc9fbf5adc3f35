/*
 * Owns the SQLite file that TaskDao works on, and creates its single task table, keyed by task_id,
 * the first time the file is opened. A synchronized companion getter hands out one helper for the
 * whole process, so every caller shares one database object.
 */
package vn.calvoria.flutterdownloader

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

class TaskDbHelper private constructor(context: Context) :
    SQLiteOpenHelper(context, "download_tasks.db", null, 1) {

    override fun onCreate(db: SQLiteDatabase) {
        db.execSQL(
            "CREATE TABLE task (task_id TEXT PRIMARY KEY, url TEXT, status INTEGER, progress INTEGER, " +
                "file_name TEXT, saved_dir TEXT, headers TEXT, show_notification INTEGER, " +
                "open_file_from_notification INTEGER, save_in_public_storage INTEGER)"
        )
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
    }

    companion object {
        private var instance: TaskDbHelper? = null

        @Synchronized
        fun getInstance(context: Context): TaskDbHelper {
            // Keeping the application context rather than the caller's means the singleton never
            // holds on to an activity. @Synchronized makes concurrent first calls build only one
            // helper.
            return instance ?: TaskDbHelper(context.applicationContext).also { instance = it }
        }
    }
}
