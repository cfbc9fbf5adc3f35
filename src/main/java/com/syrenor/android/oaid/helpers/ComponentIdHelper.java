/*
 * Binds to an explicitly named component and asks it for an identifier in up to two steps, each
 * keyed by the caller's own package name. The getSerial result is kept only if
 * CommonUtils.isNotPhoneLike accepts it. Otherwise, or if that call throws, getVaid is asked
 * instead.
 */
package com.syrenor.android.oaid.helpers;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.syrenor.android.oaid.StringCipher;
import com.syrenor.android.oaid.helpers.base.BindingServiceHelper;
import com.syrenor.android.oaid.interfaces.IdProvider2;
import com.syrenor.android.utils.CommonUtils;

public class ComponentIdHelper extends BindingServiceHelper
{
    @Override
    protected String parseId(IBinder service)
    {
        String oaid = "";

        // asInterface may give null for a binder it cannot use, which skips both lookups and
        // returns the initial empty string.
        IdProvider2 idProvider = IdProvider2.IdProviderStub.asInterface(service);

        if (idProvider != null)
        {
            try
            {
                oaid = idProvider.getSerial(context.getPackageName());

                boolean idAvailable = CommonUtils.isNotPhoneLike(oaid);

                if (idAvailable)
                {
                    return oaid;
                }
            }
            catch (Exception e) {
                e.printStackTrace();
            }

            // Second lookup when the first value is not usable
            try
            {
                oaid = idProvider.getVaid(context.getPackageName());
            }
            catch (Exception e) {
                e.printStackTrace();
                // This reset keeps a rejected getSerial value from being returned when the
                // fallback also fails.
                oaid = "";
            }
        }

        return oaid;
    }

    @Override
    protected Intent createIntent() {
        Intent intent = new Intent();

        intent.setComponent(new ComponentName(StringCipher.decrypt(""), StringCipher.decrypt("")));

        return intent;
    }

    public ComponentIdHelper(Context context)
    {
        super(context);
    }
}
