/*
 * Reads an identifier from a bound service whose intent sets both an action and an explicit
 * component. parseId first asks the service, through an OaidService.Proxy2, whether it supports
 * the lookup, and only then fetches the value.
 */
package com.syrenor.android.oaid.helpers;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.syrenor.android.oaid.StringCipher;
import com.syrenor.android.oaid.helpers.base.BindingServiceHelper;
import com.syrenor.android.oaid.interfaces.OaidService;

public class BinderIdHelper extends BindingServiceHelper
{

    @Override
    protected String parseId(IBinder service)
    {
        OaidService.Proxy2 proxy2 = new OaidService.Proxy2(service);

        // An unsupported service yields the empty string rather than null, so this method reports
        // no value without failing.
        return proxy2.isSupported() ? proxy2.getOaid() : "";
    }

    @Override
    protected Intent createIntent()
    {
        Intent intent = new Intent();

        intent.setAction(StringCipher.decrypt(""));

        intent.setComponent(new ComponentName(StringCipher.decrypt(""), StringCipher.decrypt("")));

        return intent;
    }

    public BinderIdHelper(Context context)
    {
        super(context);
    }
}
