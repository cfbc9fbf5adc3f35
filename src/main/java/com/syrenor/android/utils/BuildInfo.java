/*
 * Compile-time constants for this build: application id, release build type, debug off, version
 * code 2 and version name.
 */
package com.syrenor.android.utils;

public final class BuildInfo {
    public static final String applicationId = "com.syrenor.android.utils";
    public static final String buildType = "release";
    public static final boolean debug = false;
    public static final int versionCode = 2;
    public static final String versionName = "1.0.33";
}
