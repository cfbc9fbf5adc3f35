/*
 * Loads a class by name at runtime, creates an instance with its no-argument constructor and calls
 * one public method taking a Context to obtain an identifier. A null result, or any exception from
 * loading, construction or lookup, reports failure. Any non-null string, including an empty one,
 * goes to the callback.
 */
package com.syrenor.android.oaid.helpers;

import android.content.Context;

import com.syrenor.android.oaid.StringCipher;
import com.syrenor.android.oaid.helpers.base.ServiceHelper;

import java.lang.reflect.Method;

public class ReflectionIdHelper extends ServiceHelper
{
    private String invokeIdMethod(Context context, Method method, Object owner)
    {
        String value;

        if (owner != null && method != null)
        {
            try
            {
                // A non-String return value throws ClassCastException here, which is caught and
                // treated like a null result.
                value = (String) method.invoke(owner, context);
            }
            catch (Exception e)
            {
                e.printStackTrace();
                value = null;
            }
        }
        else
        {
            value = null;
        }

        return value;
    }

    @Override
    public void start()
    {
        try
        {
            Class<?> helperClazz = Class.forName(StringCipher.decrypt(""));
            Object instance = helperClazz.newInstance();

            Method idMethod = helperClazz.getMethod(StringCipher.decrypt(""), Context.class);

            String oaid = invokeIdMethod(context, idMethod, instance);

            if (oaid == null)
            {
                notifyFailure();
            }
            else if (callback != null) callback.onSuccess(oaid);
        }
        catch (Exception exception)
        {
            exception.printStackTrace();

            notifyFailure();
        }
    }

    public ReflectionIdHelper(Context context)
    {
        super(context);
    }
}
