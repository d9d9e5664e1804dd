/*
 * ViewPager for use inside a vertically scrolling parent, deciding in dispatchTouchEvent, before
 * normal ViewPager handling, who handles the gesture. It blocks parent interception on down,
 * releases it once a move is mostly vertical beyond touch slop, and reports a tap with the current
 * page index. downX, downY and moved hold the current gesture's state and are reset on each down.
 */
package com.elririo.core.wedget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.ViewParent;

/**
 * 嵌在可滚动列表（RecyclerView）里的 ViewPager：
 * 横向拖动时不让父布局拦截；竖向拖动交还父布局滚动；
 * 单击（按下后没有超过 touch slop 的移动就抬起）回调 OnSingleTouchListener。
 */
public class InnerViewPager extends ViewPager {

    private OnSingleTouchListener onSingleTouchListener;
    private final int touchSlop;
    private float downX;
    private float downY;
    /**
     * 本次触摸是否已移动超过 touch slop
     */
    private boolean moved;

    public interface OnSingleTouchListener {
        void onSingleTouch(int position);
    }

    public InnerViewPager(Context context) {
        this(context, null);
    }

    public InnerViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Touch slop is read once, scaled for the device, and serves as both the tap and the drag
        // threshold.
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnSingleTouchListener(OnSingleTouchListener onSingleTouchListener) {
        this.onSingleTouchListener = onSingleTouchListener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                moved = false;
                // 按下时先不让父布局拦截
                requestParentDisallowIntercept(true);
                break;
            case MotionEvent.ACTION_MOVE:
                // Example with slop 16: a move of dx 5, dy 30 hands scrolling to the parent, while
                // dx 30, dy 20 keeps the pager in control.
                float dx = Math.abs(ev.getX() - downX);
                float dy = Math.abs(ev.getY() - downY);
                if (dx > touchSlop || dy > touchSlop) {
                    moved = true;
                }
                // 竖向滑动为主时交给父布局滚动
                if (dy > touchSlop && dy > dx) {
                    requestParentDisallowIntercept(false);
                }
                break;
            case MotionEvent.ACTION_UP:
                requestParentDisallowIntercept(false);
                // Both moved and the final distance are checked, so a finger that wandered away
                // and came back is not taken as a tap.
                if (!moved && Math.abs(ev.getX() - downX) <= touchSlop
                        && Math.abs(ev.getY() - downY) <= touchSlop) {
                    onSingleTouch();
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                requestParentDisallowIntercept(false);
                // A cancelled gesture is marked as moved so it cannot count as a tap.
                moved = true;
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    private void requestParentDisallowIntercept(boolean disallow) {
        ViewParent parent = getParent();
        if (parent != null) {
            parent.requestDisallowInterceptTouchEvent(disallow);
        }
    }

    private void onSingleTouch() {
        if (onSingleTouchListener != null) {
            onSingleTouchListener.onSingleTouch(getCurrentItem());
        }
    }
}
