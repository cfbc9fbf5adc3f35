/*
 * Adds a cache check in front of the content-provider lookup. A non-empty string stored under a
 * fixed CacheManager key is delivered at once; otherwise the parent's query runs.
 */
package com.syrenor.android.openid.gsf;

import com.syrenor.android.utils.StringCipher;
import com.syrenor.android.utils.CacheManager;
import com.syrenor.android.utils.CommonUtils;

class GsfCachedIdReader extends GsfContentIdReader {

    @Override
    protected void fetchFromServer() {
        String cachedId = CacheManager.getInstance().getStringOrEmpty(StringCipher.decrypt(""));
        if (CommonUtils.hasText(cachedId)) {
            deliverOpenId(cachedId);
        } else {
            super.fetchFromServer();
        }
    }

}
