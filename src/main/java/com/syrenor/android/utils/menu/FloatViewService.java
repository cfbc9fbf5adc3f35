/*
 * Base bound service that owns one FloatView. Subclasses supply preparation, geometry and the
 * listener. The static handler runs all view work on the main looper. Because posts run in order,
 * show and hide requests that arrive after onCreate run after the view is built. Clients reach
 * showFloatView and hideFloatView through the LocalBinder that onBind returns.
 */
package com.syrenor.android.utils.menu;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.syrenor.android.utils.menu.params.FloatLayoutParams;

public abstract class FloatViewService extends Service {

    private FloatView floatView;
    private static final Handler handler = new Handler(Looper.getMainLooper());

    protected abstract void onPrepare();

    protected abstract FloatLayoutParams createParams();

    protected abstract FloatViewListener createListener();

    @Override
    public final void onCreate() {
        super.onCreate();
        handler.post(new Runnable() {
            @Override
            public void run() {
                onPrepare();
                floatView = new FloatView(FloatViewService.this, createParams(), createListener());
            }
        });
    }

    @Override
    public void onDestroy() {
        // Posted after any pending creation, so the window it adds is removed too.
        hideFloatView();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent i) {
        return new LocalBinder();
    }

    public class LocalBinder extends Binder {
        public final FloatViewService getService() {
            return FloatViewService.this;
        }
    }

    /**
     * If the view has not been built yet, the posted task finds floatView null and does nothing.
     */
    public void hideFloatView() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (floatView != null) {
                    floatView.hide();
                }
            }
        });
    }

    public void showFloatView() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (floatView != null) {
                    floatView.show();
                }
            }
        });
    }

}
