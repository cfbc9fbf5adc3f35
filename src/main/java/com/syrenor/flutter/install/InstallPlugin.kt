/*
 * Flutter plugin that connects an install method channel and an install-result event channel to
 * the engine, and listens for package add, remove and replace broadcasts. Attaching to the engine
 * sets all three up, and detaching from the engine clears them. The activity callbacks hand the
 * current activity to InstallMethod, or clear it, so it can use the activity while one is
 * attached.
 */
package com.syrenor.flutter.install

import android.content.Context
import android.content.IntentFilter
import com.syrenor.flutter.install.logic.receiver.UpdateReceiver
import com.syrenor.flutter.install.method.InstallEventHandler
import com.syrenor.flutter.install.method.InstallMethod
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.embedding.engine.plugins.activity.ActivityAware
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.EventChannel
import io.flutter.plugin.common.MethodChannel

class InstallPlugin : FlutterPlugin, ActivityAware {

    private var installChannel: MethodChannel? = null
    private var installMethod: InstallMethod? = null
    private var installResultEvent: EventChannel? = null

    /**
     * Lazy, so setup and tearDown register and unregister the same receiver instance.
     */
    private val receiver by lazy { UpdateReceiver() }


    private fun setup(
        context: Context,
        messenger: BinaryMessenger
    ) {
        // These channel names must match the ones the Dart side uses.
        installChannel =  MethodChannel(messenger, "com.syrenor.flutter/install_plugin").apply {
            installMethod = InstallMethod().also {
                setMethodCallHandler(it)
            }
        }

        installResultEvent = EventChannel(messenger, "com.syrenor.flutter/install_result_event").apply {
            // Uses one shared handler instance, so all event streams go through the same object.
            setStreamHandler(InstallEventHandler.instance)
        }

        // If registration fails, the error is logged and the channels stay usable.
        try {
            IntentFilter().apply {
                // Package broadcasts carry package: data URIs, so the filter needs this scheme to
                // match them.
                addDataScheme("package")
                addAction("android.intent.action.PACKAGE_ADDED")
                addAction("android.intent.action.PACKAGE_REMOVED")
                addAction("android.intent.action.PACKAGE_REPLACED")
            }.also {
                context.registerReceiver(receiver, it)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun tearDown(context: Context) {
        installChannel?.apply {
            // Handlers are removed before the references are dropped, so the messenger stops
            // calling into this plugin.
            setMethodCallHandler(null)
        }
        installChannel = null
        installMethod = null
        installResultEvent?.apply {
            setStreamHandler(null)
        }
        installResultEvent = null
        // Unregistering a receiver that is not registered throws, for example after a failed
        // setup, so the error is caught and logged.
        try {
            context.unregisterReceiver(receiver)
        }catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onAttachedToEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        setup(
            context = binding.applicationContext,
            messenger = binding.binaryMessenger,
        )
    }

    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        tearDown(binding.applicationContext)
    }

    override fun onAttachedToActivity(binding: ActivityPluginBinding) {
        // installMethod is created at engine attach, and the safe call skips this if it is absent.
        installMethod?.activity = binding.activity
    }

    /**
     * Cleared while the activity is recreated, so the old activity is not kept, and set again on
     * reattach.
     */
    override fun onDetachedFromActivityForConfigChanges() {
        installMethod?.activity = null
    }

    override fun onReattachedToActivityForConfigChanges(binding: ActivityPluginBinding) {
        installMethod?.activity = binding.activity
    }

    override fun onDetachedFromActivity() {
        installMethod?.activity = null
    }
}
