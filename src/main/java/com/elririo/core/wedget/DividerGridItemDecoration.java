/*
 * RecyclerView decoration for GridLayoutManager lists that reserves space right of and below each
 * cell and draws the theme's list divider there. getItemOffsets and onDraw apply the same
 * isLastColumn and isLastRow rules, so gaps appear exactly where lines are drawn and none at the
 * right edge or bottom row. Line thickness is the divider's intrinsic size, with 1px as fallback.
 */
package com.elririo.core.wedget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 网格分割线：在 GridLayoutManager 的格子之间画横线和竖线，线条取主题的 android:listDivider。
 */
public class DividerGridItemDecoration extends RecyclerView.ItemDecoration {
    private static final int[] ATTRS = new int[]{android.R.attr.listDivider};
    private final Drawable mDivider;

    public DividerGridItemDecoration(Context context) {
        TypedArray a = context.obtainStyledAttributes(ATTRS);
        mDivider = a.getDrawable(0);
        a.recycle();
    }

    /**
     * 线宽（竖线），取不到固有宽度时为 1px
     */
    private int getDividerWidth() {
        int w = mDivider.getIntrinsicWidth();
        return w > 0 ? w : 1;
    }

    /**
     * 线高（横线），取不到固有高度时为 1px
     */
    private int getDividerHeight() {
        int h = mDivider.getIntrinsicHeight();
        return h > 0 ? h : 1;
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        GridLayoutManager grid = (GridLayoutManager) parent.getLayoutManager();
        // Here the count comes from the adapter, while getItemOffsets uses State; a missing
        // adapter counts as zero, which isLastRow treats as the last row, so no horizontal lines
        // are drawn.
        int itemCount = parent.getAdapter() == null ? 0 : parent.getAdapter().getItemCount();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            // Views without an adapter position are skipped, since the span lookups need a
            // position.
            if (position == RecyclerView.NO_POSITION) {
                continue;
            }
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // 每个格子下方的横线（最后一行不画）
            if (!isLastRow(grid, position, itemCount)) {
                // Translation is added so lines follow cells while items animate.
                int top = child.getBottom() + params.bottomMargin + Math.round(child.getTranslationY());
                // The horizontal line is extended by the divider width so it also covers the
                // corner where it meets the vertical line on the right.
                mDivider.setBounds(child.getLeft() - params.leftMargin, top,
                        child.getRight() + params.rightMargin + getDividerWidth(), top + getDividerHeight());
                mDivider.draw(c);
            }
            // 每个格子右侧的竖线（最后一列不画）
            if (!isLastColumn(grid, position)) {
                int left = child.getRight() + params.rightMargin + Math.round(child.getTranslationX());
                mDivider.setBounds(left, child.getTop() - params.topMargin,
                        left + getDividerWidth(), child.getBottom() + params.bottomMargin);
                mDivider.draw(c);
            }
        }
    }

    /**
     * 是否在最后一列（占满整行的项也算最后一列）
     */
    private static boolean isLastColumn(GridLayoutManager grid, int position) {
        GridLayoutManager.SpanSizeLookup lookup = grid.getSpanSizeLookup();
        // Example with 3 spans: a one-span cell at span index 2 gives 2+1=3, reaching the span
        // count, so it is last; a full-width cell gives 0+3=3 as well.
        return lookup.getSpanIndex(position, grid.getSpanCount()) + lookup.getSpanSize(position) >= grid.getSpanCount();
    }

    /**
     * 是否在最后一行
     */
    private static boolean isLastRow(GridLayoutManager grid, int position, int itemCount) {
        if (itemCount <= 0) {
            return true;
        }
        GridLayoutManager.SpanSizeLookup lookup = grid.getSpanSizeLookup();
        // Compares this position's row (span group) with the last item's row; e.g. 7 single-span
        // items in 3 columns leave position 6 alone in the last row, so positions 3 to 5 still get
        // a bottom line.
        return lookup.getSpanGroupIndex(position, grid.getSpanCount()) == lookup.getSpanGroupIndex(itemCount - 1, grid.getSpanCount());
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position == RecyclerView.NO_POSITION) {
            outRect.set(0, 0, 0, 0);
            return;
        }
        GridLayoutManager grid = (GridLayoutManager) parent.getLayoutManager();
        int right = isLastColumn(grid, position) ? 0 : getDividerWidth();
        int bottom = isLastRow(grid, position, state.getItemCount()) ? 0 : getDividerHeight();
        outRect.set(0, 0, right, bottom);
    }
}
