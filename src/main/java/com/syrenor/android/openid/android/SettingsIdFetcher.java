/*
 * Reads the ID from the device Settings, trying Settings.Secure first and Settings.System second.
 * It delivers the first value that passes CommonUtils.isNotPhoneLike, or null when neither passes.
 * Unlike the bound-service path, this lookup runs synchronously on the calling thread.
 */
package com.syrenor.android.openid.android;

import android.provider.Settings;

import com.syrenor.android.utils.StringCipher;
import com.syrenor.android.openid.base.OpenIdStore;
import com.syrenor.android.utils.CommonUtils;
import com.syrenor.android.utils.DeviceUtils;
import com.syrenor.android.utils.app.ApolloApplication;

class SettingsIdFetcher extends OpenIdStore {
    /**
     * Decoded once at class load and returned as this store's cache key.
     */
    private static String settingsKey = StringCipher.decrypt("");

    @Override
    protected void fetchFromServer() {
        try {
            // getSecureId and getSystemId catch their own exceptions and return null, so a failing
            // Secure read still lets the System read run.
            String id = getSecureId();
            if (CommonUtils.isNotPhoneLike(id)) {
                deliverOpenId(id);
                return;
            }
            id = getSystemId();
            if (CommonUtils.isNotPhoneLike(id)) {
                deliverOpenId(id);
                return;
            }
            deliverOpenId(null);
        } catch (Exception e) {
            e.printStackTrace();
            deliverOpenId(null);
        }
    }

    @Override
    protected String getCacheKey() {
        return settingsKey;
    }

    @Override
    protected String getEncryptionKey() {
        return DeviceUtils.cipherKey;
    }

    private String getSecureId() {
        String id = null;
        try {
            id = Settings.Secure.getString(ApolloApplication.getAppContext().getContentResolver(),
                    StringCipher.decrypt(""));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return id;
    }


    private String getSystemId() {
        String id = null;
        try {
            id = Settings.System.getString(ApolloApplication.getAppContext().getContentResolver(),
                    StringCipher.decrypt(""));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return id;
    }
}
