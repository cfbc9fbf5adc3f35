/*
 * A permissions plug-in's method calls are answered through Answers with integer statuses; in
 * these asserts a grant answers 3 and a denial or missing permission answers 2. A request that
 * needs the user stays pending until the host forwards a result carrying the plug-in's own request
 * code. Each pending call is answered only once. The last test drives the plug-in through its
 * channel while its activity is recreated and then replaced. It checks that pending results and
 * new requests follow the current activity.
 */
package com.welbelix.flutter.flutterpermissions

import android.Manifest
import android.app.Activity
import android.app.AppOpsManager
import android.content.pm.PackageManager
import com.syrenor.flutter.example.ExampleHost
import com.syrenor.flutter.install.Answers
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MethodChannel
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowEnvironment

@RunWith(RobolectricTestRunner::class)
class FlutterPermissionsPluginTest {
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    private val host = ExampleHost(activity).apply { attach() }
    /**
     * CAMERA is the Manifest permission the short name "CAMERA" maps to in these calls.
     */
    private val camera = arrayOf(Manifest.permission.CAMERA)

    @Test
    fun requestPermissionAnswersOnceTheUserDecides() {
        val answers = Answers()
        // The short name in the arguments becomes a real permission request on the activity, and
        // the call waits for the user.
        host.callPermissions("requestPermission", mapOf("permission" to "CAMERA"), answers)
        assertEquals(camera.toList(), shadowOf(activity).lastRequestedPermission.requestedPermissions.toList())
        assertEquals(emptyList<Any>(), answers.values)
        // Another plug-in's request code leaves the call pending.
        host.onRequestPermissionsResult(1, camera, intArrayOf(PackageManager.PERMISSION_GRANTED))
        // The plug-in's own code with a grant answers the pending call with 3.
        host.onRequestPermissionsResult(FlutterPermissionsPlugin.REQUEST_PERMISSION_CODE, camera,
            intArrayOf(PackageManager.PERMISSION_GRANTED))

        host.callPermissions("requestPermission", mapOf("permission" to "CAMERA"), answers)
        // The second request is denied, so it answers 2, giving [3, 2].
        host.onRequestPermissionsResult(FlutterPermissionsPlugin.REQUEST_PERMISSION_CODE, camera,
            intArrayOf(PackageManager.PERMISSION_DENIED))
        assertEquals(listOf(3, 2), answers.values)
    }

    @Test
    fun settingsScreenRequestsAnswerWhenTheActivityResultComesBackThroughTheHost() {
        val answers = Answers()
        val packageManager = shadowOf(activity.packageManager)
        // This request opens a settings screen, so nothing is answered until the activity result
        // arrives.
        host.callPermissions("requestInstallPermission", null, answers)
        assertEquals(emptyList<Any>(), answers.values)
        // Allowing installs before the result makes the first request answer 3; the second,
        // disallowed and cancelled, answers 2.
        packageManager.setCanRequestPackageInstalls(true)
        host.onActivityResult(FlutterPermissionsPlugin.REQUEST_INSTALL_PERMISSION_CODE, Activity.RESULT_OK, null)
        packageManager.setCanRequestPackageInstalls(false)
        host.callPermissions("requestInstallPermission", null, answers)
        host.onActivityResult(FlutterPermissionsPlugin.REQUEST_INSTALL_PERMISSION_CODE, Activity.RESULT_CANCELED, null)
        // An answered request is not answered again by a later result.
        host.onActivityResult(FlutterPermissionsPlugin.REQUEST_INSTALL_PERMISSION_CODE, Activity.RESULT_OK, null)

        ShadowEnvironment.addExternalDir("sdcard")  // Robolectric's device has no shared storage until given one
        val appOps = shadowOf(activity.getSystemService(AppOpsManager::class.java))
        for (mode in listOf(AppOpsManager.MODE_ALLOWED, AppOpsManager.MODE_IGNORED)) {
            // The mode is ignored when the call is made, so the call waits for settings. It is
            // then switched to the loop's mode before the result arrives. Both results are
            // RESULT_OK, yet ALLOWED answers 3 and IGNORED answers 2, so the answer follows the
            // mode at result time.
            appOps.setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE, activity.applicationInfo.uid,
                activity.packageName, AppOpsManager.MODE_IGNORED)
            host.callPermissions("requestManageExternalStoragePermission", null, answers)
            appOps.setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE, activity.applicationInfo.uid,
                activity.packageName, mode)
            host.onActivityResult(FlutterPermissionsPlugin.REQUEST_MANAGE_STORAGE_PERMISSION_CODE, Activity.RESULT_OK, null)
        }
        // Two answers from the install requests, then two from the storage requests.
        assertEquals(listOf(3, 2, 3, 2), answers.values)
    }

    @Test
    fun getPermissionStatusAnswersGrantedAndMissingOnceAndLeavesThePendingRequest() {
        // CAMERA is granted on the application, so its status query can answer at once.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA)
        val request = Answers()
        // This request for RECORD_AUDIO stays pending across the status queries below.
        host.callPermissions("requestPermission", mapOf("permission" to "RECORD_AUDIO"), request)
        val answers = Answers()
        host.callPermissions("getPermissionStatus", mapOf("permission" to "CAMERA"), answers)
        // Status queries answer at once, 3 for the granted CAMERA and 2 for the missing
        // RECORD_AUDIO, and do not take the pending request's result.
        host.callPermissions("getPermissionStatus", mapOf("permission" to "RECORD_AUDIO"), answers)
        host.onRequestPermissionsResult(FlutterPermissionsPlugin.REQUEST_PERMISSION_CODE,
            arrayOf(Manifest.permission.RECORD_AUDIO), intArrayOf(PackageManager.PERMISSION_GRANTED))
        assertEquals(listOf(3, 2), answers.values)
        // The later grant goes to the pending request, which answers 3.
        assertEquals(listOf(3), request.values)
    }

    @Test
    fun recreatedAndNewActivitiesTakeOverRequestsAndTheChannel() {
        val messenger = BinaryMessenger()
        val channel = MethodChannel(messenger, "flutter_permissions")
        val plugin = FlutterPermissionsPlugin()
        plugin.onAttachedToEngine(FlutterPlugin.FlutterPluginBinding(activity.applicationContext, messenger))
        // The engine is attached first, then the activity, as Flutter does.
        plugin.onAttachedToActivity(ActivityPluginBinding(activity))
        val answers = Answers()
        channel.invokeMethod("requestPermission", mapOf("permission" to "CAMERA"), answers)

        // A rotation recreates the activity: the waiting request's result and later requests go to the new one.
        val rotated = ActivityPluginBinding(Robolectric.buildActivity(Activity::class.java).setup().get())
        // A config-change detach keeps the waiting request, so its result can arrive through the
        // rotated binding.
        plugin.onDetachedFromActivityForConfigChanges()
        plugin.onReattachedToActivityForConfigChanges(rotated)
        // The first request is answered 3 from the rotated activity's result.
        rotated.onRequestPermissionsResult(FlutterPermissionsPlugin.REQUEST_PERMISSION_CODE, camera,
            intArrayOf(PackageManager.PERMISSION_GRANTED))
        channel.invokeMethod("requestPermission", mapOf("permission" to "CAMERA"), answers)
        // A new request after the reattach is asked of the rotated activity.
        assertEquals(camera.toList(), shadowOf(rotated.activity).lastRequestedPermission.requestedPermissions.toList())
        rotated.onRequestPermissionsResult(FlutterPermissionsPlugin.REQUEST_PERMISSION_CODE, camera,
            intArrayOf(PackageManager.PERMISSION_DENIED))

        // The activity finishes and the engine stays: the next activity takes up the channel.
        plugin.onDetachedFromActivity()
        // After a full detach, the engine and channel remain, and the next attach makes this
        // activity the one that serves requests.
        val next = ActivityPluginBinding(Robolectric.buildActivity(Activity::class.java).setup().get())
        plugin.onAttachedToActivity(next)
        channel.invokeMethod("requestPermission", mapOf("permission" to "CAMERA"), answers)
        next.onRequestPermissionsResult(FlutterPermissionsPlugin.REQUEST_PERMISSION_CODE, camera,
            intArrayOf(PackageManager.PERMISSION_GRANTED))
        // Answers are 3 for the first grant, 2 for the rotated denial and 3 for the grant on the
        // next activity.
        assertEquals(listOf(3, 2, 3), answers.values)
    }
}
