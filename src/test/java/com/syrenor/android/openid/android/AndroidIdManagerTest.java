/*
 * Checks that AndroidIdManager reads its id from the secure settings table. The value is stored
 * under the name the fetcher asks for, and getAndroidId(true) must return it. The cache is cleared
 * first, so the result can only come from settings.
 */
package com.syrenor.android.openid.android;

import static org.junit.Assert.assertEquals;

import android.provider.Settings;

import com.syrenor.android.utils.CacheManager;
import com.syrenor.android.utils.StringCipher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AndroidIdManagerTest {

    @Test
    public void androidIdIsDeliveredFromSettings() {
        CacheManager.getInstance().clear();
        // the setting name is whatever the fetcher builds
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                StringCipher.decrypt(""), "3f9a2c71e0b4d8a5");

        assertEquals("3f9a2c71e0b4d8a5", AndroidIdManager.getAndroidId(true));
    }
}
