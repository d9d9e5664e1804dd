/*
 * Builds and updates count badges pinned to the top right corner of a view, hiding the badge while
 * the count is zero.
 */
package com.elririo.eshop.utils;

import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;

import com.elririo.core.wedget.BadgeView;

public class BadgeUtil {
	public static BadgeView getDefault(View view, int num) {
		BadgeView badgeView = new BadgeView(view.getContext());
		badgeView.setTargetView(view);
		badgeView.setBadgeGravity(Gravity.RIGHT | Gravity.TOP);
		badgeView.setTypeface(Typeface.create(Typeface.SANS_SERIF, Typeface.ITALIC));
		badgeView.setBackground(15, 0xFFFF0000);
		badgeView.setBadgeMargin(5);
		badgeView.setTextSize(9);
		toggleBadgeView(badgeView, num);
		return badgeView;
	}

	public static void toggleBadgeView(BadgeView badgeView, int num) {
		String text;
		// Counts above 99 read "99+", so 150 shows "99+" and 7 shows "7". A count of 0 gives the
		// text "0", which the check below hides.
		if(num > 99){
			text = "99+";
		}else{
			text = num + "";
		}
		badgeView.setBadgeCount(text);
		if("0".equals(badgeView.getText())){
			badgeView.setVisibility(View.GONE);
		}else{
			badgeView.setVisibility(View.VISIBLE);
		}
	}
}
