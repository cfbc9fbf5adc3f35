/*
 * Listens for package added, replaced and removed broadcasts and passes the affected package name
 * to the shared InstallEventHandler, which forwards it to Flutter.
 */
package com.syrenor.flutter.install.logic.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.syrenor.android.utils.Logger
import com.syrenor.flutter.install.method.InstallEventHandler

class UpdateReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
        val action = intent?.action
        Logger.getInstance().log("UpdateReceiver action = $action")
        if (action == Intent.ACTION_PACKAGE_ADDED ||
                action == Intent.ACTION_PACKAGE_REPLACED ||
                action == Intent.ACTION_PACKAGE_REMOVED ||
                action == Intent.ACTION_MY_PACKAGE_REPLACED
        ) {
            // The name is the data URI's scheme-specific part, so package:com.example.app gives
            // com.example.app; a null or empty name is dropped by notifyAppInstalled.
            val packageName = intent?.data?.schemeSpecificPart
            InstallEventHandler.instance.notifyAppInstalled(packageName)
        }
    }
}
