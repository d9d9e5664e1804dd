/*
 * Lists orders in one tab and one pager page per Order.Status value, in the enum's order. Each
 * page is an OrderListFragment for that status. The optional status extra picks the starting page,
 * and the tab layout follows the pager.
 */
package com.elririo.eshop.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.elririo.eshop.R;
import com.elririo.eshop.api.bean.Order;
import com.elririo.eshop.ui.EShopActivity;
import com.elririo.eshop.ui.fragment.OrderListFragment;

public class OrderListActivity extends EShopActivity {
    @BindView(R.id.tabLayout)
    TabLayout tabLayout;
    @BindView(R.id.viewPager)
    ViewPager viewPager;

    private static final String EXTRA_STATUS = "EXTRA_STATUS";

    /**
     * Filled in init and read by the adapter, so it must be set before the adapter is attached.
     */
    private Order.Status[] statuses;

    public static void start(Context context, int status) {
        Intent intent = new Intent(context, OrderListActivity.class).putExtra(EXTRA_STATUS, status);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_order_list;
    }

    @Override
    public String getTitleText() {
        showBackBtn();
        return "我的订单";
    }

    @Override
    public void init() {
        ButterKnife.bind(this);

        statuses = Order.Status.values();

        for (Order.Status sec : statuses)
            tabLayout.addTab(tabLayout.newTab().setText(sec.getName()));

        viewPager.setAdapter(new SectionsPagerAdapter());
        // A limit of one less than the page count keeps every created page alive, so switching
        // tabs never rebuilds a list.
        viewPager.setOffscreenPageLimit(statuses.length - 1);
        tabLayout.setupWithViewPager(viewPager);

        // With no extra, the status defaults to ALL.
        int index = getIntent().getIntExtra(EXTRA_STATUS, Order.Status.ALL.getStatus());

        // Page indices are fixed here rather than looked up in statuses, so they match only while
        // Order.Status keeps this declaration order. Any unmatched value, ALL included, opens page
        // 0.
        if (index == Order.Status.UN_PAY.getStatus())
            viewPager.setCurrentItem(1);
        else if (index == Order.Status.UN_RECEIVE.getStatus())
            viewPager.setCurrentItem(2);
        else if (index == Order.Status.CANCEL.getStatus())
            viewPager.setCurrentItem(3);
        else if (index == Order.Status.FINISHED.getStatus())
            viewPager.setCurrentItem(4);
        else
            viewPager.setCurrentItem(0);
    }

    private class SectionsPagerAdapter extends FragmentPagerAdapter {
        SectionsPagerAdapter() {
            super(getSupportFragmentManager());
        }

        @Override
        public Fragment getItem(int position) {
            // FragmentPagerAdapter calls this only for a position whose fragment is not already in
            // the fragment manager.
            return OrderListFragment.newInstance(statuses[position].getStatus());
        }

        @Override
        public int getCount() {
            return statuses.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return statuses[position].getName();
        }
    }
}
