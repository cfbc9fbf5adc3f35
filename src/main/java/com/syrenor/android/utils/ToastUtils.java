/*
 * Shows toasts through the application context. It first tries a custom layout found by resource
 * name and falls back to Toast.makeText. Calls from other threads are posted to a main-looper
 * Handler, so view work runs on the UI thread. The last toast is kept in a static field so
 * cancelToast can cancel it.
 */
package com.syrenor.android.utils;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.syrenor.android.utils.app.ApolloApplication;

/**
 * @Description: Toast 工具类，根据资源名称动态显示吐司
 */
public class ToastUtils {
    /**
     * Holds the last toast created. Each new show replaces it without cancelling the previous one.
     */
    private static Toast toast;
    private static Handler mainHandler = new Handler(Looper.getMainLooper());

    private static void showToastView(int duration, CharSequence text) {
        boolean isShow = false;
        try {
            // The layout and text-view ids are looked up by StringCipher names, and a result of 0
            // or less means the resource was not found.
            int layoutId = ResourceUtils.getLayoutIdByName(StringCipher.decrypt(""));
            if (layoutId > 0) {
                View view = LayoutInflater.from(ApolloApplication.getAppContext())
                        .inflate(layoutId, null);
                int txtId = ResourceUtils.getIdIdByName(StringCipher.decrypt(""));
                if (txtId > 0) {
                    toast = new Toast(ApolloApplication.getAppContext());
                    TextView txt_hint = (TextView) view.findViewById(txtId);
                    txt_hint.setText(text);
                    toast.setView(view);
                    toast.setDuration(duration);
                    // Custom toasts are centred on screen, while the fallback keeps the system's
                    // default position.
                    toast.setGravity(
                            Gravity.CENTER, 0, 0);
                    toast.show();
                    isShow = true;
                }
            }
        } catch (Exception e) {

        }

        // 自定义布局不可用时退回系统默认样式
        if (!isShow) {
            try {
                toast = Toast.makeText(ApolloApplication.getAppContext(),
                        text,
                        duration);
                toast.show();
            } catch (Exception e) {

            }
        }
    }

    public static void cancelToast() {
        // On the main thread the cancel happens at once. Otherwise it is posted and reads the
        // field when it runs, so it cancels whichever toast is current at that moment.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            if (toast != null) {
                toast.cancel();
            }
        } else {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (toast != null) {
                        toast.cancel();
                    }
                }
            });
        }
    }

    public static void showToast(final int duration, final CharSequence text) {
        // Empty or null text returns without showing anything.
        if (TextUtils.isEmpty(text)) {
            return;
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            showToastView(duration, text);
        } else {
            try {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            showToastView(duration, text);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            } catch (Exception e) {

            }
        }
    }
}
