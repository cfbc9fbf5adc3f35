package com.syrenor.flutter.example

import android.app.Activity
import android.content.Intent
import com.syrenor.flutter.install.InstallPlugin
import com.welbelix.flutter.flutterpermissions.FlutterPermissionsPlugin
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.embedding.engine.plugins.activity.ActivityAware
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.EventChannel
import io.flutter.plugin.common.MethodChannel

/**
 * Attaches the install and permissions plug-ins to an activity as the Flutter engine would, and
 * calls their channels in Dart's place. The activity hands its permission and activity results to
 * onRequestPermissionsResult and onActivityResult.
 */
class ExampleHost(activity: Activity) {
    private val messenger = BinaryMessenger()
    private val engineBinding = FlutterPlugin.FlutterPluginBinding(activity.applicationContext, messenger)
    private val activityBinding = ActivityPluginBinding(activity)
    private val plugins = listOf<FlutterPlugin>(InstallPlugin(), FlutterPermissionsPlugin())

    private val installChannel = MethodChannel(messenger, "com.syrenor.flutter/install_plugin")
    private val installResultEvent = EventChannel(messenger, "com.syrenor.flutter/install_result_event")
    private val permissionsChannel = MethodChannel(messenger, "flutter_permissions")

    fun attach() {
        plugins.forEach {
            it.onAttachedToEngine(engineBinding)
            (it as ActivityAware).onAttachedToActivity(activityBinding)
        }
    }

    fun detach() {
        plugins.forEach {
            (it as ActivityAware).onDetachedFromActivity()
            it.onDetachedFromEngine(engineBinding)
        }
    }

    /** Answers true once the installer is started, false otherwise. */
    fun installApk(file: String, fileAuthority: String, result: MethodChannel.Result) {
        installChannel.invokeMethod("installApk", mapOf("file" to file, "fileAuthority" to fileAuthority), result)
    }

    /** Receives {methodName: appInstallSuc, data: package} for each package added, replaced or removed. */
    fun listenInstallResults(events: EventChannel.EventSink) {
        installResultEvent.listen(null, events)
    }

    /** Dart cancels its subscription to the install results. */
    fun cancelInstallResults() {
        installResultEvent.cancel(null)
    }

    /** One of the seven permission methods; arguments as Dart sends them, e.g. {permission: CAMERA}. */
    fun callPermissions(method: String, arguments: Map<String, Any>?, result: MethodChannel.Result) {
        permissionsChannel.invokeMethod(method, arguments, result)
    }

    fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        activityBinding.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        activityBinding.onActivityResult(requestCode, resultCode, data)
    }
}
