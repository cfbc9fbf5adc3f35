package com.syrenor.android.openid.base;

import com.syrenor.android.utils.CacheManager;
import com.syrenor.android.utils.CommonUtils;

/**
 * Fetches one id, keeps it and caches it encrypted under its own key.
 */
public abstract class OpenIdStore {
    private String openId;
    private boolean delivered;

    protected abstract String getCacheKey();

    protected abstract String getEncryptionKey();

    protected abstract void fetchFromServer();

    public void refreshOpenId() {
        fetchFromServer();
    }

    // null (or no text) means the fetch failed: the kept id is cleared
    protected synchronized void deliverOpenId(String id) {
        if (CommonUtils.hasText(id)) {
            openId = id;
            String value = CommonUtils.encryptOrEmpty(id, getEncryptionKey());
            if (CommonUtils.hasText(value)) {
                CacheManager.getInstance().putString(getCacheKey(), value);
            }
        } else {
            openId = "";
            CacheManager.getInstance().remove(getCacheKey());
            onCleared();
        }
        delivered = true;
        notifyAll();
    }

    public synchronized String getOpenId() {
        if (CommonUtils.hasText(openId)) {
            return openId;
        }
        return CommonUtils.decryptOrEmpty(CacheManager.getInstance().getStringOrEmpty(getCacheKey()), getEncryptionKey());
    }

    // Fetches again and waits, at most timeoutMs, for the delivery (which may come from another thread)
    synchronized String refreshAndWait(long timeoutMs) {
        delivered = false;
        refreshOpenId();
        long end = System.currentTimeMillis() + timeoutMs;
        try {
            for (long left = timeoutMs; !delivered && left > 0; left = end - System.currentTimeMillis()) {
                wait(left);
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        return getOpenId();
    }

    protected void onCleared() {
    }
}
