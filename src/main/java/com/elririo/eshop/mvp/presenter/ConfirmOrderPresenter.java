/*
 * Drives the order confirmation screen. It loads the user's address list and treats the first
 * entry as the default address. It then looks up delivery options for that address's region, and
 * separately submits the order. Each request subscribes to an Observable from ShippingModel or
 * OrderModel, hands its Disposable to the base presenter, and reports back through
 * ConfirmOrderView. The address and delivery lookups are chained through the regionId field, and
 * one progress indicator spans both calls.
 */
package com.elririo.eshop.mvp.presenter;

import android.content.Context;
import android.content.Intent;

import com.elririo.core.wedget.EToast;
import com.elririo.eshop.api.bean.Address;
import com.elririo.eshop.api.bean.BaseEntity;
import com.elririo.eshop.api.bean.Delivery;
import com.elririo.eshop.api.bean.PayInfo;
import com.elririo.eshop.mvp.base.BaseObserver;
import com.elririo.eshop.mvp.base.BasePresenter;
import com.elririo.eshop.mvp.base.IView;
import com.elririo.eshop.mvp.model.OrderModel;
import com.elririo.eshop.mvp.model.ShippingModel;
import com.elririo.eshop.mvp.view.ConfirmOrderView;

import io.reactivex.Observable;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;

import java.util.List;

public class ConfirmOrderPresenter extends BasePresenter {
    private Context context;
    private ConfirmOrderView confirmOrderView;
    private ShippingModel shippingModel;
    private OrderModel orderModel;
    /**
     * Set when the address list is non-empty, cleared when it is empty. The onComplete check relies
     * on it being null to skip the delivery lookup.
     */
    private Integer regionId; // 默认地址的region_id

    /**
     * Creates both models before calling the base onCreate. The view stays null until attachView
     * runs, and every request method uses it without a null check, so attachView must come first.
     */
    public ConfirmOrderPresenter(Context context) {
        this.context = context;
        shippingModel = new ShippingModel();
        orderModel = new OrderModel();
        onCreate();
    }

    @Override
    public void attachView(IView view) {
        // This is an unchecked cast: a view that is not a ConfirmOrderView throws
        // ClassCastException here.
        confirmOrderView = (ConfirmOrderView) view;
    }

    @Override
    public void attachIncomingIntent(Intent intent) {
    }


    /**
     * Shows progress but leaves hiding it to whichever step ends the chain. That is this
     * onComplete when there is no address, or getDelivery's onComplete otherwise.
     */
    public void getDefAddress(){
        confirmOrderView.showProgress();
        Observable<BaseEntity<List<Address>>> ob = shippingModel.getAddressList();
        ob.subscribe(new BaseObserver<List<Address>>(context) {
            @Override
            protected void onSuc(List<Address> addresses) {
                // The first list entry is treated as the default address. With two addresses whose
                // first has region_id 5, the view gets that address and regionId becomes 5. With
                // an empty list, the view gets null and regionId is reset, so a value left from an
                // earlier call cannot trigger a lookup.
                if (addresses.size() > 0){
                    confirmOrderView.getDefAddressSuc(addresses.get(0));
                    regionId = addresses.get(0).getRegion_id();
                }else {
                    confirmOrderView.getDefAddressSuc(null);
                    regionId = null;
                }
            }

            @Override
            protected void onErr(String errCode, String msg) {
                EToast.s(context, msg);
            }

            @Override
            public void onSubscribe(@NonNull Disposable d) {
                addDisposable(d);
            }

            @Override
            public void onComplete() {
                // 没有地址时无法查询配送方式
                if (regionId != null) {
                    // RxJava runs onComplete after onSuc has delivered the list, so regionId
                    // already reflects this response. Unboxing to int is safe because the null
                    // case was just excluded.
                    getDelivery(regionId);
                } else {
                    confirmOrderView.hideProgress();
                }
            }
        });
        addObservable(ob);
    }

    /**
     * Only the first delivery option is passed to the view. An empty list produces a toast instead
     * of a view callback, while a request error goes to the view's onError.
     */
    private void getDelivery(int regionId){
        Observable<BaseEntity<List<Delivery>>> ob = shippingModel.getDeliveries(regionId);
        ob.subscribe(new BaseObserver<List<Delivery>>(context) {
            @Override
            protected void onSuc(List<Delivery> deliveries) {
                if (deliveries.size() > 0){
                    confirmOrderView.getDeliverySuc(deliveries.get(0));
                }else {
                    EToast.s(context, "获取配送方式失败");
                }
            }

            @Override
            protected void onErr(String errCode, String msg) {
                confirmOrderView.onError(errCode, msg);
            }

            @Override
            public void onSubscribe(@NonNull Disposable d) {
                addDisposable(d);
            }

            @Override
            public void onComplete() {
                // Ends the progress indicator that getDefAddress started.
                confirmOrderView.hideProgress();
            }
        });
        addObservable(ob);
    }


    /**
     * typeId and remark are passed to OrderModel unchanged. The resulting PayInfo goes to
     * createOrderSuc, and errors reach the user only as a toast.
     */
    public void createOrder(Address address, Integer[] typeId, String[] remark){
        confirmOrderView.showProgress();
        Observable<BaseEntity<PayInfo>> ob = orderModel.createOrder(address, typeId, remark);
        ob.subscribe(new BaseObserver<PayInfo>(context) {
            @Override
            protected void onSuc(PayInfo payInfo) {
               confirmOrderView.createOrderSuc(payInfo);
            }

            @Override
            protected void onErr(String errCode, String msg) {
                EToast.s(context, msg);
            }

            @Override
            public void onSubscribe(@NonNull Disposable d) {
                addDisposable(d);
            }

            @Override
            public void onComplete() {
                confirmOrderView.hideProgress();
            }
        });
        addObservable(ob);
    }

}
