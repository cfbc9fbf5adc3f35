/*
 * Keeps one process-wide connection to a FloatViewService subclass chosen by class name, and
 * relays show and hide requests to it. bind() resolves the class, binds with auto-create, and
 * reads the binder from a one-slot queue that onServiceConnected fills. When the binder is missing
 * or lost, it is rebound in three places: lazily in show/hide, after onServiceDisconnected, and
 * after binderDied. The service carries out each request by posting it to the main thread.
 */
package com.syrenor.android.utils.menu;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Looper;

import java.util.concurrent.LinkedBlockingQueue;

public class FloatServiceConnector implements ServiceConnection, IBinder.DeathRecipient {

    /**
     * Has a capacity of one, so at most one delivered binder waits between onServiceConnected and
     * the bind() call that takes it.
     */
    public final LinkedBlockingQueue<IBinder> binderQueue = new LinkedBlockingQueue<>(1);
    /**
     * Volatile, so the double-checked locking in getInstance never hands out a half-built instance
     * to another thread.
     */
    private static volatile FloatServiceConnector instance = null;
    private Context context;
    private FloatViewService.LocalBinder binder;
    private final String serviceClassName;

    private FloatServiceConnector(Context context, final String serviceClassName) {
        this.context = context;
        this.serviceClassName = serviceClassName;
    }

    /**
     * Blocks in take() until onServiceConnected delivers the binder. On the main thread, where that
     * callback arrives, it only takes a binder already delivered, so binder may stay null.
     */
    private void bind() throws ClassNotFoundException, InterruptedException {
        Class<?> clazz = Class.forName(serviceClassName);
        Intent intent = new Intent(context, clazz);
        boolean didBindService = context.bindService(intent, this, Context.BIND_AUTO_CREATE);
        if (didBindService) {
            // Blocks until onServiceConnected hands over the binder, except on the main thread
            binder = (FloatViewService.LocalBinder) (Looper.myLooper() == Looper.getMainLooper()
                    ? binderQueue.poll() : binderQueue.take());
        }
    }

    /**
     * Only the first call's context and class name are used. Later calls return the existing
     * instance and ignore their arguments.
     */
    public static FloatServiceConnector getInstance(Context context, final String serviceClassName) {
        if (instance == null) {
            synchronized (FloatServiceConnector.class) {
                if (instance == null) {
                    instance = new FloatServiceConnector(context, serviceClassName);
                }
            }
        }
        return instance;
    }

    @Override
    public void binderDied() {
        try {
            bind();
            return;
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        // Places the binder where bind() can take it. On a worker thread this is what releases the
        // blocked take().
        binderQueue.add(service);
        try {
            service.linkToDeath(this, 1);
        } catch (Exception e) {

        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        binder = null;
        try {
            bind();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Synchronized with show, so two callers never run bind() and overwrite binder at the same
     * time. If no binder can be obtained, the request is dropped silently.
     */
    public synchronized void hide() {
        if (binder == null) {
            try {
                bind();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (binder != null) binder.getService().hideFloatView();
    }

    public synchronized void show() {
        if (binder == null) {
            try {
                bind();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (binder != null) binder.getService().showFloatView();
    }
}
