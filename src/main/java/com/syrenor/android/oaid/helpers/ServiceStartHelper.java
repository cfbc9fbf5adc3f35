/*
 * Starts a service with a plain startService call and then obtains the identifier from a bound
 * service. beforeBind sends a start intent carrying the caller's package name and a boolean flag.
 * createIntent builds the binding intent with a package-name extra, and parseId reads the value
 * through an IdSupplier2 proxy.
 */
package com.syrenor.android.oaid.helpers;

import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.syrenor.android.oaid.StringCipher;
import com.syrenor.android.oaid.helpers.base.BindingServiceHelper;
import com.syrenor.android.oaid.interfaces.IdSupplier2;

public class ServiceStartHelper extends BindingServiceHelper
{
    /**
     * This is the package of the component started in startIdService, while createIntent decodes
     * its own package string separately.
     */
    String componentPackage = StringCipher.decrypt("");

    public ServiceStartHelper(Context context)
    {
        super(context);
    }

    private void startIdService(String packageName)
    {
        Intent intent = new Intent();

        intent.setClassName(componentPackage, StringCipher.decrypt(""));

        intent.setAction(StringCipher.decrypt(""));

        intent.putExtra(StringCipher.decrypt(""), packageName);

        try
        {
            intent.putExtra(StringCipher.decrypt(""), true);

            // A failed start is only logged, so an exception from startService does not propagate
            // out of beforeBind.
            context.startService(intent);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    protected String parseId(IBinder service) {
        return new IdSupplier2.IdSupplierStub.IdSupplierProxy(service).getOaid();
    }

    @Override
    protected final void beforeBind()
    {
        startIdService(context.getPackageName());
    }

    @Override
    protected Intent createIntent() {
        Intent intent = new Intent();

        intent.setClassName(StringCipher.decrypt(""), StringCipher.decrypt(""));

        intent.setAction(StringCipher.decrypt(""));

        intent.putExtra(StringCipher.decrypt(""), context.getPackageName());

        return intent;
    }
}
