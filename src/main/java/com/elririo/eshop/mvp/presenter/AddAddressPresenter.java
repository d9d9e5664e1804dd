/*
 * Drives the add and edit address screen. The constructor takes a Context and builds a
 * ShippingModel, then attachView must supply an AddressAddView before add or update is called.
 * Each call shows progress, subscribes to the model's Observable, forwards the server's success
 * string to the view, shows errors as a toast, and hides progress in onComplete. Both the
 * Disposable and the Observable are registered with BasePresenter.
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
import com.elririo.eshop.mvp.view.AddressAddView;

import io.reactivex.Observable;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;

public class AddAddressPresenter extends BasePresenter {

    private ShippingModel shippingModel;
    private AddressAddView addressAddView;
    /**
     * Passed to each BaseObserver and used for the error toasts.
     */
    private Context context;

    public AddAddressPresenter(Context context) {
        this.context = context;
        shippingModel = new ShippingModel();
        onCreate();
    }

    @Override
    public void attachView(IView view) {
        // Throws ClassCastException if the view is not an AddressAddView. Until this runs, add and
        // update dereference a null field.
        addressAddView = (AddressAddView) view;
    }

    @Override
    public void attachIncomingIntent(Intent intent) {

    }

    public void update(Address address) {
        addressAddView.showProgress();
        Observable<BaseEntity<String>> ob = shippingModel.updateAddress(address);
        ob.subscribe(new BaseObserver<String>(context) {

            @Override
            protected void onSuc(String s) {
                addressAddView.onApiSuc(s);
            }

            @Override
            protected void onErr(String errCode, String msg) {
                // The qualified this selects the presenter's context rather than any member of the
                // same name that BaseObserver may have.
                EToast.s(AddAddressPresenter.this.context, msg);
            }

            @Override
            public void onSubscribe(@NonNull Disposable d) {
                addDisposable(d);
            }

            @Override
            public void onComplete() {
                // Progress is hidden only here. Under the Observer contract, onComplete is not
                // delivered when a stream ends in error.
                addressAddView.hideProgress();
            }
        });
        addObservable(ob);
    }

    public void add(Address address) {
        addressAddView.showProgress();
        Observable<BaseEntity<String>> ob = shippingModel.addAddress(address);
        ob.subscribe(new BaseObserver<String>(context) {

            @Override
            protected void onSuc(String s) {
                addressAddView.onApiSuc(s);
            }

            @Override
            protected void onErr(String errCode, String msg) {
                EToast.s(AddAddressPresenter.this.context, msg);
            }

            @Override
            public void onSubscribe(@NonNull Disposable d) {
                addDisposable(d);
            }

            @Override
            public void onComplete() {
                addressAddView.hideProgress();
            }
        });
        addObservable(ob);
    }
}
