/*
 * Opens a screen from a route string. Strings starting with "http" open in the in-app web view
 * titled with the app name; all others take the form prefix-id.
 */
package com.elririo.eshop.utils;

import android.content.Context;

import com.elririo.eshop.R;
import com.elririo.eshop.ui.activity.GoodsDetailActivity;
import com.elririo.eshop.ui.activity.GoodsListActivity;
import com.elririo.eshop.ui.activity.WebViewActivity;

/**
 * 功能描述：页面路由
 */

public class EShopRouter {
	private static final String BY_CAT = "cat";
	private static final String BY_TAG = "tag";
	private static final String BY_GOODS = "goods";
	private static EShopRouter instance;

	public static EShopRouter getInstance() {
		if (instance == null) {
			instance = new EShopRouter();
		}
		return instance;
	}

	public void go(Context c, String dataStr) {
		if (dataStr.indexOf("http") == 0) {
			// 内部网页
			WebViewActivity.start(c, c.getString(R.string.app_name), dataStr);
		} else {
			// E.g. "cat-12" opens the goods list for category 12 and "goods-7" the goods detail
			// for 7. A missing or non-numeric id, or an unknown prefix, does nothing.
			String[] where = dataStr.split("-");
			if (where.length > 1) {
				int id;
				try {
					id = Integer.parseInt(where[1]);
				} catch (NumberFormatException e) {
					e.printStackTrace();
					return;
				}
				switch (where[0]) {
					case BY_CAT:
						// 指定分类
						GoodsListActivity.startByCat(c, id);
						break;
					case BY_TAG:
						// 指定标签
						GoodsListActivity.startByTag(c, id);
						break;
					case BY_GOODS:
						// 指定商品
						GoodsDetailActivity.start(c, id);
						break;
				}

			}
		}
	}
}
