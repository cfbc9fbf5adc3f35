// Stand-in for the MSA device id SDK (com.bun.miitmdid): the SDK talks to the device vendor's id
// service, which no host here has. This one answers at once that the device is not supported.
package com.bun.miitmdid.core;

import android.content.Context;

import com.bun.miitmdid.interfaces.IIdentifierListener;

public final class MdidSdkHelper {
    /** The SDK's code for a device it does not support. */
    public static final int INIT_ERROR_DEVICE_NOSUPPORT = 1008612;

    private MdidSdkHelper() {
    }

    public static int InitSdk(Context context, boolean isLogOn, IIdentifierListener listener) {
        // Always the not-supported code, listener never called; the real SDK asks the vendor's
        // service.
        return INIT_ERROR_DEVICE_NOSUPPORT;
    }
}
