/*
 * Puts a cache check in front of the OAID read by overriding refreshOpenId. A non-empty string
 * stored under a fixed CacheManager key is delivered directly; otherwise the parent's read runs.
 */
package com.syrenor.android.openid.oaid;

import com.syrenor.android.utils.StringCipher;
import com.syrenor.android.utils.CacheManager;
import com.syrenor.android.utils.CommonUtils;

class OaidCachedIdReader extends OaidSdkIdReader {


    @Override
    public void refreshOpenId() {
        String cachedId = CacheManager.getInstance().getStringOrEmpty(StringCipher.decrypt(""));
        if (CommonUtils.hasText(cachedId)) {
            deliverOpenId(cachedId);
        } else {
            super.refreshOpenId();
        }
    }


}
