/*
 * Base Application that publishes itself as a static instance, sets the DEBUG flag from the
 * debuggable manifest flag, and runs the subclass's init. If the subclass asks, it also installs
 * itself as the default uncaught exception handler, which ends the process.
 */
package com.elririo.core.base;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.support.multidex.MultiDex;
import android.support.multidex.MultiDexApplication;

public abstract class BaseApplication extends MultiDexApplication implements Thread.UncaughtExceptionHandler {

    private static BaseApplication appContext;

    public static BaseApplication getAppContext() {
        if (appContext == null) {
            throw new NullPointerException("若使用ELibs，请让程序Application继承BaseApplication");
        }
        return appContext;
    }

    public static Boolean DEBUG;

    @Override
    public void onCreate() {
        // Set before super.onCreate and init, so getAppContext works inside init instead of
        // throwing.
        appContext = this;
        super.onCreate();
        syncIsDebug();

        init();

        catchError();
    }

    /**
     * 是否开启多dex支持
     */
    public abstract boolean openMultiDex();

    /**
     * 是否捕捉错误
     */
    public abstract boolean isCatchErr();

    /**
     * 初始化
     */
    public abstract void init();

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        if (openMultiDex()) {
            //开启支持多dex支持
            MultiDex.install(this);
        }
    }

    /**
     * 同步调试状态
     */
    public void syncIsDebug() {
        if (DEBUG == null) {
            // Computed only while DEBUG is null, so a value assigned earlier is kept; it is true
            // when the manifest marks the app debuggable.
            DEBUG = getApplicationInfo() != null && (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        }
    }

    protected void catchError() {
        if (isCatchErr()) {
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    @Override
    public void uncaughtException(Thread t, Throwable e) {
        // Ends the process with status 0 without logging the throwable.
        System.exit(0);
    }
}
