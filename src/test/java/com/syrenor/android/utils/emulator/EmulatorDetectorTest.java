/*
 * Two behaviours of the emulator detector are checked here. The shell helper must return the whole
 * output and the exit code of a command string. The device-info string must be the decimal form of
 * a bit mask with one bit per check. The tests clear the detector's static cachedInfo by
 * reflection, so each build recomputes the mask. The expected mask is built from the detector's
 * own public checks, so the test holds whatever answers Robolectric's device gives.
 */
package com.syrenor.android.utils.emulator;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import app.shell.ShellExecutor;
import app.shell.ShellResult;

import com.syrenor.android.utils.RootDetector;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class EmulatorDetectorTest {

    @Test
    public void shellExecutorGivesTheWholeOutputAndTheExitCode() {
        // The shell runs the whole string, so both echo lines and the final exit status come back
        // in a single result.
        ShellResult result = ShellExecutor.execute("echo one; echo two; exit 3");
        assertEquals(3, result.getExitCode());
        // Output keeps every line in order, each with its trailing newline.
        assertEquals("one\ntwo\n", result.getOutput());
    }

    @Test
    public void fingerprintSetsExactlyTheBitsOfTheChecksThatAnswerTrue() {
        Context context = RuntimeEnvironment.getApplication();
        // Fingerprint and hardware are set before the cache is cleared, so the recomputed mask is
        // built after these values are in place.
        ShadowBuild.setFingerprint("generic/sdk/x86:15");
        ShadowBuild.setHardware("qcom");
        ReflectionHelpers.setStaticField(EmulatorDetector.class, "cachedInfo", null);

        // Two checks set their bit when they answer false, the ROM key in config and the required
        // feature, and three ABI or info-file checks share one bit. For example, with fewer than
        // 10 sensors, the feature missing and every other check false, the mask is
        // FLAG_FEW_SENSORS | FLAG_NO_REQUIRED_FEATURE.
        int expected = (EmulatorDetector.hasEmulatorFilesOrOutput() ? BitFlags.FLAG_EMULATOR_FILES_OR_OUTPUT : 0)
                | (EmulatorDetector.lacksLightSensor(context) ? BitFlags.FLAG_NO_LIGHT_SENSOR : 0)
                | (EmulatorDetector.isAbiEmulator() || EmulatorDetector.isInfoFileValueEmulator()
                        || EmulatorDetector.isInfoFileAndSerialEmulator() ? BitFlags.FLAG_EMULATOR_ABI_OR_INFO : 0)
                | (EmulatorDetector.getSensorCount(context) < 10 ? BitFlags.FLAG_FEW_SENSORS : 0)
                | (EmulatorDetector.hasRomKeyInConfig() ? 0 : BitFlags.FLAG_NO_ROM_KEY_IN_CONFIG)
                | (EmulatorDetector.hasEmulatorProcessOutput() ? BitFlags.FLAG_EMULATOR_PROCESS_OUTPUT : 0)
                | (EmulatorDetector.isCommandOutputEmulator() ? BitFlags.FLAG_EMULATOR_COMMAND_OUTPUT : 0)
                | (EmulatorDetector.isHardwareEmulator() ? BitFlags.FLAG_EMULATOR_HARDWARE : 0)
                | (EmulatorDetector.isFingerprintEmulator() ? BitFlags.FLAG_EMULATOR_FINGERPRINT : 0)
                | (EmulatorDetector.isPropertyEmulator() ? BitFlags.FLAG_EMULATOR_PROPERTY : 0)
                | (EmulatorDetector.hasEmulatorFileInFirstDir() ? BitFlags.FLAG_EMULATOR_FILE_IN_FIRST_DIR : 0)
                | (EmulatorDetector.hasEmulatorFileInSecondDir() ? BitFlags.FLAG_EMULATOR_FILE_IN_SECOND_DIR : 0)
                | (EmulatorDetector.hasRequiredFeature(context) ? 0 : BitFlags.FLAG_NO_REQUIRED_FEATURE)
                | (RootDetector.isRooted(context, true) ? BitFlags.FLAG_ROOTED : 0);

        // The expected mask never includes FLAG_UNRESOLVED_ACTIVITY_INTENT, so with true that
        // check adds nothing to the string.
        assertEquals(String.valueOf(expected), EmulatorDetector.buildDeviceInfo(context, true));
    }

    @Test
    public void aFullRequestAfterAQuickOneRunsTheChecksTheQuickOneSkipped() {
        Context context = RuntimeEnvironment.getApplication();
        ReflectionHelpers.setStaticField(EmulatorDetector.class, "cachedInfo", null);
        // The cache is filled first, so the full build that follows must still run the activity
        // and intent checks instead of reusing the cached answer.
        EmulatorDetector.getDeviceInfo(context);

        int full = Integer.parseInt(EmulatorDetector.buildDeviceInfo(context, false));
        boolean resolves = EmulatorDetector.hasResolvedActivityClass(context) && EmulatorDetector.canResolveIntent(context);
        // Masking isolates one bit, which must be set only when either resolution check fails.
        assertEquals(resolves ? 0 : BitFlags.FLAG_UNRESOLVED_ACTIVITY_INTENT, full & BitFlags.FLAG_UNRESOLVED_ACTIVITY_INTENT);
    }
}
