/*
 * Shows a two-level category browser: a vertical tab strip of top-level categories and a list of
 * the children of the selected one. init shows any top-level categories cached by PreferencesUtil
 * straight away, then asks CategoryPresenter for a fresh list. onApiSuc caches that list and
 * builds the tabs again. Building the tabs requests the children of the first category, and
 * selecting a tab stops the presenter before asking for that tab's children. getChildrenSuc then
 * fills the list, and the search bar opens SearchActivity.
 */
package com.elririo.eshop.ui.fragment;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.elririo.eshop.R;
import com.elririo.eshop.api.bean.Category;
import com.elririo.eshop.mvp.presenter.CategoryPresenter;
import com.elririo.eshop.mvp.view.CategoryView;
import com.elririo.eshop.ui.BaseFragment;
import com.elririo.eshop.ui.activity.SearchActivity;
import com.elririo.eshop.ui.adapter.CategoryListAdapter;
import com.elririo.eshop.utils.PreferencesUtil;

import java.util.List;

import q.rorbin.verticaltablayout.VerticalTabLayout;
import q.rorbin.verticaltablayout.adapter.TabAdapter;
import q.rorbin.verticaltablayout.widget.ITabView;
import q.rorbin.verticaltablayout.widget.TabView;

public class CateFragment extends BaseFragment implements CategoryView {

    Unbinder unbinder;
    @BindView(R.id.tabLayout)
    VerticalTabLayout tabLayout;
    @BindView(R.id.ivState)
    ImageView ivState;
    @BindView(R.id.tvState)
    TextView tvState;
    @BindView(R.id.emptyView)
    LinearLayout emptyView;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;

    private CategoryPresenter presenter;
    private CategoryListAdapter adapter;

    @Override
    public int getLayout() {
        return R.layout.fragment_cate;
    }

    @Override
    public void init(View view) {
        // Views are bound first because initTab, which may run a few lines below, uses tabLayout.
        unbinder = ButterKnife.bind(this, view);
        presenter = new CategoryPresenter(getContext());
        presenter.attachView(this);
        // Cached categories let the tabs appear before the network call returns; the call still
        // runs so that the cache is refreshed.
        List<Category> data = PreferencesUtil.getCategory();
        if (data != null && data.size() > 0) {
            initTab(data);
        }
        presenter.getCategoryList();
    }

    private void initTab(final List<Category> data) {
        // Guard against an empty or null reply; without it, data.get(0) at the end would throw.
        if (data == null || data.size() == 0) {
            return;
        }
        tabLayout.setVisibility(View.VISIBLE);

        // Tabs read their names straight from the final list, so tab position i always maps to the
        // category at index i.
        TabAdapter tabAdapter = new TabAdapter() {
            @Override
            public int getCount() {
                return data.size();
            }

            @Override
            public ITabView.TabBadge getBadge(int position) {
                return null;
            }

            @Override
            public ITabView.TabIcon getIcon(int position) {
                return null;
            }

            @Override
            public ITabView.TabTitle getTitle(int position) {
                return new ITabView.TabTitle.Builder()
                .setContent(data.get(position).getName())
                        .setTextColor(getResources().getColor(R.color.main_color),getResources().getColor(R.color.text_color_dark))
                        .setTextSize(13)
                        .build();
            }

            @Override
            public int getBackground(int position) {
                return 0;
            }
        };

        tabLayout.setTabAdapter(tabAdapter);
        tabLayout.addOnTabSelectedListener(new VerticalTabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabView tab, int position) {
                try {
                    // onStop runs before each new child request so that work from the previous tab
                    // is stopped first; any exception from either call is printed and does not
                    // leave the listener.
                    presenter.onStop();
                    presenter.getCategoryByFather(data.get(position).getCat_id());
                }catch (Exception e){
                    e.printStackTrace();
                }
            }

            @Override
            public void onTabReselected(TabView tab, int position) {

            }
        });
        // Loads the children of the first category at once, so the list is filled before any tab
        // is tapped.
        presenter.getCategoryByFather(data.get(0).getCat_id());
    }

    private void initCateList(List<Category> data) {
        // The first child list creates the adapter, sets up the RecyclerView and hides the empty
        // view; later lists only swap their data into the same adapter.
        if (adapter == null) {
            adapter = new CategoryListAdapter(data);
            recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
            recyclerView.setAdapter(adapter);
            recyclerView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        } else {
            adapter.updateData(data);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
        // After unbind the bound view fields are null, so the presenter is stopped along with
        // them.
        presenter.onStop();
    }


    @OnClick(R.id.tvSearch)
    public void onViewClicked() {
        SearchActivity.start(getActivity());
    }

    @Override
    public void onError(String errCode, String result) {
        // On failure only the state text changes; any tabs or list already shown stay as they are.
        tvState.setText("获取数据失败");
    }

    @Override
    public void showProgress() {

    }

    @Override
    public void hideProgress() {

    }

    @Override
    public void onApiSuc(List<Category> data) {
        PreferencesUtil.setCategory(data);
        initTab(data);
    }

    @Override
    public void getChildrenSuc(List<Category> data) {
        initCateList(data);
    }
}
