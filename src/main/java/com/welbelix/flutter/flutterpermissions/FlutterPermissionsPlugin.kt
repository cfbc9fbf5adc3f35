/*
 * Exposes Android permission checks and requests to Dart over the flutter_permissions method
 * channel, answering 3 for granted and 2 for denied. Runtime permissions go through
 * PermissionManager, while install-unknown-apps and all-files access open a settings screen and
 * are answered in onActivityResult. Each pending request parks its Result in the shared
 * permissionGrant, which answers it and then clears it. Engine attach creates the channel;
 * activity attach registers the result listeners and builds the manager; final activity detach
 * removes both, and a later activity rebuilds the channel from the saved messenger.
 */
package com.welbelix.flutter.flutterpermissions

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.Settings
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.embedding.engine.plugins.activity.ActivityAware
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.MethodChannel.MethodCallHandler
import io.flutter.plugin.common.MethodChannel.Result
import io.flutter.plugin.common.PluginRegistry

class FlutterPermissionsPlugin : FlutterPlugin, MethodCallHandler, ActivityAware,
    PluginRegistry.ActivityResultListener, PluginRegistry.RequestPermissionsResultListener {
    companion object {
        /**
         * These codes tag the settings screens launched for a result, so onActivityResult can tell
         * which one returned; REQUEST_PERMISSION_CODE goes to the manager for single-permission
         * requests.
         */
        const val REQUEST_PERMISSION_CODE = 4097
        const val REQUEST_MANAGE_STORAGE_PERMISSION_CODE = 4098
        const val REQUEST_INSTALL_PERMISSION_CODE = 4099
        /**
         * Method names sent by the Dart side; each needs a matching branch in onMethodCall or the
         * call gets notImplemented.
         */
        const val PERMISSION_STATUS = "getPermissionStatus"
        const val REQUEST_PERMISSION = "requestPermission"
        const val REQUEST_PERMISSIONS = "requestPermissions"
        const val OPEN_SETTINGS = "openSettings"
        const val REQUEST_INSTALL_PERMISSION = "requestInstallPermission"
        const val REQUEST_MANAGE_EXTERNAL_STORAGE_PERMISSION =
            "requestManageExternalStoragePermission"
        const val MANAGE_EXTERNAL_STORAGE_PERMISSION_STATUS =
            "getManageExternalStoragePermissionStatus"

    }

    private var permissionManager: PermissionManager? = null
    private var activityBinding: ActivityPluginBinding? = null
    private var channel: MethodChannel? = null
    /**
     * Kept after tearDown so that setup can rebuild the channel for a new activity without a new
     * engine attach.
     */
    private var messenger: BinaryMessenger? = null

    /**
     * A single instance holding one Result at a time, so a new request replaces any Result that is
     * still waiting for an answer.
     */
    private var permissionGrant: PermissionGrant = PermissionGrant()

    /**
     * Turns manager callbacks into channel replies: 3 on grant, 2 on denial or error. Clearing
     * result after each reply keeps a second callback from answering the same Result, since a
     * Flutter Result may be answered only once.
     */
    class PermissionGrant : IPermissionGrant {
        var result: Result? = null
        override fun onPermissionGranted(permission: String) {
            result?.success(3)
            result = null
        }

        override fun onPermissionDenied(permissions: ArrayList<String>) {
            result?.success(2)
            result = null
        }

        override fun onPermissionError(e: Exception) {
            result?.success(2)
            result = null
        }

    }

    /**
     * Leaving the activity for good drops the listeners, the channel handler and the manager.
     */
    override fun onDetachedFromActivity() {
        tearDown()
    }

    /**
     * A config change moves the listeners to the recreated activity's binding, and its manager
     * takes over a request still waiting for its result.
     */
    override fun onDetachedFromActivityForConfigChanges() {
        activityBinding?.removeActivityResultListener(this)
        activityBinding?.removeRequestPermissionsResultListener(this)
    }

    override fun onReattachedToActivityForConfigChanges(binding: ActivityPluginBinding) {
        setup(binding)
    }

    override fun onAttachedToEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        // Only the channel exists at this point; permissionManager stays null until an activity
        // attaches.
        setupChannel(binding.binaryMessenger)
    }

    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        tearDownChannel()
    }

    private fun setupChannel(messenger: BinaryMessenger) {
        this.messenger = messenger
        channel = MethodChannel(
            messenger,
            "flutter_permissions"
        )
        channel!!.setMethodCallHandler(this)
    }

    private fun tearDownChannel() {
        channel?.setMethodCallHandler(null)
        channel = null
    }

    private fun setup(activityBinding: ActivityPluginBinding?) {
        // A new activity after tearDown takes up the channel again, while the engine stays.
        if (channel == null) messenger?.let { setupChannel(it) }
        // After a config change this adds the listeners again, as
        // onDetachedFromActivityForConfigChanges removed them from the old binding.
        this.activityBinding = activityBinding
        this.activityBinding?.addRequestPermissionsResultListener(this)
        this.activityBinding?.addActivityResultListener(this)
        // The manager exists only when an activity is attached; a request while it is null is
        // answered as denied.
        this.activityBinding?.activity?.let {
            permissionManager = PermissionManager(it, permissionGrant, permissionManager)
        }
    }

    private fun tearDown() {
        activityBinding?.removeActivityResultListener(this)
        activityBinding?.removeRequestPermissionsResultListener(this)
        activityBinding = null
        // Clearing the handler here is why setup must recreate the channel when another activity
        // arrives.
        channel?.setMethodCallHandler(null)
        channel = null
        permissionManager = null

    }

    /**
     * Opens the app's details page in system settings; onMethodCall replies true whether or not an
     * activity was there to start it.
     */
    private fun openSettings() {
        val activity = activityBinding?.activity
        val intent = Intent(
            Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
            Uri.parse("package:" + activity?.packageName)
        )
        intent.addCategory(Intent.CATEGORY_DEFAULT)
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        activity?.startActivity(intent)
    }

    /**
     * 请求安装应用权限
     */
    private fun requestInstallPermission(result: Result) {
        // Below Android O there is no per-app install permission to check, so the answer is 3 at
        // once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (activityBinding?.activity?.packageManager?.canRequestPackageInstalls() == true) {
                //用于检测是否有安装未知应用的权限，
                result.success(3);
            } else {

                try {
                    // The Result is stored before launching so that onActivityResult can answer
                    // it; the catch clears it so a failed launch is answered only once, with 2.
                    permissionGrant.result = result
                    val packageUri = Uri.parse("package:" + activityBinding?.activity?.packageName)
                    val intent = Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageUri)
                    activityBinding?.activity?.startActivityForResult(
                        intent,
                        REQUEST_INSTALL_PERMISSION_CODE
                    )

                } catch (e: Exception) {
                    permissionGrant.result = null
                    result.success(2)
                }
            }
        } else {
            result.success(3)
        }
    }

    /**
     * 请求外部存储管理权限
     */
    private fun requestManagerPermission(result: Result) {
        // Three tiers: from Android R all-files access is granted on a settings screen, from M to
        // Q it is the runtime read and write storage permissions, and below M it is granted at
        // install, giving 3.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            if (Environment.isExternalStorageManager()) {
                result.success(3)
            } else {
                try {
                    permissionGrant.result = result
                    val intent = Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION)
                    intent.data = Uri.parse("package:" + activityBinding?.activity?.packageName)
                    activityBinding?.activity?.startActivityForResult(
                        intent,
                        REQUEST_MANAGE_STORAGE_PERMISSION_CODE
                    )
                } catch (e: Exception) {
                    permissionGrant.result = null
                    result.success(2)
                }
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            permissionGrant.result = result
            // When no activity is attached the manager is null, so the elvis branch answers the
            // stored Result as denied.
            permissionManager?.requestMultiPermissions(
                arrayOf(
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                )
            ) ?: permissionGrant.onPermissionDenied(arrayListOf())
        } else {
            result.success(3)
        }
    }

    /**
     * Uses the same tiers as requestManagerPermission but only reads the current state without
     * asking.
     */
    private fun getManagerPermissionStatus(result: Result) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            if (Environment.isExternalStorageManager()) {
                result.success(3)
            } else {
                result.success(2)
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Both read and write must be granted.
            if (permissionManager?.getPermissionStatus(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
                permissionManager?.getPermissionStatus(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
            ) {
                result.success(3)
            } else {
                result.success(2)
            }
        } else {
            result.success(3)
        }
    }

    override fun onMethodCall(call: MethodCall, result: Result) {
        when (call.method) {
            PERMISSION_STATUS -> {
                val permission = call.argument<String>("permission")
                if (permission != null && permission.isNotEmpty()) {
                    // Dart sends the short name, so CAMERA is looked up as
                    // android.permission.CAMERA; a null status, as with no manager, is reported as
                    // 2.
                    val status =
                        permissionManager?.getPermissionStatus("android.permission.$permission")
                    if (status != null && status == PackageManager.PERMISSION_GRANTED) {
                        result.success(3)
                    } else {
                        result.success(2)
                    }
                } else {
                    result.success(2)
                }
            }
            REQUEST_INSTALL_PERMISSION -> {
                requestInstallPermission(result)
            }
            OPEN_SETTINGS -> {
                openSettings()
                result.success(true)
            }
            REQUEST_MANAGE_EXTERNAL_STORAGE_PERMISSION -> {
                requestManagerPermission(result)
            }
            MANAGE_EXTERNAL_STORAGE_PERMISSION_STATUS -> {
                getManagerPermissionStatus(result)
            }
            REQUEST_PERMISSION -> {
                // Stored before the manager is called so that its grant or denial callback finds
                // this Result.
                permissionGrant.result = result
                val permission = call.argument<String>("permission")
                permissionManager?.requestPermission(
                    REQUEST_PERMISSION_CODE,
                    "android.permission.$permission"
                ) ?: permissionGrant.onPermissionDenied(arrayListOf())
            }
            REQUEST_PERMISSIONS -> {
                permissionGrant.result = result
                // The permissions argument must be present. Each name is prefixed, so [CAMERA,
                // RECORD_AUDIO] becomes android.permission.CAMERA and
                // android.permission.RECORD_AUDIO.
                val permissions = call.argument<List<String>>("permissions")!!
                val permissionList = permissions.map { "android.permission.$it" }.toTypedArray()
                permissionManager?.requestMultiPermissions(permissionList) ?: permissionGrant.onPermissionDenied(arrayListOf())
            }
            else -> {
                result.notImplemented()
            }
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray,
    ): Boolean {

        // Every result is forwarded, and the manager receives the request code to work with;
        // returning false lets other listeners see the same result.
        this.permissionManager?.onRequestPermissionsResult(requestCode, permissions, grantResults)
        return false
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?): Boolean {
        // The grant state is read again after the screen returns rather than taken from
        // resultCode, and the stored Result is answered with 3 or 2 and then cleared.
        if (requestCode == REQUEST_MANAGE_STORAGE_PERMISSION_CODE) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                permissionGrant.result?.success(if (Environment.isExternalStorageManager()) 3 else 2)
                permissionGrant.result = null
            }
        } else if (requestCode == REQUEST_INSTALL_PERMISSION_CODE) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                permissionGrant.result?.success(
                    if
                            (activityBinding?.activity?.packageManager?.canRequestPackageInstalls() == true) 3 else 2
                )
                permissionGrant.result = null
            }
        }
        // Returning false lets other listeners handle the same activity result, including codes
        // this plugin ignores.
        return false

    }

    override fun onAttachedToActivity(binding: ActivityPluginBinding) {
        setup(binding)
    }


}
