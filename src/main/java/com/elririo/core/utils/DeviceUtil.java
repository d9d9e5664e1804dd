/*
 * Static helpers that read device state from Android: the external storage root, whether the
 * active network is connected or is WiFi, and the screen width from display metrics. Both network
 * checks go through getActiveNetworkInfo, which asks ConnectivityManager for the active network.
 */
package com.elririo.core.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;

import com.elririo.core.base.BaseApplication;

/**
 * 设备相关：存储路径、网络状态、屏幕尺寸
 */
public class DeviceUtil {

    /**
     * 外部存储根目录
     */
    public static String getExtPath() {
        return Environment.getExternalStorageDirectory().getPath();
    }

    /**
     * 当前是否有可用网络
     */
    public static boolean isNetworkAvailable() {
        // Uses the application context from BaseApplication, so callers need not pass a context.
        NetworkInfo info = getActiveNetworkInfo(BaseApplication.getAppContext());
        // A null NetworkInfo means there is no active network, so both checks return false in that
        // case.
        return info != null && info.isConnected();
    }

    /**
     * 当前网络是否为 WiFi
     */
    public static boolean isWifi(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    private static NetworkInfo getActiveNetworkInfo(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        return manager.getActiveNetworkInfo();
    }

    /**
     * 屏幕宽度（px）
     */
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
