/*
 * EditText that treats a finger lift over its right compound drawable as a click on that icon.
 * Each touch goes through normal EditText handling first; then, on ACTION_UP, a hit test compares
 * the touch point with the right padding area where TextView places that drawable.
 */
package com.elririo.core.wedget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.elririo.core.utils.ViewUtil;

/**
 * 右侧图标可点击的输入框：图标用 XML 的 android:drawableRight 或 setDrawableRight 设置，
 * 在图标范围内抬起手指时回调 DrawableRightClickListener（如清空、显示密码）。
 */
public class DrawableEditText extends AppCompatEditText {

    private DrawableRightClickListener drawableRightClickListener;

    public interface DrawableRightClickListener {
        void onDrawableRightClickListener(View view);
    }

    public DrawableEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDrawableRightClick(DrawableRightClickListener listener) {
        this.drawableRightClickListener = listener;
    }

    /**
     * 设置右侧图标，其余三边的图标保留；0 去掉右侧图标
     */
    public void setDrawableRight(int drawableRes) {
        ViewUtil.setDrawableRight(this, drawableRes);
    }

    public void setDrawableRight(int drawableRes, DrawableRightClickListener listener) {
        setDrawableRight(drawableRes);
        setDrawableRightClick(listener);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // 先交给输入框自身处理（焦点、光标），再回调，回调里的 setText/setSelection 最后生效
        boolean handled = super.onTouchEvent(event);
        if (event.getAction() == MotionEvent.ACTION_UP && isEnabled()
                && drawableRightClickListener != null && isInDrawableRight(event)) {
            drawableRightClickListener.onDrawableRightClickListener(this);
            // Returning true reports the event as consumed once the listener has run.
            return true;
        }
        return handled;
    }

    /**
     * 触点是否落在右侧图标上（含图标与文字之间的间距）
     */
    private boolean isInDrawableRight(MotionEvent event) {
        Drawable right = getCompoundDrawables()[2];
        if (right == null) {
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        // The hit area runs from where the total right padding begins (drawable plus its spacing)
        // to the plain padding edge, over the full height; e.g. width 600, total right padding 80
        // and padding 16 accept x from 520 to 584.
        return x >= getWidth() - getTotalPaddingRight()
                && x <= getWidth() - getPaddingRight()
                && y >= 0 && y <= getHeight();
    }
}
