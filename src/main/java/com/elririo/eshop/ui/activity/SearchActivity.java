/*
 * Search screen that loads hot keywords through SearchPresenter and local search history from
 * SearchHistoryDBController, and turns any chosen keyword into a goods list search. Hot keywords
 * arrive in onApiSuc after init asks the presenter for them, and history is reread from the
 * database on every onResume. Typed text, a tapped hot keyword and a tapped history entry all go
 * through toGoodsList, which opens GoodsListActivity and records the keyword. The text of btn also
 * acts as state: it reads "取消" while the field is empty and "搜索" otherwise, and onViewClicked
 * chooses between closing and searching by that text.
 */
package com.elririo.eshop.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.elririo.core.base.BaseDialog;
import com.elririo.eshop.R;
import com.elririo.eshop.db.bean.SearchHistory;
import com.elririo.eshop.db.ctrler.SearchHistoryDBController;
import com.elririo.eshop.mvp.presenter.SearchPresenter;
import com.elririo.eshop.mvp.view.SearchView;
import com.elririo.eshop.ui.EShopActivity;
import com.elririo.eshop.ui.adapter.HotSearchAdapter;
import com.elririo.eshop.ui.adapter.SearchHistoryAdapter;
import com.elririo.eshop.ui.dialog.TipsDialog;

import java.util.List;

public class SearchActivity extends EShopActivity implements SearchView {
    @BindView(R.id.etSearch)
    EditText etSearch;
    @BindView(R.id.btn)
    TextView btn;
    @BindView(R.id.hotList)
    RecyclerView hotList;
    @BindView(R.id.tvCleanHistory)
    TextView tvCleanHistory;
    @BindView(R.id.historyList)
    RecyclerView historyList;

    private SearchPresenter presenter;

    /**
     * Null after the history is cleared; otherwise it holds the last list read in onResume.
     */
    private List<SearchHistory> histories;
    private SearchHistoryAdapter historyAdapter;

    /**
     * Fade transitions are applied here on open and again in onViewClicked on close.
     */
    public static void start(Activity context) {
        context.startActivity(new Intent(context, SearchActivity.class));
        context.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_search;
    }

    @Override
    public String getTitleText() {
        return null;
    }

    @Override
    public void init() {
        ButterKnife.bind(this);
        //hot
        hotList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        historyList.setLayoutManager(new LinearLayoutManager(this));

        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // TextUtils.isEmpty is true for both null and length zero, so emptying the field
                // puts the label back to "取消".
                if (TextUtils.isEmpty(s)) {
                    btn.setText("取消");
                } else {
                    btn.setText("搜索");
                }
            }
        });
        presenter = new SearchPresenter(this);
        presenter.attachView(this);
        // The request is issued after attachView, and its result comes back in onApiSuc.
        presenter.getHotSearch();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rereading on each resume picks up keywords that toGoodsList inserted before opening the
        // goods list. When the result is null or empty nothing here runs, so the list and the
        // clear label keep the state they already had.
        histories = SearchHistoryDBController.getInstance().getAll();
        if (histories != null && histories.size() > 0) {
            historyAdapter = new SearchHistoryAdapter(histories);
            historyList.setAdapter(historyAdapter);
            tvCleanHistory.setVisibility(View.VISIBLE);
            historyAdapter.setOnHistoryClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tapped view's tag, turned into text with String.valueOf, becomes the
                    // search keyword.
                    toGoodsList(String.valueOf(v.getTag()));
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    @OnClick({R.id.btn, R.id.tvCleanHistory})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn:
                // Compares against the label set in afterTextChanged. With an empty field the
                // button closes the screen, and otherwise it searches for the typed text.
                if ("取消".equals(btn.getText())) {
                    finish();
                    overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                } else {//搜索商品
                    toGoodsList(etSearch.getText().toString());
                }
                break;
            case R.id.tvCleanHistory:
                new TipsDialog(this, "确定要清除搜索历史记录吗？", new BaseDialog.OnBtnClickListener() {
                    @Override
                    public void onBtnClick(BaseDialog.BtnWitch witch) {
                        // Only the OK button clears anything. The database rows, the cached list,
                        // the adapter and the clear label are all reset, so the screen matches the
                        // emptied store.
                        if (witch == BaseDialog.BtnWitch.okBtn) {
                            SearchHistoryDBController.getInstance().delAll();
                            histories = null;
                            historyList.setAdapter(null);
                            tvCleanHistory.setVisibility(View.GONE);
                        }

                    }
                });
                break;
        }
    }

    private void toGoodsList(String keyword) {
        // Setting the text fires the watcher, so a tapped hot or history keyword that is not empty
        // also switches btn to "搜索".
        etSearch.setText(keyword);
        GoodsListActivity.startByKeyword(this, keyword);
        // Each search is inserted as a new SearchHistory row after the goods list has been
        // started.
        SearchHistory history = new SearchHistory();
        history.setKey(keyword);
        SearchHistoryDBController.getInstance().insert(history);
    }

    @Override
    public void onError(String errCode, String result) {

    }

    @Override
    public void showProgress() {

    }

    @Override
    public void hideProgress() {

    }

    @Override
    public void onApiSuc(List<String> data) {
        // Each successful response builds a new adapter that replaces the hot list. Tapping a key
        // searches with that view's tag as the keyword.
        HotSearchAdapter adapter = new HotSearchAdapter(data);
        adapter.setOnKeyClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toGoodsList(String.valueOf(v.getTag()));
            }
        });
        hotList.setAdapter(adapter);
    }
}
