/*
 * Backs the address list screen with three operations: load all addresses, set one as default, and
 * delete one. Each follows the same pattern: show progress, subscribe to the ShippingModel call,
 * and report success to AddressListView through a callback specific to the operation. A failure
 * shows the error message as a toast, and completion hides progress. attachView must run before
 * any of them, and Disposables and Observables are handed to BasePresenter's addDisposable and
 * addObservable.
 */
package com.elririo.eshop.mvp.presenter;

import android.content.Context;
import android.content.Intent;

import com.elririo.core.wedget.EToast;
import com.elririo.eshop.api.bean.Address;
import com.elririo.eshop.api.bean.BaseEntity;
import com.elririo.eshop.mvp.base.BaseObserver;
import com.elririo.eshop.mvp.base.BasePresenter;
import com.elririo.eshop.mvp.base.IView;
import com.elririo.eshop.mvp.model.ShippingModel;
import com.elririo.eshop.mvp.view.AddressListView;

import io.reactivex.Observable;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;

import java.util.List;

public class AddressListPresenter extends BasePresenter {

    private ShippingModel shippingModel;
    private AddressListView addressListView;
    private Context context;

    public AddressListPresenter(Context context) {
        this.context = context;
        shippingModel = new ShippingModel();
        onCreate();
    }

    @Override
    public void attachView(IView view) {
        // A view of any other IView type throws ClassCastException here.
        addressListView = (AddressListView) view;
    }

    @Override
    public void attachIncomingIntent(Intent intent) {

    }

    public void getList()
    {
        addressListView.showProgress();
        Observable<BaseEntity<List<Address>>> ob = shippingModel.getAddressList();
        ob.subscribe(new BaseObserver<List<Address>>(context) {
            @Override
            protected void onSuc(List<Address> addresses) {
                // The list is passed through as received, so an empty list reaches the view
                // unchanged.
                addressListView.onApiSuc(addresses);
            }

            @Override
            protected void onErr(String errCode, String msg) {
                // Only the message is shown; errCode is ignored.
                EToast.s(AddressListPresenter.this.context, msg);
            }

            @Override
            public void onSubscribe(@NonNull Disposable d) {
                addDisposable(d);
            }

            @Override
            public void onComplete() {
                addressListView.hideProgress();
            }
        });
        addObservable(ob);
    }

    public void setDefault(int addressId)
    {
        addressListView.showProgress();
        Observable<BaseEntity<String>> ob = shippingModel.setDefAddress(addressId);
        ob.subscribe(new BaseObserver<String>(context) {
            @Override
            protected void onSuc(String s) {
                // The response string is ignored, and setDefSuc receives no data.
                addressListView.setDefSuc();
            }

            @Override
            protected void onErr(String errCode, String msg) {
                EToast.s(AddressListPresenter.this.context, msg);
            }

            @Override
            public void onSubscribe(@NonNull Disposable d) {
                addDisposable(d);
            }

            @Override
            public void onComplete() {
                addressListView.hideProgress();
            }
        });
        addObservable(ob);
    }

    public void del(int addressId)
    {
        addressListView.showProgress();
        Observable<BaseEntity<String>> ob = shippingModel.delAddress(addressId);
        ob.subscribe(new BaseObserver<String>(context) {
            @Override
            protected void onSuc(String s) {
                // delSuc also gets no arguments, so any refresh of the list is up to the view, for
                // example by calling getList.
                addressListView.delSuc();
            }

            @Override
            protected void onErr(String errCode, String msg) {
                EToast.s(AddressListPresenter.this.context, msg);
            }

            @Override
            public void onSubscribe(@NonNull Disposable d) {
                addDisposable(d);
            }

            @Override
            public void onComplete() {
                addressListView.hideProgress();
            }
        });
        addObservable(ob);
    }
}
