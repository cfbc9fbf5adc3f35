/*
 * Obtains an identifier from a bound service: createIntent names the target by package and class,
 * and parseId reads the value through an IOaidService proxy wrapped around the binder it is given.
 */
package com.syrenor.android.oaid.helpers;

import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.syrenor.android.oaid.StringCipher;
import com.syrenor.android.oaid.helpers.base.BindingServiceHelper;
import com.syrenor.android.oaid.interfaces.IOaidService;

public class AidlHelper extends BindingServiceHelper
{

    @Override
    protected String parseId(IBinder service)
    {
        // A new proxy wraps each binder passed in, and nothing is cached between calls.
        return new IOaidService.OaidStub.OaidProxy(service).getOaid();
    }

    @Override
    protected Intent createIntent()
    {
        Intent intent = new Intent();
        intent.setClassName(StringCipher.decrypt(""), StringCipher.decrypt(""));
        return intent;
    }

    public AidlHelper(Context context)
    {
        super(context);
    }
}
