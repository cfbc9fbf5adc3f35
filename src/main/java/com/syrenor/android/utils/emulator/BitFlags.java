package com.syrenor.android.utils.emulator;

/**
 * Accumulates bits through one-way setters. Calling setFlag1(true) then setFlag4(true) makes
 * getFlags() return 5.
 */
public class BitFlags {
    public static final int FLAG_1 = 1;
    public static final int FLAG_2 = 2;
    public static final int FLAG_4 = 4;
    public static final int FLAG_8 = 8;
    public static final int FLAG_16 = 16;

    public static final int FLAG_32 = 32;
    public static final int FLAG_64 = 64;
    public static final int FLAG_128 = 128;
    public static final int FLAG_256 = 256;
    public static final int FLAG_512 = 512;

    public static final int FLAG_1024 = 1024;
    public static final int FLAG_2048 = 2048;
    public static final int FLAG_4096 = 4096;
    public static final int FLAG_8192 = 8192;
    public static final int FLAG_16384 = 16384;
    public static final int FLAG_32768 = 32768;
    public static final int FLAG_65536 = 65536;

    private int flags = 0;

    /**
     * Passing false leaves the bit as it is. No setter here ever clears a bit.
     */
    public void setFlag1(boolean val) {
        if (val) {
            flags |= FLAG_1;
        }
    }

    public void setFlag2(boolean val) {
        if (val) {
            flags |= FLAG_2;
        }
    }

    public void setFlag4(boolean val) {
        if (val) {
            flags |= FLAG_4;
        }
    }

    public void setFlag8(boolean val) {
        if (val) {
            flags |= FLAG_8;
        }
    }

    public void setFlag16(boolean val) {
        if (val) {
            flags |= FLAG_16;
        }
    }

    public void setFlag32(boolean val) {
        if (val) {
            flags |= FLAG_32;
        }
    }

    public void setFlag64(boolean val) {
        if (val) {
            flags |= FLAG_64;
        }
    }

    public void setFlag128(boolean val) {
        if (val) {
            flags |= FLAG_128;
        }
    }

    public void setFlag256(boolean val) {
        if (val) {
            flags |= FLAG_256;
        }
    }

    public void setFlag512(boolean val) {
        if (val) {
            flags |= FLAG_512;
        }
    }

    public void setFlag1024(boolean val) {
        if (val) {
            flags |= FLAG_1024;
        }
    }

    public void setFlag2048(boolean val) {
        if (val) {
            flags |= FLAG_2048;
        }
    }

    public void setFlag4096(boolean val) {
        if (val) {
            flags |= FLAG_4096;
        }
    }

    public void setFlag8192(boolean val) {
        if (val) {
            flags |= FLAG_8192;
        }
    }

    public void setFlag16384(boolean val) {
        if (val) {
            flags |= FLAG_16384;
        }
    }

    public void setFlag32768(boolean val) {
        if (val) {
            flags |= FLAG_32768;
        }
    }

    public void setFlag65536(boolean val) {
        if (val) {
            flags |= FLAG_65536;
        }
    }

    public int getFlags() {
        // Every defined flag is at or below bit 16, so this mask never removes a bit that a setter
        // set.
        return flags & 0x0FFFFFFF;
    }

}
