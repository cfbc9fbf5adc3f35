/*
 * An install plug-in is tested both through the example host and through its Flutter method
 * channel. Answers records every reply in arrival order, acting as both a method result and an
 * event sink, so each test compares the list with what Dart would receive. The tests check three
 * things. The installer starts only for a file that exists. After a config-change reattach, the
 * installer starts from the new activity. Package-added broadcasts reach the event listener until
 * the host cancels.
 */
package com.syrenor.flutter.install

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Looper
import com.syrenor.flutter.example.ExampleHost
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.EventChannel
import io.flutter.plugin.common.MethodChannel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File

/** Answers collected as Dart would receive them. */
class Answers : MethodChannel.Result, EventChannel.EventSink {
    /**
     * Replies are kept in arrival order; notImplemented is recorded as the string "notImplemented"
     * so it can be compared in the same list.
     */
    val values = mutableListOf<Any?>()
    override fun success(result: Any?) {
        values.add(result)
    }

    override fun notImplemented() {
        values.add("notImplemented")
    }
}

@RunWith(RobolectricTestRunner::class)
class InstallPluginTest {
    /**
     * Each test gets a fresh, fully set-up activity, and the host is attached to it before any
     * call.
     */
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    private val host = ExampleHost(activity).apply { attach() }

    @Test
    fun installApkStartsInstallerForExistingFileOnly() {
        // Two bytes are enough, since the path only has to name an existing file.
        val apk = File(activity.cacheDir, "update.apk").apply { writeBytes(byteArrayOf(1, 2)) }
        val answers = Answers()
        host.installApk(apk.path, AUTHORITY, answers)
        // This path names no existing file: it answers false and starts nothing, which the final
        // null check confirms.
        host.installApk("", AUTHORITY, answers)
        assertEquals(listOf(true, false), answers.values)

        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, intent.action)
        assertEquals("application/vnd.android.package-archive", intent.type)
        // The file reaches the installer as a content URI under the given authority, with read
        // permission granted.
        assertEquals("content", intent.data!!.scheme)
        assertEquals(AUTHORITY, intent.data!!.authority)
        assertEquals(Intent.FLAG_GRANT_READ_URI_PERMISSION, intent.flags and Intent.FLAG_GRANT_READ_URI_PERMISSION)
        assertNull(shadowOf(activity).nextStartedActivity)
    }

    @Test
    fun installAfterARotationStartsTheInstallerFromTheRecreatedActivity() {
        val messenger = BinaryMessenger()
        val plugin = InstallPlugin()
        // The engine is attached first and the activity second, the order Flutter uses.
        plugin.onAttachedToEngine(FlutterPlugin.FlutterPluginBinding(activity.applicationContext, messenger))
        plugin.onAttachedToActivity(ActivityPluginBinding(activity))
        val rotated = Robolectric.buildActivity(Activity::class.java).setup().get()
        // A config-change detach followed by a reattach with the rotated activity must move
        // installer starts to that activity.
        plugin.onDetachedFromActivityForConfigChanges()
        plugin.onReattachedToActivityForConfigChanges(ActivityPluginBinding(rotated))

        val apk = File(rotated.cacheDir, "update.apk").apply { writeBytes(byteArrayOf(1, 2)) }
        val answers = Answers()
        // The channel name and the argument keys file and fileAuthority must match what the
        // plug-in reads.
        MethodChannel(messenger, "com.syrenor.flutter/install_plugin")
            .invokeMethod("installApk", mapOf("file" to apk.path, "fileAuthority" to AUTHORITY), answers)
        assertEquals(listOf(true), answers.values)
        assertEquals(Intent.ACTION_VIEW, shadowOf(rotated).nextStartedActivity.action)
    }

    @Test
    fun packageAddedBroadcastReachesEventListenerUntilTheHostCancels() {
        val events = Answers()
        host.listenInstallResults(events)
        // The package name travels as the scheme-specific part of a package: URI.
        val added = Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.game"))
        RuntimeEnvironment.getApplication().sendBroadcast(added)
        shadowOf(Looper.getMainLooper()).idle()
        // One event map per broadcast, with methodName appInstallSuc and the package name as data.
        assertEquals(listOf(mapOf("methodName" to "appInstallSuc", "data" to "com.example.game")), events.values)

        host.cancelInstallResults()
        RuntimeEnvironment.getApplication().sendBroadcast(added)
        shadowOf(Looper.getMainLooper()).idle()
        // After the cancel, the second broadcast adds nothing, so the count stays at the first
        // event.
        assertEquals(1, events.values.size)
    }

    companion object {
        const val AUTHORITY = "com.syrenor.android.utils.fileprovider"
    }
}
