/*
 * Shows a web page inside a WebViewFragment, with the title and URL passed in as intent extras by
 * start.
 */
package com.elririo.eshop.ui.activity;

import android.content.Context;
import android.content.Intent;

import com.elririo.eshop.R;
import com.elririo.eshop.ui.EShopActivity;
import com.elririo.eshop.ui.fragment.WebViewFragment;

public class WebViewActivity extends EShopActivity {

    public static final String EXTRA_TITLE = "EXTRA_TITLE";
    public static final String EXTRA_URL = "EXTRA_URL";


    /**
     * The title is read back in getTitleText and the URL in init; an extra that was never set is
     * read back as null.
     */
    public static void start(Context context, String title, String url) {
        context.startActivity(new Intent(context, WebViewActivity.class)
                .putExtra(EXTRA_TITLE, title)
                .putExtra(EXTRA_URL, url));
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_web_view;
    }

    @Override
    public String getTitleText() {
        showBackBtn();
        return getIntent().getStringExtra(EXTRA_TITLE);
    }

    @Override
    public void init() {
        // The fragment replaces the contents of R.id.frame, and commitAllowingStateLoss lets the
        // commit run even after the activity's state was saved.
        String url = getIntent().getStringExtra(EXTRA_URL);
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.frame, WebViewFragment.newInstance(url))
                .commitAllowingStateLoss();
    }
}
