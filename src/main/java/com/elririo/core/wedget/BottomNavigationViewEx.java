/*
 * BottomNavigationView subclass adding chainable switches for label and shifting behaviour,
 * selection by menu position, and lookup of an item's view. Positions map to menu items through
 * getMenu(), and item views are found by locating the internal BottomNavigationMenuView child and
 * searching down from its child at that position.
 */
package com.elririo.core.wedget;

import android.content.Context;
import android.support.design.bottomnavigation.LabelVisibilityMode;
import android.support.design.internal.BottomNavigationItemView;
import android.support.design.internal.BottomNavigationMenuView;
import android.support.design.widget.BottomNavigationView;
import android.util.AttributeSet;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;

/**
 * BottomNavigationView 扩展：开关位移模式、按位置选中、取某一项的 View。
 * 只用 support 28.0.0 的公开接口，不用反射。
 */
public class BottomNavigationViewEx extends BottomNavigationView {

    public BottomNavigationViewEx(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 整体位移模式：关闭时每一项都显示文字，开启时只有选中项显示文字
     */
    public BottomNavigationViewEx enableShiftingMode(boolean enable) {
        setLabelVisibilityMode(enable ? LabelVisibilityMode.LABEL_VISIBILITY_SELECTED
                : LabelVisibilityMode.LABEL_VISIBILITY_LABELED);
        return this;
    }

    /**
     * 选中项的水平位移
     */
    public BottomNavigationViewEx enableItemShiftingMode(boolean enable) {
        setItemHorizontalTranslationEnabled(enable);
        return this;
    }

    /**
     * 选中第 position 项，会回调 OnNavigationItemSelectedListener
     */
    public void setCurrentItem(int position) {
        // The position is turned into the item's id because the base view selects items by id.
        setSelectedItemId(getMenu().getItem(position).getItemId());
    }

    /**
     * 当前选中项的位置，没有选中项时为 -1
     */
    public int getCurrentItem() {
        Menu menu = getMenu();
        int selectedId = getSelectedItemId();
        // Linear scan comparing ids; e.g. with ids 10, 20, 30 and 20 selected, it returns 1.
        for (int i = 0; i < menu.size(); i++) {
            if (menu.getItem(i).getItemId() == selectedId) {
                return i;
            }
        }
        return -1;
    }

    /**
     * 第 position 项的 View
     */
    public BottomNavigationItemView getBottomNavigationItemView(int position) {
        // 加过角标的项被包在一个 FrameLayout 里
        return findItemView(getBottomNavigationMenuView().getChildAt(position));
    }

    private BottomNavigationMenuView getBottomNavigationMenuView() {
        // Only direct children are scanned, and the first menu view found is returned.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof BottomNavigationMenuView) {
                return (BottomNavigationMenuView) child;
            }
        }
        return null;
    }

    /**
     * Depth-first search: returns the view itself if it is an item view, else the first item view
     * among its descendants, or null for a null or non-matching view.
     */
    private static BottomNavigationItemView findItemView(View view) {
        if (view instanceof BottomNavigationItemView) {
            return (BottomNavigationItemView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                BottomNavigationItemView itemView = findItemView(group.getChildAt(i));
                if (itemView != null) {
                    return itemView;
                }
            }
        }
        return null;
    }
}
