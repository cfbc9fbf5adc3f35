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
        ShellResult result = ShellExecutor.execute("echo one; echo two; exit 3");
        assertEquals(3, result.getExitCode());
        assertEquals("one\ntwo\n", result.getOutput());
    }

    @Test
    public void fingerprintSetsExactlyTheBitsOfTheChecksThatAnswerTrue() {
        Context context = RuntimeEnvironment.getApplication();
        ShadowBuild.setFingerprint("generic/sdk/x86:15");
        ShadowBuild.setHardware("qcom");
        ReflectionHelpers.setStaticField(EmulatorDetector.class, "cachedInfo", null);

        int expected = (EmulatorDetector.hasEmulatorFilesOrOutput() ? BitFlags.FLAG_2 : 0)
                | (EmulatorDetector.lacksLightSensor(context) ? BitFlags.FLAG_4 : 0)
                | (EmulatorDetector.isAbiEmulator() || EmulatorDetector.isInfoFileValueEmulator()
                        || EmulatorDetector.isInfoFileAndSerialEmulator() ? BitFlags.FLAG_1 : 0)
                | (EmulatorDetector.getSensorCount(context) < 10 ? BitFlags.FLAG_8 : 0)
                | (EmulatorDetector.hasRomKeyInConfig() ? 0 : BitFlags.FLAG_64)
                | (EmulatorDetector.hasEmulatorProcessOutput() ? BitFlags.FLAG_128 : 0)
                | (EmulatorDetector.isCommandOutputEmulator() ? BitFlags.FLAG_256 : 0)
                | (EmulatorDetector.isHardwareEmulator() ? BitFlags.FLAG_512 : 0)
                | (EmulatorDetector.isFingerprintEmulator() ? BitFlags.FLAG_1024 : 0)
                | (EmulatorDetector.isPropertyEmulator() ? BitFlags.FLAG_8192 : 0)
                | (EmulatorDetector.hasEmulatorFileInFirstDir() ? BitFlags.FLAG_16384 : 0)
                | (EmulatorDetector.hasEmulatorFileInSecondDir() ? BitFlags.FLAG_32768 : 0)
                | (EmulatorDetector.hasRequiredFeature(context) ? 0 : BitFlags.FLAG_65536)
                | (RootDetector.isRooted(context, true) ? BitFlags.FLAG_32 : 0);

        assertEquals(String.valueOf(expected), EmulatorDetector.buildDeviceInfo(context, true));
    }

    @Test
    public void aFullRequestAfterAQuickOneRunsTheChecksTheQuickOneSkipped() {
        Context context = RuntimeEnvironment.getApplication();
        ReflectionHelpers.setStaticField(EmulatorDetector.class, "cachedInfo", null);
        EmulatorDetector.getDeviceInfo(context);

        int full = Integer.parseInt(EmulatorDetector.buildDeviceInfo(context, false));
        boolean resolves = EmulatorDetector.hasResolvedActivityClass(context) && EmulatorDetector.canResolveIntent(context);
        assertEquals(resolves ? 0 : BitFlags.FLAG_2048, full & BitFlags.FLAG_2048);
    }
}
