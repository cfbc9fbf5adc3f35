/*
 * Fetches an identifier by calling a method on a content provider and reading the returned Bundle.
 * start acquires a ContentProviderClient for one URI, invokes call and releases the client. It
 * then succeeds only when the Bundle holds a status code of exactly 0, passing its string value to
 * the callback.
 */
package com.syrenor.android.oaid.helpers;

import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.os.BaseBundle;
import android.os.Build;

import com.syrenor.android.oaid.StringCipher;
import com.syrenor.android.oaid.helpers.base.ServiceHelper;

public class ProviderIdHelper extends ServiceHelper
{
    @Override
    public void start()
    {
        Uri providerUri = Uri.parse(StringCipher.decrypt(""));

        BaseBundle bundle = null;

        try
        {
            int sdkVersion = Build.VERSION.SDK_INT;

            ContentResolver contentResolver = context.getContentResolver();
            ContentProviderClient client = contentResolver.acquireContentProviderClient(providerUri);

            if (client != null)
            {
                try
                {
                    bundle = client.call(StringCipher.decrypt(""), null, null);
                }
                finally
                {
                    // ContentProviderClient.close exists from API 24 (N) onward, and older
                    // releases offer only release, so this branch picks the method the running
                    // platform has.
                    if (sdkVersion >= Build.VERSION_CODES.N)
                    {
                        client.close();
                    }
                    else
                    {
                        client.release();
                    }
                }
            }

            if (bundle == null)
            {
                notifyFailure();
            }
            else
            {
                // The default -1 makes a missing status key count as failure. For example, a
                // Bundle with code 0 succeeds, while one with code 1 or with no code at all calls
                // notifyFailure.
                int code = bundle.getInt(StringCipher.decrypt(""), -1);
                if (code != 0)
                {
                    notifyFailure();
                } else
                {
                    String oaid = bundle.getString(StringCipher.decrypt(""));

                    if (callback != null) callback.onSuccess(oaid);
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();

            notifyFailure();
        }
    }

    public ProviderIdHelper(Context context)
    {
        super(context);
    }
}
