/*
 * TextView that shows a small count on a corner of another view by sitting in a FrameLayout
 * together with that view. The constructor gives it FrameLayout params, which the gravity and
 * margin setters cast and edit. setTargetView either joins the target's FrameLayout parent or
 * swaps the target for a new FrameLayout wrapper holding both.
 */
package com.elririo.core.wedget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.elririo.core.utils.ViewUtil;

/**
 * 角标：盖在目标 View 的一角显示数字。
 * 目标的父布局是 FrameLayout 时直接加入父布局；否则用一个 FrameLayout 占据目标原来的位置，
 * 把目标和角标一起放进去。
 */
public class BadgeView extends TextView {

    public BadgeView(Context context) {
        super(context);
        // Default position is the top-right corner of whichever FrameLayout it ends up in.
        setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.RIGHT | Gravity.TOP));
        // 白色单行字，四周留白
        setTextColor(Color.WHITE);
        setGravity(Gravity.CENTER);
        setSingleLine(true);
        setIncludeFontPadding(false);
        setPadding(ViewUtil.dpToPx(5), ViewUtil.dpToPx(1), ViewUtil.dpToPx(5), ViewUtil.dpToPx(1));
    }

    /**
     * 圆角纯色背景
     *
     * @param radiusDp 圆角半径（dp）
     * @param color    背景色
     */
    public void setBackground(int radiusDp, int color) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setCornerRadius(ViewUtil.dpToPx(radiusDp));
        drawable.setColor(color);
        setBackground(drawable);
    }

    /**
     * 角标文字
     */
    public void setBadgeCount(String count) {
        setText(count);
    }

    /**
     * 角标在目标上的位置，如 Gravity.RIGHT | Gravity.TOP
     */
    public void setBadgeGravity(int gravity) {
        // The cast relies on the FrameLayout params set in the constructor, which addView in
        // setTargetView keeps.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) getLayoutParams();
        params.gravity = gravity;
        setLayoutParams(params);
    }

    /**
     * 角标四边的外边距（dp）
     */
    public void setBadgeMargin(int dipMargin) {
        int margin = ViewUtil.dpToPx(dipMargin);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) getLayoutParams();
        params.leftMargin = margin;
        params.topMargin = margin;
        params.rightMargin = margin;
        params.bottomMargin = margin;
        setLayoutParams(params);
    }

    /**
     * 把角标挂到目标 View 上
     */
    public void setTargetView(View target) {
        // 先从原来的位置移除
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
        // If the target has no ViewGroup parent, for example it is not attached yet, neither
        // branch runs and the badge is not added anywhere.
        ViewParent parent = target.getParent();
        // With a FrameLayout parent the badge is added last, so it draws above the target and is
        // placed by its own gravity.
        if (parent instanceof FrameLayout) {
            ((FrameLayout) parent).addView(this);
        } else if (parent instanceof ViewGroup) {
            // 用 FrameLayout 占据目标的位置和布局参数，目标和角标放在其中
            ViewGroup parentContainer = (ViewGroup) parent;
            // Index and layout params are read before removal so the wrapper takes the target's
            // exact slot, e.g. the third child of a LinearLayout with the same weight and margins.
            int index = parentContainer.indexOfChild(target);
            ViewGroup.LayoutParams targetParams = target.getLayoutParams();
            parentContainer.removeView(target);

            FrameLayout badgeContainer = new FrameLayout(getContext());
            // Clipping is turned off so a badge placed partly outside the wrapper's bounds is not
            // cut off.
            badgeContainer.setClipChildren(false);
            badgeContainer.setClipToPadding(false);
            // The target fills the wrapper, because the wrapper now carries the target's original
            // size.
            badgeContainer.addView(target, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            badgeContainer.addView(this);
            if (targetParams != null) {
                parentContainer.addView(badgeContainer, index, targetParams);
            } else {
                parentContainer.addView(badgeContainer, index);
            }
        }
    }
}
