/*
 * Reads and writes app settings and cached data as keys in the shared EShopApp.preferences store.
 * Objects such as the login user, home data and categories are kept as JSON strings through
 * JsonUtil. Every write uses apply, which saves in the background, so a read right after returns
 * the new value from memory while the disk write may still be pending.
 */
package com.elririo.eshop.utils;

import android.text.TextUtils;

import com.elririo.eshop.api.bean.Category;
import com.elririo.eshop.api.bean.MallHomeData;
import com.elririo.eshop.config.EShopApp;
import com.elririo.eshop.config.LoginUser;

import java.util.HashSet;
import java.util.List;

/**
 * 功能描述：全局共享配置
 */

public class PreferencesUtil {
	//键值区
	private static String KEY_SHOW_LEAD_PAGE = "KEY_SHOW_LEAD_PAGE1";
	private static String KEY_LOGIN_USER = "KEY_LOGIN_USER";
	private static String KEY_COOKIE = "KEY_COOKIE";
	private static String KEY_HOME_DATA = "KEY_HOME_DATA";
	private static String KEY_CATEGORY = "KEY_CATEGORY";
	private static String KEY_CAN_RESTART = "KEY_CAN_RESTART";

	/**
	 * True until cancelLeadPage has been called once, because the default applies while the key is
	 * absent.
	 */
	public static boolean needLeadPage() {
		return EShopApp.preferences.getBoolean(KEY_SHOW_LEAD_PAGE, true);
	}

	public static void cancelLeadPage() {
		EShopApp.preferences.edit().putBoolean(KEY_SHOW_LEAD_PAGE, false).apply();
	}

	/**
	 * Defaults to true, so restarting is allowed until cancelRestart stores false; enableRestart
	 * sets it back.
	 */
	public static boolean canRestart() {
		return EShopApp.preferences.getBoolean(KEY_CAN_RESTART, true);
	}

	public static void cancelRestart() {
		EShopApp.preferences.edit().putBoolean(KEY_CAN_RESTART,false).apply();
	}

	public static void enableRestart() {
		EShopApp.preferences.edit().putBoolean(KEY_CAN_RESTART,true).apply();
	}

	public static void saveLoginUser() {
		EShopApp.preferences.edit().putString(KEY_LOGIN_USER, JsonUtil.toJson(EShopApp.loginUser)).apply();
	}

	public static void delLoginUser() {
		EShopApp.preferences.edit().remove(KEY_LOGIN_USER).apply();
	}

	/**
	 * Never returns null: when nothing is stored or the JSON gives no object, a fresh LoginUser is
	 * used instead.
	 */
	public static LoginUser initLoginUser() {
		String json = EShopApp.preferences.getString(KEY_LOGIN_USER, "");
		LoginUser loginUser = JsonUtil.jsonToObject(json, LoginUser.class);
		if (loginUser == null) {
			loginUser = new LoginUser();
		}
		return loginUser;
	}

	public static HashSet<String> getCookie() {
		return (HashSet<String>) EShopApp.preferences.getStringSet(KEY_COOKIE, new HashSet<String>());
	}

	public static void setCookie(HashSet<String> cookieSet) {
		EShopApp.preferences.edit().putStringSet(KEY_COOKIE, cookieSet).apply();
	}

	public static void delCookie() {
		EShopApp.preferences.edit().remove(KEY_COOKIE).apply();
	}

	/**
	 * Returns null when no home data has been cached, so callers must handle the case where
	 * nothing has been saved yet.
	 */
	public static MallHomeData getHomeData() {
		MallHomeData data = null;
		String str = EShopApp.preferences.getString(KEY_HOME_DATA, "");
		if (!TextUtils.isEmpty(str)) {
			data = JsonUtil.jsonToObject(str, MallHomeData.class);
		}
		return data;
	}

	public static void setHomeData(MallHomeData data) {
		EShopApp.preferences.edit().putString(KEY_HOME_DATA, JsonUtil.toJson(data)).apply();
	}

	/**
	 * Returns null both when nothing is stored and when parsing throws, so a bad cached value
	 * looks the same as no cache.
	 */
	public static List<Category> getCategory() {
		List<Category> data = null;
		String str = EShopApp.preferences.getString(KEY_CATEGORY, "");
		if (!TextUtils.isEmpty(str)) {
			try {
				data = JsonUtil.jsonToObjectList(str, Category.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return data;
	}

	public static void setCategory(List<Category> data) {
		EShopApp.preferences.edit().putString(KEY_CATEGORY, JsonUtil.toJson(data)).apply();
	}
}
