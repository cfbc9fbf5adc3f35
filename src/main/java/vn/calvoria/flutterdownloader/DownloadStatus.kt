package vn.calvoria.flutterdownloader

/**
 * Stored in the task table by ordinal.
 */
enum class DownloadStatus {
    ENQUEUED, RUNNING, COMPLETE, FAILED, PAUSED, CANCELED
}
