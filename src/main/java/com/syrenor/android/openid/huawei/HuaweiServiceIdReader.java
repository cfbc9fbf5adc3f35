/*
 * Obtains an identifier by reflection. A static factory that takes the app Context returns a
 * manager object, and a check method on that object is compared case-insensitively with a fixed
 * string. Only on a match is the value method's result delivered. Every other branch, including
 * any reflection exception, delivers null, so the waiting caller always gets an answer.
 */
package com.syrenor.android.openid.huawei;

import android.content.Context;

import com.syrenor.android.utils.StringCipher;
import com.syrenor.android.openid.base.OpenIdStore;
import com.syrenor.android.utils.DeviceUtils;
import com.syrenor.android.utils.app.ApolloApplication;

class HuaweiServiceIdReader extends OpenIdStore {

    private static String providerKey = StringCipher.decrypt("");

    @Override
    protected void fetchFromServer() {
        try {

            // the service object is obtained and queried by reflection
            Object manager = Class.forName(StringCipher.decrypt("")).getDeclaredMethod(StringCipher.decrypt(""), Context.class).invoke(null, ApolloApplication.getAppContext());
            if (manager != null) {
                Object checkResult = manager.getClass().getDeclaredMethod(StringCipher.decrypt("")).invoke(manager);

                // String.valueOf turns a null check result into "null", so this comparison cannot
                // throw a NullPointerException.
                if (StringCipher.decrypt("").equalsIgnoreCase(String.valueOf(checkResult))) {
                    Object info = manager.getClass().getDeclaredMethod(StringCipher.decrypt("")).invoke(manager);
                    if (info != null) {
                        // Any non-null return value is passed on in its toString form, whatever
                        // its type.
                        deliverOpenId(String.valueOf(info));
                    } else {
                        deliverOpenId(null);
                    }
                } else {
                    deliverOpenId(null);
                }
            } else {
                deliverOpenId(null);
            }
        } catch (Exception e) {
            e.printStackTrace();
            deliverOpenId(null);
        }

    }

    @Override
    protected String getEncryptionKey() {
        return DeviceUtils.cipherKey;
    }

    @Override
    protected String getCacheKey() {
        return providerKey;
    }
}
