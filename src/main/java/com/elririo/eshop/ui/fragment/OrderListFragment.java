/*
 * Shows the orders of one status in a paged list. newInstance stores the status in the arguments,
 * and afterInit reads it back, with Order.Status.ALL as the default, then asks OrderListPresenter
 * for page 1. Replies reach onApiSuc, which records hasNext and either builds a new OrderAdapter
 * or appends to the list that adapter already holds. Pull to refresh drops the adapter and resets
 * page to 1 so the next reply starts a new list; load-more asks for the next page only while
 * hasNext is true.
 */
package com.elririo.eshop.ui.fragment;

import android.os.Bundle;

import com.elririo.core.wedget.EToast;
import com.elririo.eshop.api.bean.Order;
import com.elririo.eshop.api.bean.OrderList;
import com.elririo.eshop.mvp.presenter.OrderListPresenter;
import com.elririo.eshop.mvp.view.OrderListView;
import com.elririo.eshop.ui.BaseListFragment;
import com.elririo.eshop.ui.adapter.OrderAdapter;

import java.util.List;

public class OrderListFragment extends BaseListFragment implements OrderListView {

    private static String EXTRA_STATUS = "EXTRA_STATUS";
    private OrderListPresenter presenter;
    private int status;
    private int page = 1;
    private boolean hasNext = true;
    private OrderAdapter adapter;
    private List<Order> data;

    public static OrderListFragment newInstance(int status) {
        OrderListFragment fragment = new OrderListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(EXTRA_STATUS, status);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getRowNum() {
        return 0;
    }

    @Override
    public void afterInit() {
        status = getArguments().getInt(EXTRA_STATUS, Order.Status.ALL.getStatus());
        presenter = new OrderListPresenter(getContext());
        presenter.attachView(this);
        presenter.getOrders(status, page);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        presenter.onStop();
    }

    @Override
    public OnCustomerRefreshListener getOnRefreshListener() {
        return new OnCustomerRefreshListener() {
            @Override
            public void onRefresh() {
                // Dropping the adapter makes the next onApiSuc build a fresh list instead of
                // appending page 1 after the old rows.
                adapter = null;
                page = 1;
                presenter.getOrders(status, page);
            }

            @Override
            public void onLoadMore() {
                // hasNext comes from the latest response and decides whether another page is
                // requested.
                if (hasNext) {
                    // page is raised before the call; for example, it goes from 2 to 3 when the
                    // third page is requested.
                    page++;
                    presenter.getOrders(status, page);
                } else {
                    hideRefresh();
                    EToast.s("没有更多数据了");
                }
            }
        };
    }

    @Override
    public void onError(String errCode, String result) {
        setStateText(result);
    }

    @Override
    public void showProgress() {
    }

    @Override
    public void hideProgress() {
    }

    @Override
    public void onApiSuc(OrderList orderList) {
        hasNext = orderList.hasNext();
        // A total of zero only sets the empty-state text; any existing adapter and rows are left
        // as they are.
        if (orderList.getTotalCount() == 0) {
            setStateText("暂无订单数据");
        } else {
            if (adapter == null) {
                // The adapter keeps this same list object, so later pages are added into data and
                // the adapter is then told to redraw.
                data = orderList.getOrdersList();
                adapter = new OrderAdapter(data);
                setupAdapter(adapter);
            } else {
                data.addAll(orderList.getOrdersList());
                adapter.notifyDataSetChanged();
            }
            hideRefresh();
        }
    }
}
