/*
 * Application class that sets up shared state in init: a private preferences file named after this
 * class, the saved login user, region data and the X5 web engine. preferences and loginUser are
 * static, so other code reaches them through this class. Uncaught exceptions can schedule one
 * relaunch of FirstActivity, then close all activities and end the process.
 */
package com.elririo.eshop.config;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.elririo.core.base.BaseApplication;
import com.elririo.eshop.db.ctrler.RegionDBController;
import com.elririo.eshop.ui.activity.FirstActivity;
import com.elririo.eshop.utils.AppUtil;
import com.elririo.eshop.utils.PreferencesUtil;
import com.tencent.smtt.sdk.QbSdk;

public class EShopApp extends BaseApplication {

    public static SharedPreferences preferences;
    public static LoginUser loginUser;

    @Override
    public boolean isCatchErr() {
        // Crash catching is on only when DEBUG is false.
        return !DEBUG;
    }

    @Override
    public void init() {
        preferences = getSharedPreferences(getClass().getName(), Context.MODE_PRIVATE);
        loginUser = PreferencesUtil.initLoginUser();
        RegionDBController.getInstance().initData(this);
        initX5();
    }

    // 初始化腾讯X5浏览内核
    private void initX5() {
        QbSdk.PreInitCallback cb = new QbSdk.PreInitCallback() {
            @Override
            public void onViewInitFinished(boolean b) {

            }

            @Override
            public void onCoreInitFinished() {

            }
        };

        QbSdk.initX5Environment(getApplicationContext(), cb);
    }

    @Override
    public boolean openMultiDex() {
        return true;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        if (PreferencesUtil.canRestart()) {
            PreferencesUtil.cancelRestart();
            Intent intent = new Intent(getApplicationContext(), FirstActivity.class);
            // FLAG_CANCEL_CURRENT replaces any earlier pending intent with request code 123. The
            // system holds the alarm set 10 ms ahead, so it can still launch FirstActivity after
            // System.exit below ends this process.
            PendingIntent restartIntent = PendingIntent
                    .getActivity(getApplicationContext(), 123, intent,
                            PendingIntent.FLAG_CANCEL_CURRENT);
            AlarmManager mgr = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
            mgr.set(AlarmManager.RTC,
                    System.currentTimeMillis() + 10,
                    restartIntent); // 10毫秒后重启应用
        }
        AppUtil.finishAll();
        System.exit(0);
    }

}
