/*
 * Gets an identifier by calling a method on the KeyguardManager system service through reflection.
 * start looks the service up, invokes the named method via invokeDeclaredMethod, and passes the
 * result to the callback only if it is a String. A non-String or null result, a null context or a
 * thrown exception leads to notifyFailure.
 */
package com.syrenor.android.oaid.helpers;

import android.app.KeyguardManager;
import android.content.Context;

import com.syrenor.android.oaid.StringCipher;
import com.syrenor.android.oaid.helpers.base.ServiceHelper;

import java.lang.reflect.Method;

public class KeyguardIdHelper extends ServiceHelper
{
    // Invokes a declared no-argument method by name regardless of its access; null on any failure
    public static final Object invokeDeclaredMethod(Object object, String methodName)
    {
        if (object != null)
        {
            try
            {
                // getDeclaredMethod searches only the runtime class itself, so a method inherited
                // from a superclass is not found and null is returned.
                Method declaredMethod =  object.getClass().getDeclaredMethod(methodName);

                // Access checks are lifted so a non-public method can be invoked, then restored on
                // the success path before returning.
                declaredMethod.setAccessible(true);

                Object invoke = declaredMethod.invoke(object);

                declaredMethod.setAccessible(false);

                return invoke;
            }
            catch (Exception e)
            {
                return null;
            }
        }

        return null;
    }

    @Override
    public void start()
    {
        if (context != null)
        {
            try
            {
                KeyguardManager keyguardManager = (KeyguardManager) context
                        .getSystemService(StringCipher.decrypt(""));

                if (keyguardManager != null)
                {
                    Object objectValue = invokeDeclaredMethod(keyguardManager, StringCipher.decrypt(""));

                    // instanceof is false for null, so a failed reflective call also ends in
                    // notifyFailure.
                    if (objectValue instanceof String)
                    {
                        if (callback != null) callback.onSuccess((String) objectValue);
                    }
                    else
                    {
                        notifyFailure();
                    }
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();

                notifyFailure();
            }
        }
        else
        {
            notifyFailure();
        }
    }

    protected KeyguardIdHelper(Context context)
    {
        super(context);
    }
}
