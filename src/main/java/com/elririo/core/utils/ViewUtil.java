/*
 * Static view helpers that read display metrics from the application context: dp-to-px conversion,
 * screen width, and replacing only the right compound drawable of a TextView.
 */
package com.elririo.core.utils;

import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.util.DisplayMetrics;
import android.widget.TextView;

import com.elririo.core.base.BaseApplication;

/**
 * 视图工具：尺寸换算、屏幕宽度、TextView 右侧图标
 */
public class ViewUtil {

    /**
     * dp 转 px（四舍五入）
     */
    public static int dpToPx(float dp) {
        float density = getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to nearest, e.g. 5dp at density 2.75 is 13.75,
        // plus 0.5 is 14.25, giving 14px.
        return (int) (dp * density + 0.5f);
    }

    /**
     * 屏幕宽度（px）
     */
    public static int getScreenWidth() {
        return getDisplayMetrics().widthPixels;
    }

    private static DisplayMetrics getDisplayMetrics() {
        return BaseApplication.getAppContext().getResources().getDisplayMetrics();
    }

    /**
     * 设置 TextView 右侧图标，保留其余三边的图标；drawableRes 为 0 时去掉右侧图标
     */
    public static void setDrawableRight(TextView textView, int drawableRes) {
        Drawable right = null;
        if (drawableRes != 0) {
            right = ContextCompat.getDrawable(textView.getContext(), drawableRes);
            if (right != null) {
                // setCompoundDrawables uses the drawable's bounds as given, so they are set to the
                // intrinsic size here; with empty bounds the icon would draw nothing.
                right.setBounds(0, 0, right.getIntrinsicWidth(), right.getIntrinsicHeight());
            }
        }
        Drawable[] drawables = textView.getCompoundDrawables();
        textView.setCompoundDrawables(drawables[0], drawables[1], right, drawables[3]);
    }
}
