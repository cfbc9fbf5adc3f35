/*
 * Checks AuthCache.findToken against a token saved in the shared preferences. With false the
 * lookup finds nothing. With true it returns the saved string as a token marked STATUS_CACHED.
 */
package com.syrenor.android.openid.cache.old;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.syrenor.android.openid.entity.AuthToken;
import com.syrenor.android.utils.StringCipher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AuthCacheTest {

    @Test
    public void preferencesTokenIsFoundOnlyInAdvertiseMode() {
        // the preferences name and key are whatever PrefsCache builds
        RuntimeEnvironment.getApplication().getSharedPreferences(StringCipher.decrypt(""), Context.MODE_PRIVATE)
                .edit().putString(StringCipher.decrypt(""), "saved-token-42").commit();

        assertNull(AuthCache.getInstance().findToken(false));
        AuthToken token = AuthCache.getInstance().findToken(true);
        assertEquals("saved-token-42", token.getData());
        assertEquals(AuthToken.STATUS_CACHED, token.getStatus());
    }
}
