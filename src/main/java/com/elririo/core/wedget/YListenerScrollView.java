/*
 * ScrollView that reports each vertical scroll offset to every registered listener, in the order
 * they were added.
 */
package com.elririo.core.wedget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

import java.util.ArrayList;
import java.util.List;

public class YListenerScrollView extends ScrollView {

    /**
     * Stays null until the first non-null listener is added. Duplicates are kept and called once
     * per registration.
     */
    private List<OnScrollListener> onScrollListeners;

    public interface OnScrollListener {
        void onScroll(int scrollY);
    }

    public YListenerScrollView(Context context) {
        super(context);
    }

    public YListenerScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public YListenerScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (onScrollListeners != null) {
            for (OnScrollListener onScrollListener : onScrollListeners) {
                // Only the new top offset t is passed on; the horizontal offset and the old
                // offsets are dropped.
                onScrollListener.onScroll(t);
            }
        }
    }

    public void addOnScrollListener(OnScrollListener onScrollListener) {
        // Null listeners are ignored.
        if (onScrollListener != null) {
            if (onScrollListeners == null) {
                onScrollListeners = new ArrayList<>();
            }
            onScrollListeners.add(onScrollListener);
        }
    }
}
