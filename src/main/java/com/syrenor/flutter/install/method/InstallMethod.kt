/*
 * Handles the installApk method-channel call by passing a file path and an authority string to
 * ApkInstaller together with this handler's activity, which may be null, and replies with whatever
 * the installer returns.
 */
package com.syrenor.flutter.install.method

import android.app.Activity
import app.installer.ApkInstaller
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

class InstallMethod : MethodChannel.MethodCallHandler {
    var activity: Activity? = null

    /**
     * 安装应用
     */
    private fun installApk(call: MethodCall, result: MethodChannel.Result) {
        try {
            val fileAuthority = call.argument<String>("fileAuthority")
            val filePath = call.argument<String>("file")
            // Both file and fileAuthority must be non-empty; a missing or empty argument, or any
            // exception from the installer, is answered with false rather than an error.
            if (filePath?.isNotEmpty() == true && fileAuthority != null && fileAuthority.isNotEmpty()) {
                result.success(ApkInstaller.install(filePath, fileAuthority, activity))
            } else {
                result.success(false)
            }
        } catch (e: Exception) {
            result.success(false)
        }
    }

    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        if (call.method == "installApk") {
            installApk(call, result)
        } else {
            result.notImplemented()
        }
    }


}
