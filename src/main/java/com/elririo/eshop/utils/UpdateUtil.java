/*
 * Downloads a new APK into EShopConstants.APK_DIR under a fixed name and later opens that file
 * with the system installer.
 */
package com.elririo.eshop.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;

import com.elririo.core.base.BaseDialog;
import com.elririo.core.utils.DeviceUtil;
import com.elririo.core.utils.LogUtil;
import com.elririo.core.wedget.EToast;
import com.elririo.eshop.config.EShopApp;
import com.elririo.eshop.config.EShopConstants;
import com.elririo.eshop.ui.dialog.TipsDialog;

import java.io.File;

/**
 * 功能描述：应用升级
 */

public class UpdateUtil {
	private static final String TAG = "UpdateUtil";
	private static final String APK_TO_UPDATE = "neweshop.apk";

	public static void downloadApk(Context context, @NonNull final String url, @NonNull final DownloadUtil.OnDownloadListener listener) {
		// With no network only a toast is shown. On WiFi the download starts at once; otherwise it
		// waits for the OK button of a TipsDialog.
		if(!DeviceUtil.isNetworkAvailable()) {
			EToast.s("当前网络不可用");
		} else if(DeviceUtil.isWifi(EShopApp.getAppContext())){
			DownloadUtil.getInstance().download(url, EShopConstants.APK_DIR, APK_TO_UPDATE, listener);
		} else {
			new TipsDialog(context, "手机没链接WiFi，确认要下载安装包吗？", new BaseDialog.OnBtnClickListener() {
				@Override
				public void onBtnClick(BaseDialog.BtnWitch witch) {
					if (witch == BaseDialog.BtnWitch.okBtn) {
						DownloadUtil.getInstance().download(url, EShopConstants.APK_DIR, APK_TO_UPDATE, listener);
					}
				}
			});
		}
	}

	public static void install() {
		LogUtil.d(TAG, "安装apk");
		Intent intent = new Intent(Intent.ACTION_VIEW);
		File file = new File(EShopConstants.APK_DIR, APK_TO_UPDATE);
		// A missing, empty or non-regular file makes install do nothing. FLAG_ACTIVITY_NEW_TASK is
		// needed because the activity is started from the application context rather than from an
		// activity.
		if (file.length() > 0 && file.exists() && file.isFile()) {
			intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			EShopApp.getAppContext().startActivity(intent);
		}
	}
}
