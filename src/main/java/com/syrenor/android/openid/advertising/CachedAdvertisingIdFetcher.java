/*
 * Delivers a value already held by CacheManager when it has text, which skips the bound-service
 * lookup; an empty value falls through to the parent's asynchronous fetch.
 */
package com.syrenor.android.openid.advertising;

import com.syrenor.android.utils.StringCipher;
import com.syrenor.android.utils.CacheManager;
import com.syrenor.android.utils.CommonUtils;

public class CachedAdvertisingIdFetcher extends BoundServiceAdIdFetcher {
    @Override
    protected void fetchFromServer() {
        String cachedId = CacheManager.getInstance().getStringOrEmpty(StringCipher.decrypt(""));
        if (CommonUtils.hasText(cachedId)) {
            deliverOpenId(cachedId);
            return;
        }
        super.fetchFromServer();
    }
}
