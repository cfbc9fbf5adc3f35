/*
 * Puts a cache check in front of the reflective service lookup. A non-empty string stored under a
 * fixed CacheManager key is delivered directly; otherwise the parent's lookup runs.
 */
package com.syrenor.android.openid.huawei;

import com.syrenor.android.utils.StringCipher;
import com.syrenor.android.utils.CacheManager;
import com.syrenor.android.utils.CommonUtils;

public class HuaweiCachedIdReader extends HuaweiServiceIdReader {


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
