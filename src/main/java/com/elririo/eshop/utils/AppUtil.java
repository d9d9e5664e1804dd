/*
 * Tracks live activities in one static list with the newest at index 0. Callers must push each
 * activity when it starts and pop it when it ends, so getTop returns the most recent one.
 * finishAll and toLogin walk the same list to close screens.
 */
package com.elririo.eshop.utils;

import android.app.Activity;

import com.elririo.eshop.config.EShopApp;
import com.elririo.eshop.eventbus.ShoppingCartNumEvent;
import com.elririo.eshop.ui.activity.LoginActivity;
import com.elririo.eshop.ui.activity.MainActivity;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 实现原理：activityList前台Activity栈，先进后出，栈头对应于新启动的Activity
 */

public class AppUtil {

	//前后台Activity对象集合
	private static List<Activity> activityList = new ArrayList<>();

	//新启动一个Activity
	public static void pushActivity(Activity activity) {
		// Duplicates are skipped, so pushing an activity twice keeps its single entry where it is
		// instead of moving it to the front.
		if (!activityList.contains(activity)) {
			activityList.add(0, activity);
		}
	}

	//删除一个Activity
	public static void popActivity(Activity activity) {
		activityList.remove(activity);
	}

	//当前Activity集合是否有前台Activity
	public static boolean hasForegroundActivities() {
		return activityList.size() != 0;
	}

	//关闭前台Activity
	public static void finishAll() {
		if (hasForegroundActivities()) {
			for (Activity act : activityList) {
				act.finish();
			}
		}
	}

	//获取前台Activity
	public static Activity getTop() {
		return activityList.size() == 0 ? null : activityList.get(0);
	}

	public static void toLogin() {
		Activity activity = getTop();
		if (activity != null) {
			EShopApp.loginUser.setUserInfo(null);
			EventBus.getDefault().post(new ShoppingCartNumEvent(0));
			PreferencesUtil.delLoginUser();
			PreferencesUtil.delCookie();
			// Login is started from the top activity first. The loop then finishes every tracked
			// activity that is neither a login nor a main screen, so main stays underneath the new
			// login page.
			LoginActivity.start(activity);
			if(hasForegroundActivities()) {
				for (Activity act : activityList) {
					if(!(act instanceof LoginActivity)
							&& !(act instanceof MainActivity)){
						act.finish();
					}
				}
			}
		}
	}

}
