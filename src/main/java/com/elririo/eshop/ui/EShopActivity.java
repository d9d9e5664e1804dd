/*
 * Provides a shared screen frame for subclasses. onCreate places the subclass layout inside a base
 * layout that has a toolbar, then asks the subclass for its title, and calls init last. Subclasses
 * supply getLayoutId, getTitleText and init. The title decides whether the app bar is shown at
 * all. The back icon starts hidden until a subclass calls showBackBtn. Clicks on toolbar menu
 * items and on the navigation icon are routed through listener fields, so a subclass can change
 * them at any time after onCreate.
 */
package com.elririo.eshop.ui;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elririo.eshop.R;

public abstract class EShopActivity extends BaseActivity {
    private Toolbar toolbar;
    private TextView tvTitle;
    private View.OnClickListener onBackClick;
    private Toolbar.OnMenuItemClickListener onToolBarItemClick;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_eshop_base);
        LinearLayout llContain = (LinearLayout) findViewById(R.id.llContain);
        // Inflating with a null parent drops the root's XML layout params, so the explicit
        // MATCH_PARENT params below are what make the content fill llContain.
        View view = LayoutInflater.from(this).inflate(getLayoutId(), null);
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        llContain.addView(view, lp);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        // The built-in title is blanked because the title text is shown in tvTitle instead.
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        // The back icon starts hidden here. A subclass that calls showBackBtn inside getTitleText
        // runs later, at the title check below, and so overrides this.
        hideBackBtn();
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                if (onToolBarItemClick != null) onToolBarItemClick.onMenuItemClick(item);
                // The click is reported as handled even when no listener has been set.
                return true;
            }
        });
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a custom listener, the back icon simply closes the screen. Passing null
                // to showBackBtn restores this behaviour.
                if (onBackClick == null) finish();
                else onBackClick.onClick(v);
            }
        });
        if (TextUtils.isEmpty(getTitleText())) hideToolbar();
        else tvTitle.setText(getTitleText());
        // init runs only after the content, toolbar and title are set up, so subclasses can use
        // their views and call the toolbar helpers.
        init();
    }

    public void hideToolbar() {
        findViewById(R.id.appBarLayout).setVisibility(View.GONE);
    }

    public void showToolbar() {
        findViewById(R.id.appBarLayout).setVisibility(View.VISIBLE);
    }

    public void setTitleText(@NonNull String title) {
        // Setting a title brings back an app bar that was hidden because the initial title was
        // empty.
        showToolbar();
        tvTitle.setText(title);
    }

    public void showBackBtn() {
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back);
    }

    public void showBackBtn(View.OnClickListener onClickListener) {
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back);
        onBackClick = onClickListener;
    }

    public void hideBackBtn() {
        toolbar.setNavigationIcon(null);
    }

    public void setOnToolBarItemClick(Toolbar.OnMenuItemClickListener onToolBarItemClick) {
        this.onToolBarItemClick = onToolBarItemClick;
    }

    public abstract int getLayoutId();

    public abstract String getTitleText();

    public abstract void init();
}
