/*
 * Runs the store home page: a list built by MallAdapter from MallHomeData, under a top bar with a
 * search box that turns opaque as the list scrolls. afterInit shows the cached home data at once
 * if PreferencesUtil has any, then asks MallPresenter for fresh data. onApiSuc caches each reply
 * and either creates the adapter or refills it. Pull to refresh asks for the data again, while
 * load-more only ends the indicator because this page is not paged.
 */
package com.elririo.eshop.ui.fragment;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.elririo.core.utils.ViewUtil;
import com.elririo.eshop.R;
import com.elririo.eshop.api.bean.MallHomeData;
import com.elririo.eshop.mvp.presenter.MallPresenter;
import com.elririo.eshop.mvp.view.MallView;
import com.elririo.eshop.ui.BaseListFragment;
import com.elririo.eshop.ui.activity.SearchActivity;
import com.elririo.eshop.ui.adapter.MallAdapter;
import com.elririo.eshop.utils.PreferencesUtil;

public class MallFragment extends BaseListFragment implements MallView {

    @BindView(R.id.tvSearch)
    TextView tvSearch;
    @BindView(R.id.topBar)
    RelativeLayout topBar;
    @BindView(R.id.topBarBorder)
    View topBarBorder;
    private MallPresenter presenter;
    private MallAdapter mallAdapter;

    @Override
    public int getLayout() {
        return R.layout.fragment_mall;
    }

    @Override
    public int getRowNum() {
        return 1;
    }

    @Override
    public void afterInit() {
        MallHomeData mallHomeData = PreferencesUtil.getHomeData();
        if(mallHomeData != null){
            mallAdapter = new MallAdapter(mallHomeData);
            topBar.setVisibility(View.VISIBLE);
            setupAdapter(mallAdapter);
        }
        // The refresh indicator is shown before the request, so it stays visible while fresh data
        // loads even when cached data is already on screen.
        showRefresh();
        presenter = new MallPresenter(getContext());
        presenter.attachView(this);
        presenter.getMallData();
        RecyclerView recyclerView = getRecyclerView();
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            // Sum of every dy seen, used as the list's current scroll offset; it belongs to this
            // listener and is never reset here.
            int totalDy = 0;

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                totalDy +=dy;
                // Within the first 150dp of scrolling the white background fades in linearly. For
                // example, with fadePx 300, a totalDy of 150 gives alpha 0.5 and an alpha channel
                // of 127. Beyond that the bar is fully white, the search box turns gray and the
                // border line shows.
                int fadePx = ViewUtil.dpToPx(150);
                if (totalDy <= fadePx) {
                    float alpha = (float)totalDy/fadePx;
                    topBar.setBackgroundColor(Color.argb((int) (255*alpha), 255, 255, 255));
                    tvSearch.setBackgroundResource(R.drawable.radius_corner_bg_white_t);
                    topBarBorder.setVisibility(View.GONE);
                } else {
                    topBar.setBackgroundColor(Color.argb(0xff, 255, 255, 255));
                    tvSearch.setBackgroundResource(R.drawable.radius_corner_bg_gray);
                    topBarBorder.setVisibility(View.VISIBLE);
                }
            }
        });
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the presenter together with the view, since its replies update topBar and the
        // list.
        presenter.onStop();
    }

    @OnClick(R.id.tvSearch)
    public void onViewClicked() {
        SearchActivity.start(getActivity());
    }

    @Override
    public OnCustomerRefreshListener getOnRefreshListener() {
        return new OnCustomerRefreshListener() {
            @Override
            public void onRefresh() {
                presenter.getMallData();
            }

            @Override
            public void onLoadMore() {
                // This page loads no further pages, so load-more only closes the indicator.
                hideRefresh();
            }
        };
    }

    @Override
    public void onError(String errCode, String result) {

    }

    @Override
    public void showProgress() {
        showRefresh();
    }

    @Override
    public void hideProgress() {
        hideRefresh();
    }

    @Override
    public void onApiSuc(MallHomeData data) {
        PreferencesUtil.setHomeData(data);
        topBar.setVisibility(View.VISIBLE);
        // Without cached data at start, the first successful load sets up the MallAdapter; later
        // loads refill it, so the list keeps its scroll position.
        if(mallAdapter == null) {
            mallAdapter = new MallAdapter(data);
            setupAdapter(mallAdapter);
        } else
            mallAdapter.setMallHomeData(data);
    }

}
