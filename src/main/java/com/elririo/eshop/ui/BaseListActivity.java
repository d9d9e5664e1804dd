/*
 * Base activity for list screens on the shared activity_base_list layout. init binds the views,
 * wires pull-to-refresh, picks a grid or vertical list from getRowNum, and adds a scroll listener
 * that asks for more data once the last item is visible. Subclasses supply the refresh listener
 * and column count, finish setup in afterInit, and hand over data through setupAdapter.
 * hideRefresh re-arms the load-more trigger.
 */
package com.elririo.eshop.ui;

import android.support.annotation.NonNull;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.elririo.eshop.R;

public abstract class BaseListActivity extends EShopActivity {

    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.emptyView)
    LinearLayout emptyView;
    @BindView(R.id.tvState)
    TextView tvState;
    @BindView(R.id.ivState)
    ImageView ivState;
    @BindView(R.id.refreshLayout)
    SwipeRefreshLayout refreshLayout;
    /**
     * Set by setupAdapter. The load-more check reads its item count.
     */
    private RecyclerView.Adapter adapter;
    /**
     * Only one of the two layout managers is created, depending on getRowNum. The scroll listener
     * uses whichever is non-null.
     */
    private LinearLayoutManager linearLayoutManager;
    private GridLayoutManager gridLayoutManager;
    /**
     * Position of the last visible item, refreshed on every scroll event.
     */
    private int lastVisibleItem = 0;
    /**
     * Set by a scroll where dy exceeds dx and cleared only by hideRefresh. It gates load-more, so
     * the trigger stays armed until the refresh indicator is hidden.
     */
    private boolean isScrolled = false;

    @Override
    public int getLayoutId() {
        return R.layout.activity_base_list;
    }

    @Override
    public void init() {
        // Binding must come first, because every statement below touches the bound views.
        ButterKnife.bind(this);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // 加载最新数据
                if (getOnRefreshListener() == null) {
                    // Without a listener the spinner is hidden at once, so a pull does not leave
                    // it spinning.
                    hideRefresh();
                } else {
                    getOnRefreshListener().onRefresh();
                }
            }
        });
        refreshLayout.setColorSchemeResources(R.color.main_color);
        // For example, 2 gives a two-column grid, while 1 or 0 gives a vertical list.
        if (getRowNum() > 1) {
            gridLayoutManager = new GridLayoutManager(this, getRowNum());
            recyclerView.setLayoutManager(gridLayoutManager);
        } else {
            linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
            recyclerView.setLayoutManager(linearLayoutManager);
        }
        recyclerView.setHasFixedSize(true);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Fires when scrolling stops at the end. With 20 items and lastVisibleItem 19, 19
                // + 1 equals 20, so more data is requested.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && isScrolled
                        && lastVisibleItem + 1 == adapter.getItemCount()) {
                    if (getOnRefreshListener() != null) {
                        // The spinner stays on during load-more until the subclass calls
                        // hideRefresh.
                        refreshLayout.setRefreshing(true);
                        getOnRefreshListener().onLoadMore();
                    }
                }
            }


            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // A downward swipe with dy 30 and dx 0 arms load-more. An upward swipe, with
                // negative dy and dx 0, does not.
                if (dy > dx) isScrolled = true;
                if (linearLayoutManager != null) {
                    lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
                } else if (gridLayoutManager != null) {
                    lastVisibleItem = gridLayoutManager.findLastVisibleItemPosition();
                } else {
                    lastVisibleItem = 0;
                }

            }

        });
        // Runs after views, layout manager and listeners are set up, so subclasses can rely on
        // them.
        afterInit();
    }

    public abstract void afterInit();


    public abstract OnCustomerRefreshListener getOnRefreshListener();

    /**
     * @return 返回值>1:宫格布局 else线性布局
     */
    public abstract int getRowNum();

    public void setupAdapter(@NonNull RecyclerView.Adapter adapter) {
        // A non-empty adapter hides the empty view and shows the list. An empty one only sets the
        // fixed no-data text and leaves visibilities as the layout has them.
        if (adapter.getItemCount() > 0) {
            emptyView.setVisibility(View.GONE);
            refreshLayout.setVisibility(View.VISIBLE);
        } else tvState.setText("没有相关数据");
        this.adapter = adapter;
        recyclerView.setAdapter(adapter);
    }

    public void setStateText(String text) {
        tvState.setText(text);
    }

    public void hideRefresh() {
        refreshLayout.setRefreshing(false);
        // Re-arms load-more for the next scroll to the end.
        isScrolled = false;
    }

    public void showRefresh() {
        refreshLayout.setRefreshing(true);
    }


    /**
     * onRefresh answers a pull-down, and onLoadMore answers reaching the last item after a scroll.
     */
    public interface OnCustomerRefreshListener {
        void onRefresh();

        void onLoadMore();
    }


}
