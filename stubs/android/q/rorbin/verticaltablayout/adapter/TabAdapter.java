/*
 * A small stand-in written for this project for the VerticalTabLayout library
 * (q.rorbin.verticaltablayout), which is not served by any reachable registry.
 * Only the members the app calls are here.
 */
package q.rorbin.verticaltablayout.adapter;

import q.rorbin.verticaltablayout.widget.ITabView;

/**
 * 竖向标签的数据：数量、角标、图标、标题、背景（0 为无背景）
 */
public interface TabAdapter {
    int getCount();

    ITabView.TabBadge getBadge(int position);

    ITabView.TabIcon getIcon(int position);

    ITabView.TabTitle getTitle(int position);

    int getBackground(int position);
}
