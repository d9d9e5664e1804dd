/*
 * A small stand-in written for this project for the VerticalTabLayout library
 * (q.rorbin.verticaltablayout), which is not served by any reachable registry.
 * Only the members the app calls are here.
 */
package q.rorbin.verticaltablayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import java.util.ArrayList;
import java.util.List;

import q.rorbin.verticaltablayout.adapter.TabAdapter;
import q.rorbin.verticaltablayout.widget.TabView;

/**
 * 竖向标签栏：ScrollView 中一列 TabView。
 * setTabAdapter 重建全部标签并选中第 0 个；点击标签选中它并通知监听器。
 */
public class VerticalTabLayout extends ScrollView {
    private final LinearLayout tabStrip;
    private final List<OnTabSelectedListener> listeners = new ArrayList<>();
    private int selectedPosition = -1;

    public interface OnTabSelectedListener {
        void onTabSelected(TabView tab, int position);

        void onTabReselected(TabView tab, int position);
    }

    public VerticalTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFillViewport(true);
        setVerticalScrollBarEnabled(false);
        tabStrip = new LinearLayout(context);
        tabStrip.setOrientation(LinearLayout.VERTICAL);
        addView(tabStrip, new ScrollView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public void addOnTabSelectedListener(OnTabSelectedListener listener) {
        listeners.add(listener);
    }

    /**
     * 按 adapter 重建标签：先移除旧标签、清空选中，再逐个建 TabView，最后选中第 0 个。
     * 第 0 个的选中只报告给此时已注册的监听器：重建前选中的也是第 0 个时报告为 onTabReselected
     * （调用方通常自己加载第 0 个的数据，这样不会重复），否则报告为 onTabSelected。
     */
    public void setTabAdapter(TabAdapter adapter) {
        int previous = selectedPosition;
        removeAllTabs();
        int count = adapter.getCount();
        for (int i = 0; i < count; i++) {
            TabView tab = new TabView(getContext());
            tab.setTitle(adapter.getTitle(i));
            tab.setBackgroundRes(adapter.getBackground(i));
            addTab(tab);
        }
        if (count > 0) {
            selectTab(0);
            scrollTo(0, 0);
            if (previous == 0) {
                notifyReselected(0);
            } else {
                notifySelected(0);
            }
        }
    }

    private TabView getTabAt(int position) {
        return (TabView) tabStrip.getChildAt(position);
    }

    private void removeAllTabs() {
        tabStrip.removeAllViews();
        selectedPosition = -1;
    }

    private void addTab(final TabView tab) {
        tabStrip.addView(tab, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        tab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onTabClick(tabStrip.indexOfChild(v));
            }
        });
    }

    private void onTabClick(int position) {
        if (position == selectedPosition) {
            notifyReselected(position);
        } else {
            selectTab(position);
            notifySelected(position);
        }
    }

    /**
     * 只更新选中状态（颜色），不通知
     */
    private void selectTab(int position) {
        for (int i = 0; i < tabStrip.getChildCount(); i++) {
            ((TabView) tabStrip.getChildAt(i)).setChecked(i == position);
        }
        selectedPosition = position;
    }

    private void notifySelected(int position) {
        TabView tab = getTabAt(position);
        for (OnTabSelectedListener listener : listeners) {
            listener.onTabSelected(tab, position);
        }
    }

    private void notifyReselected(int position) {
        TabView tab = getTabAt(position);
        for (OnTabSelectedListener listener : listeners) {
            listener.onTabReselected(tab, position);
        }
    }
}
