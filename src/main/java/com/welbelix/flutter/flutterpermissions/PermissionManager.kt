package com.welbelix.flutter.flutterpermissions

import android.app.Activity
import android.content.pm.PackageManager
import android.os.Build
import android.os.Process

/**
 * Checks and requests runtime permissions for the activity and reports the outcome to the grant.
 * The manager of a recreated activity takes over the previous one's request still waiting.
 */
class PermissionManager(
    private val activity: Activity,
    private val grant: IPermissionGrant,
    previous: PermissionManager? = null
) {

    private var pendingCode: Int = previous?.pendingCode ?: -1
    private var pendingPermissions: Array<String> = previous?.pendingPermissions ?: emptyArray()

    /**
     * PackageManager.PERMISSION_GRANTED (0) or PERMISSION_DENIED.
     */
    fun getPermissionStatus(permission: String): Int {
        return activity.checkPermission(permission, Process.myPid(), Process.myUid())
    }

    fun requestPermission(requestCode: Int, permission: String) {
        request(requestCode, arrayOf(permission))
    }

    fun requestMultiPermissions(permissions: Array<String>) {
        request(REQUEST_MULTI_PERMISSIONS_CODE, permissions)
    }

    private fun request(requestCode: Int, permissions: Array<String>) {
        try {
            val missing = permissions.filter { getPermissionStatus(it) != PackageManager.PERMISSION_GRANTED }
            if (missing.isEmpty()) {
                permissions.forEach { grant.onPermissionGranted(it) }
            } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                // Before M permissions are granted at install only, so a missing one cannot be asked for.
                grant.onPermissionDenied(ArrayList(missing))
            } else {
                pendingCode = requestCode
                pendingPermissions = permissions
                activity.requestPermissions(missing.toTypedArray(), requestCode)
            }
        } catch (e: Exception) {
            grant.onPermissionError(e)
        }
    }

    /**
     * Results for other request codes are left alone; an empty result (an interrupted request)
     * counts as denied.
     */
    fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        if (requestCode != pendingCode) {
            return
        }
        pendingCode = -1
        val denied = if (grantResults.isEmpty()) {
            pendingPermissions.toList()
        } else {
            permissions.filterIndexed { i, _ -> grantResults.getOrNull(i) != PackageManager.PERMISSION_GRANTED }
        }
        if (denied.isEmpty()) {
            pendingPermissions.forEach { grant.onPermissionGranted(it) }
        } else {
            grant.onPermissionDenied(ArrayList(denied))
        }
    }

    companion object {
        const val REQUEST_MULTI_PERMISSIONS_CODE = 4100
    }
}
