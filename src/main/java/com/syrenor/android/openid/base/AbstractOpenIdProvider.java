package com.syrenor.android.openid.base;

/**
 * Gives one kind of id through its store.
 */
public abstract class AbstractOpenIdProvider {
    private static final long TIMEOUT_MS = 1500;

    public interface Callback {
        void onResult(String openId);
    }

    protected abstract OpenIdStore getStore();

    public void requestOpenId(Callback callback) {
        String openId = getStore().refreshAndWait(TIMEOUT_MS);
        if (callback != null) {
            callback.onResult(openId);
        }
    }

    public String getCachedOpenId() {
        return getStore().getOpenId();
    }
}
