package com.syrenor.android.utils.emulator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.shell.ShellExecutor;
import app.shell.ShellResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EmulatorDetectorTest {

    @Test
    public void shellExecutorGivesTheWholeOutputAndTheExitCode() {
        ShellResult result = ShellExecutor.execute("echo one; echo two; exit 3");
        assertEquals(3, result.getExitCode());
        assertEquals("one\ntwo\n", result.getOutput());
    }

    @Test
    public void shellAndPropertyChecksRunWithTheValuesTheyGet() {
        // the commands are hidden: an empty command succeeds with no output, which cannot be matched to a ROM
        assertTrue(EmulatorDetector.checkRemoteConfigA());
        assertTrue(EmulatorDetector.isConfigEmulator());
        // the property read gives no value, so no emulator keyword matches
        assertFalse(EmulatorDetector.isPropertyEmulator());
    }
}
