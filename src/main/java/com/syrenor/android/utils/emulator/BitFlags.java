/*
 * Collects yes/no check results into one int bitmask: each setter ORs in its own power-of-two
 * constant when passed true and does nothing when passed false, and getFlags() reads the result.
 * Bits only ever get set, so calls can come in any order and repeating one changes nothing. A
 * fresh instance holds 0 until some setter receives true.
 */
package com.syrenor.android.utils.emulator;

/**
 * Accumulates bits through one-way setters. Calling setEmulatorAbiOrInfo(true) then setNoLightSensor(true) makes
 * getFlags() return 5.
 */
public class BitFlags {
    /**
     * Each constant is a distinct power of two, from 1 to 65536 (bits 0 to 16), so any mix of them
     * can be ORed together and each one read back on its own with a bitwise AND.
     */
    public static final int FLAG_EMULATOR_ABI_OR_INFO = 1;
    public static final int FLAG_EMULATOR_FILES_OR_OUTPUT = 2;
    public static final int FLAG_NO_LIGHT_SENSOR = 4;
    public static final int FLAG_FEW_SENSORS = 8;
    public static final int FLAG_NO_ROM_KEY_A = 16;

    public static final int FLAG_ROOTED = 32;
    public static final int FLAG_NO_ROM_KEY_IN_CONFIG = 64;
    public static final int FLAG_EMULATOR_PROCESS_OUTPUT = 128;
    public static final int FLAG_EMULATOR_COMMAND_OUTPUT = 256;
    public static final int FLAG_EMULATOR_HARDWARE = 512;

    public static final int FLAG_EMULATOR_FINGERPRINT = 1024;
    public static final int FLAG_UNRESOLVED_ACTIVITY_INTENT = 2048;
    public static final int FLAG_UNRESOLVED_EXTRAS_OR_DATA_INTENT = 4096;
    public static final int FLAG_EMULATOR_PROPERTY = 8192;
    public static final int FLAG_EMULATOR_FILE_IN_FIRST_DIR = 16384;
    public static final int FLAG_EMULATOR_FILE_IN_SECOND_DIR = 32768;
    public static final int FLAG_NO_REQUIRED_FEATURE = 65536;

    /**
     * Starts at 0 and only grows, because every setter uses OR and no method clears a bit.
     */
    private int flags = 0;

    /**
     * Passing false leaves any bit set by an earlier call in place, so a check cannot undo a
     * result once it has been recorded.
     */
    public void setEmulatorAbiOrInfo(boolean val) {
        if (val) {
            flags |= FLAG_EMULATOR_ABI_OR_INFO;
        }
    }

    public void setEmulatorFilesOrOutput(boolean val) {
        if (val) {
            flags |= FLAG_EMULATOR_FILES_OR_OUTPUT;
        }
    }

    public void setNoLightSensor(boolean val) {
        if (val) {
            flags |= FLAG_NO_LIGHT_SENSOR;
        }
    }

    public void setFewSensors(boolean val) {
        if (val) {
            flags |= FLAG_FEW_SENSORS;
        }
    }

    public void setNoRomKeyA(boolean val) {
        if (val) {
            flags |= FLAG_NO_ROM_KEY_A;
        }
    }

    public void setRooted(boolean val) {
        if (val) {
            flags |= FLAG_ROOTED;
        }
    }

    public void setNoRomKeyInConfig(boolean val) {
        if (val) {
            flags |= FLAG_NO_ROM_KEY_IN_CONFIG;
        }
    }

    public void setEmulatorProcessOutput(boolean val) {
        if (val) {
            flags |= FLAG_EMULATOR_PROCESS_OUTPUT;
        }
    }

    public void setEmulatorCommandOutput(boolean val) {
        if (val) {
            flags |= FLAG_EMULATOR_COMMAND_OUTPUT;
        }
    }

    public void setEmulatorHardware(boolean val) {
        if (val) {
            flags |= FLAG_EMULATOR_HARDWARE;
        }
    }

    public void setEmulatorFingerprint(boolean val) {
        if (val) {
            flags |= FLAG_EMULATOR_FINGERPRINT;
        }
    }

    public void setUnresolvedActivityIntent(boolean val) {
        if (val) {
            flags |= FLAG_UNRESOLVED_ACTIVITY_INTENT;
        }
    }

    public void setUnresolvedExtrasOrDataIntent(boolean val) {
        if (val) {
            flags |= FLAG_UNRESOLVED_EXTRAS_OR_DATA_INTENT;
        }
    }

    public void setEmulatorProperty(boolean val) {
        if (val) {
            flags |= FLAG_EMULATOR_PROPERTY;
        }
    }

    public void setEmulatorFileInFirstDir(boolean val) {
        if (val) {
            flags |= FLAG_EMULATOR_FILE_IN_FIRST_DIR;
        }
    }

    public void setEmulatorFileInSecondDir(boolean val) {
        if (val) {
            flags |= FLAG_EMULATOR_FILE_IN_SECOND_DIR;
        }
    }

    public void setNoRequiredFeature(boolean val) {
        if (val) {
            flags |= FLAG_NO_REQUIRED_FEATURE;
        }
    }

    /**
     * The mask keeps only bits 0 to 27. Every defined flag sits in bits 0 to 16, so all of them
     * pass through unchanged. For example, setRooted(true) followed by setFewSensors(true) gives
     * 32 | 8 = 40.
     */
    public int getFlags() {
        return flags & 0x0FFFFFFF;
    }

}
