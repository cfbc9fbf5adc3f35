/*
 * Immutable record pairing a download id string with its DownloadStatus.
 */
package vn.calvoria.flutterdownloader

data class DownloadStatusState(
    val id: String, val updateState: DownloadStatus,
)
