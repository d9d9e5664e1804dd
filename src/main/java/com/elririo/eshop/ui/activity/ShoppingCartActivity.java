/*
 * Hosts a ShoppingCartFragment in the container view and asks it to reload its data whenever the
 * activity resumes.
 */
package com.elririo.eshop.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.widget.FrameLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.elririo.eshop.R;
import com.elririo.eshop.ui.EShopActivity;
import com.elririo.eshop.ui.fragment.ShoppingCartFragment;

public class ShoppingCartActivity extends EShopActivity {
    @BindView(R.id.container)
    FrameLayout container;

    /**
     * init sets this to false, so once init has run, every onResume that finds a fragment calls
     * loadData.
     */
    private boolean isFirst = true;

    private ShoppingCartFragment fragment;

    public static void start(Context context) {
        context.startActivity(new Intent(context, ShoppingCartActivity.class));
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_shopping_cart;
    }

    @Override
    public String getTitleText() {
        return null;
    }

    @Override
    public void init() {
        ButterKnife.bind(this);
        fragment = new ShoppingCartFragment();
        isFirst = false;
        // commitAllowingStateLoss lets the commit go through even after the activity's state has
        // been saved, at the cost of losing the change if that state is restored.
        getSupportFragmentManager()
                .beginTransaction()
                .replace(container.getId(), fragment)
                .commitAllowingStateLoss();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (fragment != null && !isFirst) {
            fragment.loadData();
        }
    }
}
