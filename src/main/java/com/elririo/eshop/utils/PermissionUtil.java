/*
 * Asks at runtime, through PermissionGen, for groups of permissions tied to a request code the
 * caller chooses, so the activity can tell which request a grant or denial answers. The class is
 * marked for API 23 and above, where runtime requests exist.
 */
package com.elririo.eshop.utils;

import android.app.Activity;
import android.os.Build;
import android.support.annotation.RequiresApi;

import kr.co.namee.permissiongen.PermissionGen;

@RequiresApi(api = Build.VERSION_CODES.M)
public class PermissionUtil {
	/**
	 * 读写SD卡权限
	 */
	public static void initStoragePermission(Activity activity, int requestCode) {
		PermissionGen.with(activity)
				.addRequestCode(requestCode)
				.permissions(
						android.Manifest.permission.READ_EXTERNAL_STORAGE,
						android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
				.request();
	}

	/**
	 * 读取手机状态权限
	 */
	public static void initReadPhoneStatePermission(Activity activity, int requestCode) {
		PermissionGen.with(activity)
				.addRequestCode(requestCode)
				.permissions(
						android.Manifest.permission.READ_PHONE_STATE)
				.request();
	}

	/**
	 * 蓝牙权限
	 */
	public static void initBlueToothPermission(Activity activity, int requestCode) {
		// Fine location is asked with the Bluetooth permissions because Android requires it to
		// scan for Bluetooth devices from API 23.
		PermissionGen.with(activity)
				.addRequestCode(requestCode)
				.permissions(
						android.Manifest.permission.BLUETOOTH,
						android.Manifest.permission.BLUETOOTH_ADMIN,
						android.Manifest.permission.ACCESS_FINE_LOCATION)
				.request();
	}
}
