/*
 * Looks up a bindable service for an Intent supplied by a subclass, binds to it, and hands the
 * connected binder to the subclass to extract an ID, reporting the result through the inherited
 * callback. start() runs beforeBind, createIntent, a service query and bindService in that order,
 * and onServiceConnected then calls parseId, reports success and unbinds at once. The bound flag
 * is reset at each start and set after success, so later failure paths such as a disconnect do not
 * report failure after success was already reported.
 */
package com.syrenor.android.oaid.helpers.base;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.IBinder;

import java.util.List;

public abstract class BindingServiceHelper extends ServiceHelper implements ServiceConnection{


    public BindingServiceHelper(Context context) {
        super(context);
    }


    @Override
    public void start() {
        try {
            bound = false;

            beforeBind();

            Intent intent = createIntent();

            //获取目标服务相关信息
            PackageManager packageManager = this.context.getPackageManager();
            @SuppressLint("QueryPermissionsNeeded")
            List<ResolveInfo> services = packageManager.queryIntentServices(intent, 0);

            // No service resolves the Intent, so binding is not attempted and failure is reported
            // straight away.
            if (services == null || services.isEmpty()) {
                notifyFailure();
                return;
            }

            boolean result = context.bindService(intent, this, Context.BIND_AUTO_CREATE);
            if (!result) {
                // A false result can still leave the connection registered, so unbinding is
                // attempted here, and any exception from it is only logged.
                try {
                    context.unbindService(this);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                notifyFailure();
            }

        } catch (Exception e) {
            e.printStackTrace();
            notifyFailure();
        }

    }


    //-----------------------------------------------------------------------------------------------------------------
    //      ServiceConnection实现
    //-----------------------------------------------------------------------------------------------------------------

    private boolean bound;

    @Override
    public final void onServiceConnected(ComponentName name, IBinder binder) {
        // If parseId throws, bound stays false and the catch reports failure, so the callback sees
        // onFailure rather than onSuccess.
        try {
            if (callback != null) {
                callback.onSuccess(parseId(binder));
            }
            bound = true;
            try {
                context.unbindService(this);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
            notifyFailure();
        }
    }


    @Override
    public final void onServiceDisconnected(ComponentName name) {
        notifyFailure();
    }


    @Override
    protected void notifyFailure() {

        // Every failure path still tries to unbind, even when the callback is skipped. Unbinding a
        // connection that is not registered throws, and that exception is caught here.
        if (!bound) {
            super.notifyFailure();
        }

        try {
            context.unbindService(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //-----------------------------------------------------------------------------------------------------------------
    //      抽象方法
    //-----------------------------------------------------------------------------------------------------------------

    /**
     * 绑定服务之前调用
     */
    protected void beforeBind(){}


    /**
     * 创建用于绑定服务的Intent
     */
    protected abstract Intent createIntent();


    /**
     * 从连接成功的服务中获取ID
     */
    protected abstract String parseId(IBinder binder);
}
