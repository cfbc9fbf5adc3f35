/*
 * Binds to a service addressed by package and class name and reads its identifier through an
 * IDeviceIdService proxy, returning whatever getDeviceId gives.
 */
package com.syrenor.android.oaid.helpers;

import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.syrenor.android.oaid.StringCipher;
import com.syrenor.android.oaid.helpers.base.BindingServiceHelper;
import com.syrenor.android.oaid.interfaces.IDeviceIdService;

public class ClassNameIdHelper extends BindingServiceHelper
{

    @Override
    protected String parseId(IBinder service)
    {
        // No null or empty check is made here, so the service's value passes straight through.
        return new IDeviceIdService.DeviceIdProxy(service).getDeviceId();
    }

    @Override
    protected Intent createIntent()
    {
        Intent intent = new Intent();
        intent.setClassName(StringCipher.decrypt(""), StringCipher.decrypt(""));
        return intent;
    }

    public ClassNameIdHelper(Context context)
    {
        super(context);
    }
}
