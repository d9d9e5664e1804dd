/*
 * Fragment version of the list base. It uses the same activity_base_list layout, refresh wiring,
 * grid or vertical list from getRowNum and load-more on reaching the last item.
 * BaseFragment.onCreateView inflates the layout and calls init, which binds the views. The
 * overridden onCreateView then binds again, and onDestroyView releases the binding. hideRefresh
 * also forces the list visible and the empty view hidden.
 */
package com.elririo.eshop.ui;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.elririo.eshop.R;

public abstract class BaseListFragment extends BaseFragment {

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
     * Holds the latest ButterKnife binding. It is replaced in init and again in onCreateView, and
     * released in onDestroyView.
     */
    Unbinder unbinder;
    /**
     * Set by setupAdapter and read by the load-more check in the scroll listener.
     */
    private RecyclerView.Adapter adapter;
    private LinearLayoutManager linearLayoutManager;
    private GridLayoutManager gridLayoutManager;
    /**
     * Last visible position, updated by each scroll event through whichever layout manager exists.
     */
    private int lastVisibleItem = 0;
    /**
     * Armed by a scroll where dy exceeds dx and cleared by hideRefresh, so load-more fires once
     * per refresh cycle.
     */
    private boolean isScrolled = false;

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    public SwipeRefreshLayout getRefreshLayout() {
        return refreshLayout;
    }

    @Override
    public int getLayout() {
        return R.layout.activity_base_list;
    }

    @Override
    public void init(View view) {
        // Bound to the view passed in, because the fragment's own view is not yet set while
        // onCreateView is running.
        unbinder = ButterKnife.bind(BaseListFragment.this, view);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // 加载最新数据
                if (getOnRefreshListener() == null) {
                    // With no listener, a pull only hides the spinner again.
                    hideRefresh();
                } else {
                    getOnRefreshListener().onRefresh();
                }
            }
        });
        refreshLayout.setColorSchemeResources(R.color.main_color);
        // A value above 1 is the grid column count, and anything else gives a vertical list.
        if (getRowNum() > 1) {
            gridLayoutManager = new GridLayoutManager(getActivity(), getRowNum());
            recyclerView.setLayoutManager(gridLayoutManager);
        } else {
            linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
            recyclerView.setLayoutManager(linearLayoutManager);
        }
        recyclerView.setHasFixedSize(true);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE && isScrolled
                        && lastVisibleItem + 1 == adapter.getItemCount()) {
                    if (getOnRefreshListener() != null) {
                        // The spinner stays on until the subclass calls hideRefresh after loading.
                        refreshLayout.setRefreshing(true);
                        getOnRefreshListener().onLoadMore();
                    }
                }
            }


            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // For example, dy 25 and dx 0 arms load-more, while an upward swipe with negative
                // dy does not.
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
        // Subclass setup runs only after binding, layout manager and listeners are in place.
        afterInit();
    }

    public abstract void afterInit();


    public abstract OnCustomerRefreshListener getOnRefreshListener();

    /**
     * @return 返回值>1:宫格布局 else线性布局
     */
    public abstract int getRowNum();

    public void setupAdapter(@NonNull RecyclerView.Adapter adapter) {
        // Only a non-empty adapter switches the empty view off. An empty one just updates the
        // state text.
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
        // Unlike the activity version, finishing a refresh always shows the list and hides the
        // empty view, even with no items.
        emptyView.setVisibility(View.GONE);
        refreshLayout.setVisibility(View.VISIBLE);
        refreshLayout.setRefreshing(false);
        // Re-arms load-more for the next scroll to the end.
        isScrolled = false;
    }

    public void showRefresh() {
        refreshLayout.setRefreshing(true);
    }


    public interface OnCustomerRefreshListener {
        void onRefresh();

        void onLoadMore();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base call already inflates the layout and runs init, which binds the views. Binding
        // again here replaces unbinder with a fresh binding on the same root.
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        unbinder = ButterKnife.bind(BaseListFragment.this, rootView);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Runs after super.onDestroyView and releases the bound view references, so bound fields
        // must not be used after the view is destroyed.
        unbinder.unbind();
    }

}
