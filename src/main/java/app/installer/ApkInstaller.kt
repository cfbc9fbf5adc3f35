package app.installer

import android.app.Activity
import android.content.Intent
import androidx.core.content.FileProvider
import java.io.File

/**
 * Hands an apk file to the system package installer through a content uri.
 */
object ApkInstaller {
    private const val APK_MIME_TYPE = "application/vnd.android.package-archive"

    /**
     * False without an activity or when the file does not exist; true once the installer is started.
     */
    fun install(filePath: String, fileAuthority: String, activity: Activity?): Boolean {
        if (activity == null) {
            return false
        }
        val file = File(filePath)
        if (!file.isFile) {
            return false
        }
        val uri = FileProvider.getUriForFile(activity, fileAuthority, file)
        val intent = Intent(Intent.ACTION_VIEW).apply {
            setDataAndType(uri, APK_MIME_TYPE)
            addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        activity.startActivity(intent)
        return true
    }
}
