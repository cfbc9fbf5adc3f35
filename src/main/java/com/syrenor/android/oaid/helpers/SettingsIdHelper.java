/*
 * Tries a global settings value first and binds a service only when that value is not usable.
 * start reads the setting and checks it with CommonUtils.isNotPhoneLike. It then either reports
 * the value directly or calls super.start, so the binding path runs and parseId reads the value
 * through an AdIdProvider proxy.
 */
package com.syrenor.android.oaid.helpers;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.provider.Settings;

import com.syrenor.android.oaid.StringCipher;
import com.syrenor.android.oaid.helpers.base.BindingServiceHelper;
import com.syrenor.android.oaid.interfaces.AdIdProvider;
import com.syrenor.android.utils.CommonUtils;

public class SettingsIdHelper extends BindingServiceHelper
{

    @Override
    public void start()
    {
        String oaid = getSettingsIdValue();

        boolean idAvailable = CommonUtils.isNotPhoneLike(oaid);

        // Fall back to binding the service when the settings value is not usable
        if (!idAvailable)
        {
            super.start();
        }
        else if (callback != null) callback.onSuccess(oaid);
    }

    @Override
    protected String parseId(IBinder service)
    {
        return new AdIdProvider.AdIdProviderProxy(service, context).getOaid();
    }

    public String getSettingsIdValue()
    {
        String value = null;

        // Below API 24 the setting is not read and null is returned, while a read that throws
        // gives the empty string instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
        {
            try
            {
                value = Settings.Global.getString(context.getContentResolver(), StringCipher.decrypt(""));
            }
            catch (Throwable throwable)
            {
                throwable.printStackTrace();
                value = "";
            }
        }

        return value;
    }


    @Override
    protected Intent createIntent() {
        // The intent names an action and restricts it to one package rather than to a class.
        Intent intent = new Intent(StringCipher.decrypt(""));
        intent.setPackage(StringCipher.decrypt(""));

        return intent;
    }

    public SettingsIdHelper(Context context)
    {
        super(context);
    }
}
