/*
 * Fetches one page of the user's orders, filtered by a status value, and delivers the OrderList to
 * OrderListView. getOrders follows the same subscribe pattern as the other presenters. It shows
 * progress first, registers the Disposable, toasts the error and sends it to onError, and hides
 * progress on completion.
 */
package com.elririo.eshop.mvp.presenter;

import android.content.Context;
import android.content.Intent;

import com.elririo.core.wedget.EToast;
import com.elririo.eshop.api.bean.BaseEntity;
import com.elririo.eshop.api.bean.OrderList;
import com.elririo.eshop.mvp.base.BaseObserver;
import com.elririo.eshop.mvp.base.BasePresenter;
import com.elririo.eshop.mvp.base.IView;
import com.elririo.eshop.mvp.model.OrderModel;
import com.elririo.eshop.mvp.view.OrderListView;

import io.reactivex.Observable;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;

public class OrderListPresenter extends BasePresenter {
    private Context context;
    private OrderListView orderListView;
    private OrderModel orderModel;

    public OrderListPresenter(Context context) {
        this.context = context;
        orderModel = new OrderModel();
        onCreate();
    }


    @Override
    public void attachView(IView view) {
        // This is an unchecked cast to OrderListView, so any other view type throws
        // ClassCastException.
        orderListView = (OrderListView) view;
    }

    @Override
    public void attachIncomingIntent(Intent intent) {
    }

    /**
     * status and page are forwarded to OrderModel.getOrders in that order. What each status value
     * selects is decided there, not in this presenter.
     */
    public void getOrders(int status, int page){
        orderListView.showProgress();
        Observable<BaseEntity<OrderList>> ob = orderModel.getOrders(status, page);
        ob.subscribe(new BaseObserver<OrderList>(context) {
            @Override
            protected void onSuc(OrderList orders) {
                orderListView.onApiSuc(orders);
            }

            @Override
            protected void onErr(String errCode, String msg) {
                EToast.s(context, msg);
                orderListView.onError(errCode, msg);
            }

            @Override
            public void onSubscribe(@NonNull Disposable d) {
                addDisposable(d);
            }

            @Override
            public void onComplete() {
                orderListView.hideProgress();
            }
        });
        addObservable(ob);
    }
}
