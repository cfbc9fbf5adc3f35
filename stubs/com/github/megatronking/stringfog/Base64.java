// Stand-in for the old StringFog Base64 helper (com.github.megatronking.stringfog): the members
// this project calls, handing on to java.util.Base64.
package com.github.megatronking.stringfog;

public final class Base64 {
    /** No line breaks in the output. */
    public static final int NO_WRAP = 2;

    private Base64() {
    }

    public static byte[] encode(byte[] input, int flags) {
        // Ignores flags, so output never wraps, even without NO_WRAP.
        return java.util.Base64.getEncoder().encode(input);
    }

    public static byte[] decode(byte[] input, int flags) {
        return java.util.Base64.getDecoder().decode(input);
    }
}
