/*
 * Shows a two-column, pull-to-refresh, paged grid of goods for one of three filters: a search
 * keyword, a tag ID or a sub-category ID, read from the launch Intent. init() wires the views and
 * sends the first request. Swipe-refresh, the sort buttons, reaching the last row and tapping the
 * state text all go through loadData, which picks the page number and calls the presenter. Results
 * come back through the GoodsListView callbacks, where onApiSuc either builds a new adapter or
 * appends to the current one. The adapter, pageNo and hasNext are shared by these paths and
 * together track where paging stands.
 */
package com.elririo.eshop.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.elririo.core.utils.ViewUtil;
import com.elririo.core.wedget.DividerGridItemDecoration;
import com.elririo.core.wedget.EToast;
import com.elririo.eshop.R;
import com.elririo.eshop.api.bean.GoodsList;
import com.elririo.eshop.mvp.model.GoodsModel;
import com.elririo.eshop.mvp.presenter.GoodsListPresenter;
import com.elririo.eshop.mvp.view.GoodsListView;
import com.elririo.eshop.ui.EShopActivity;
import com.elririo.eshop.ui.adapter.GoodsAdapter;

/**
 * 商品列表
 * 显示条件：标签ID 或 小分类ID 或搜索的关键字
 */
public class GoodsListActivity extends EShopActivity implements GoodsListView {

    /**
     * Intent extra keys. The start helpers fill them and init() reads them back.
     */
    private static String EXTRA_TAG_ID = "EXTRA_TAG_ID", EXTRA_CAT_ID = "EXTRA_CAT_ID", EXTRA_KEYWORD = "EXTRA_KEYWORD";
    @BindView(R.id.ivState)
    ImageView ivState;
    @BindView(R.id.tvState)
    TextView tvState;
    @BindView(R.id.emptyView)
    LinearLayout emptyView;
    @BindView(R.id.refreshLayout)
    SwipeRefreshLayout refreshLayout;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.radioGroup)
    RadioGroup radioGroup;
    @BindView(R.id.tvSearch)
    TextView tvSearch;

    @BindView(R.id.radioPrice)
    RadioButton radioPrice;

    @BindView(R.id.radioDef)
    RadioButton radioDef;

    @BindView(R.id.radioBuyNum)
    RadioButton radioBuyNum;

    private GoodsListPresenter presenter;

    private GoodsAdapter adapter;
    /**
     * lastVisibleItem is refreshed on every scroll and read when scrolling stops. A tagId or catId
     * of 0 means that filter is absent, because getIntExtra falls back to 0.
     */
    private int lastVisibleItem = 0, tagId, catId;
    private String keyword, sort;
    //是否滑动，是否还有新的数据
    private boolean isScrolled = false, hasNext;

    /**
     * 1-based page index. loadData resets it to 1 on refresh and increments it before asking for a
     * further page.
     */
    private int pageNo = 1;


    public static void startByTag(Context context, int tagId) {
        context.startActivity(new Intent(context, GoodsListActivity.class).putExtra(EXTRA_TAG_ID, tagId));
    }

    public static void startByCat(Context context, int catId) {
        context.startActivity(new Intent(context, GoodsListActivity.class).putExtra(EXTRA_CAT_ID, catId));
    }

    /**
     * Takes an Activity rather than a Context because it also applies a fade transition, which
     * only an Activity can override.
     */
    public static void startByKeyword(Activity activity, String keyword) {
        activity.startActivity(new Intent(activity, GoodsListActivity.class).putExtra(EXTRA_KEYWORD, keyword));
        activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_goods_list;
    }

    @Override
    public String getTitleText() {
        return null;
    }


    @SuppressWarnings("ConstantConditions")
    @Override
    public void init() {
        ButterKnife.bind(this);
        // The default ascending sort is the starting state, so the first tap on radioDef switches
        // to descending.
        sort = GoodsModel.SORT_DEF_ASC;

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadData(true);
            }
        });
        refreshLayout.setColorSchemeResources(R.color.main_color);

        // Two columns. The last-row check in the scroll listener relies on this being a
        // GridLayoutManager.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Asks for the next page only once the list has stopped and the last adapter item
                // is visible. For example, with 20 items and lastVisibleItem 19, 19 + 1 == 20 and
                // loadData(false) runs.
                if (recyclerView.getAdapter() != null && newState == RecyclerView.SCROLL_STATE_IDLE && isScrolled && lastVisibleItem + 1 == recyclerView.getAdapter().getItemCount()) {
                    loadData(false);
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // True for a downward drag such as dy = 30, dx = 0. In this file the flag is only
                // ever set to true, never back to false.
                if (dy > dx) {
                    isScrolled = true;
                }
                lastVisibleItem = ((GridLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition();
            }
        });
        recyclerView.addItemDecoration(new DividerGridItemDecoration(this));

        radioPrice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap toggles price order, starting with ascending when price wasn't already
                // ascending. The other arrows are reset so only the active sort shows a direction.
                if (GoodsModel.SORT_PRICE_ASC.equals(sort)) {
                    sort = GoodsModel.SORT_PRICE_DESC;
                    ViewUtil.setDrawableRight(radioPrice, R.drawable.arrow_down);
                } else {
                    sort = GoodsModel.SORT_PRICE_ASC;
                    ViewUtil.setDrawableRight(radioPrice, R.drawable.arrow_up);
                }
                ViewUtil.setDrawableRight(radioDef, R.drawable.arrow_default);
                loadData(true);
            }
        });

        radioDef.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (GoodsModel.SORT_DEF_ASC.equals(sort)) {
                    sort = GoodsModel.SORT_DEF_DESC;
                    ViewUtil.setDrawableRight(radioDef, R.drawable.arrow_down);
                } else {
                    sort = GoodsModel.SORT_DEF_ASC;
                    ViewUtil.setDrawableRight(radioDef, R.drawable.arrow_up);
                }
                ViewUtil.setDrawableRight(radioPrice, R.drawable.arrow_default);
                loadData(true);
            }
        });

        radioBuyNum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Buy count has a single descending order, so repeated taps re-request the same
                // sort from page 1.
                sort = GoodsModel.SORT_BUYMUN_DESC;
                ViewUtil.setDrawableRight(radioPrice, R.drawable.arrow_default);
                ViewUtil.setDrawableRight(radioDef, R.drawable.arrow_default);
                loadData(true);
            }
        });


        presenter = new GoodsListPresenter(this);
        presenter.attachView(this);

        // The filter priority here matches loadData: keyword first, then tag, then category. With
        // none set, no request is made.
        keyword = getIntent().getStringExtra(EXTRA_KEYWORD);
        tagId = getIntent().getIntExtra(EXTRA_TAG_ID, 0);
        catId = getIntent().getIntExtra(EXTRA_CAT_ID, 0);

        if (!TextUtils.isEmpty(keyword)) {
            tvSearch.setText(keyword);
            // The first request uses the presenter overloads without a sort argument. Later loads
            // pass the current sort.
            presenter.searchGoods(pageNo, keyword);
        } else if (tagId != 0) {
            presenter.getByTag(pageNo, tagId);
        } else if (catId != 0) {
            presenter.getByCat(pageNo, catId);
        }
    }

    private void loadData(boolean isRefresh) {
        if (isRefresh) {
            // Clearing the adapter makes onApiSuc build a fresh one, so a refresh or a new sort
            // replaces the list instead of appending to it.
            adapter = null;
            pageNo = 1;
        } else {
            // When the last loaded page said there are no more, only a toast is shown and pageNo
            // stays where it is.
            if (!hasNext) {
                EToast.s("没有更多数据了");
                return;
            } else {
                pageNo++;
            }
        }

        if (!TextUtils.isEmpty(keyword)) {
            presenter.searchGoods(pageNo, keyword, sort);
        } else if (tagId != 0) {
            presenter.getByTag(pageNo, tagId, sort);
        } else if (catId != 0) {
            presenter.getByCat(pageNo, catId, sort);
        }

    }

    @OnClick({R.id.btnBack, R.id.tvSearch, R.id.tvState})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btnBack:
                finish();
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                break;
            case R.id.tvSearch:
                SearchActivity.start(this);
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                break;
            case R.id.tvState:
                // Tapping the state text acts as a manual refresh from page 1.
                loadData(true);
                break;
        }
    }

    @Override
    public void onError(String errCode, String result) {
        // Errors are shown only as text in tvState. The current list and the paging state are left
        // as they are.
        tvState.setText(result);
    }

    @Override
    public void showProgress() {
        refreshLayout.setRefreshing(true);
    }

    @Override
    public void hideProgress() {
        refreshLayout.setRefreshing(false);
    }

    @Override
    public void onApiSuc(GoodsList data) {
        // hasNext is updated only by non-empty pages. An empty page leaves the previous value and
        // the current list untouched.
        if (data.getCount() > 0) {
            // The next scroll-to-end load depends on this flag.
            hasNext = data.hasNext();
            if (adapter == null) {
                // Brings the list back after an earlier empty result hid it behind emptyView.
                if (refreshLayout.getVisibility() == View.GONE) {
                    refreshLayout.setVisibility(View.VISIBLE);
                    emptyView.setVisibility(View.GONE);
                }
                adapter = new GoodsAdapter(data.getResult_list());
                recyclerView.setAdapter(adapter);
            } else {
                // A page after the first is appended to the existing adapter.
                adapter.add(data.getResult_list());
            }
        } else {
            // The empty-shelf hint replaces the list only on a first load or a refresh. An empty
            // later page changes nothing visible.
            if (adapter == null) {
                refreshLayout.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
                tvState.setText("货架空了，您可以点我刷新\n或者搜索其他哦~！");
            }
        }
    }
}
