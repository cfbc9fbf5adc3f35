/*
 * Pushes install events to Flutter over an event channel, each one a map with methodName and data
 * keys. One shared instance takes the stream sink in onListen and drops it in onCancel.
 * notifyAppInstalled, called from the package broadcast receiver, sends only while a sink is held,
 * so events raised with no Dart listener are lost.
 */
package com.syrenor.flutter.install.method

import com.syrenor.android.utils.Logger
import io.flutter.plugin.common.EventChannel

class InstallEventHandler private constructor() : EventChannel.StreamHandler {
    private var eventSink: EventChannel.EventSink? = null

    /**
     * 发送事件
     * @param methodName String 事件名称
     * @param data Any? 数据
     */
    private fun sendEvent(methodName: String, data: Any?) {
        Logger.getInstance().log("InstallResultEvent methodName = $methodName")
        val map = hashMapOf<String, Any>()
        if (methodName.isNotEmpty()) {
            map["methodName"] = methodName
        }
        // Null data leaves out the data key; the map is sent only if at least one key was set.
        data?.let { map["data"] = it }
        if (map.isNotEmpty()) {
            eventSink?.success(map)
        }
    }

    fun notifyAppInstalled(packageName: String?) {
        Logger.getInstance().log("InstallResultEvent appInstallSuc $packageName")
        //发送事件，当前安装的程序安装完成
        if (packageName?.isNotEmpty() == true) {
            sendEvent("appInstallSuc", packageName)
        }
    }

    override fun onCancel(arguments: Any?) {
        eventSink = null
    }


    override fun onListen(arguments: Any?, events: EventChannel.EventSink?) {
        eventSink = events
    }

    companion object {

        /**
         * Created lazily under a lock, so every caller shares one instance and one sink.
         */
        val instance: InstallEventHandler by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { InstallEventHandler() }
    }
}
