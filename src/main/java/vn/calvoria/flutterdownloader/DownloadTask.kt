package vn.calvoria.flutterdownloader

/**
 * One row of the task table.
 */
data class DownloadTask(
    val taskId: String,
    val url: String,
    val status: DownloadStatus,
    val progress: Int,
    val filename: String?,
    val savedDir: String,
    val headers: String,
    val showNotification: Boolean,
    val openFileFromNotification: Boolean,
    val saveInPublicStorage: Boolean
)
