/*
 * Base for the ID helpers: it keeps the Context and an optional Callback, leaves start() to
 * subclasses, and routes failure through notifyFailure, which subclasses may override.
 */
package com.syrenor.android.oaid.helpers.base;

import android.content.Context;

/**
 * 获取OAID的辅助类
 */
public abstract class ServiceHelper {

    protected final Context context;
    protected Callback callback;

    protected ServiceHelper(Context context) {
        this.context = context;
    }


    public abstract void start();


    /**
     * Set this before start(); while the callback is null, both success and failure go unreported.
     */
    public final void setCallback(Callback callback) {
        this.callback = callback;
    }

    /**
     * 通知ID获取失败了
     */
    protected void notifyFailure() {
        if (callback != null) {
            callback.onFailure();
        }
    }


    /**
     * OAID获取结果回调
     */
    public interface Callback {

        /**
         * 获取ID成功
         *
         * @param id ID内容
         */
        void onSuccess(String id);

        /**
         * 获取ID失败
         */
        void onFailure();
    }
}
