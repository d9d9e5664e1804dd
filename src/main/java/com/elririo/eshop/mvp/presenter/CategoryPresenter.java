/*
 * Loads category data for a CategoryView. getCategoryList fetches the full list and hands it to
 * onApiSuc. getCategoryByFather fetches the children of a given category id and hands them to
 * getChildrenSuc. Unlike the address presenters, it shows no progress indicator. attachView must
 * run first, and subscriptions and Observables are registered with BasePresenter.
 */
package com.elririo.eshop.mvp.presenter;

import android.content.Context;
import android.content.Intent;

import com.elririo.eshop.api.bean.BaseEntity;
import com.elririo.eshop.api.bean.Category;
import com.elririo.eshop.mvp.base.BaseObserver;
import com.elririo.eshop.mvp.base.BasePresenter;
import com.elririo.eshop.mvp.base.IView;
import com.elririo.eshop.mvp.model.MallModel;
import com.elririo.eshop.mvp.view.CategoryView;

import io.reactivex.Observable;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;

import java.util.List;

public class CategoryPresenter extends BasePresenter {
    private MallModel mallModel;
    private CategoryView categoryView;
    /**
     * Used only to construct the BaseObservers; no toast uses it in this class.
     */
    private Context context;

    public CategoryPresenter(Context context) {
        this.context = context;
        mallModel = new MallModel();
        onCreate();
    }

    @Override
    public void attachView(IView view) {
        // A view of any other IView type throws ClassCastException here.
        categoryView = (CategoryView) view;
    }

    @Override
    public void attachIncomingIntent(Intent intent) {

    }

    public void getCategoryList() {
        Observable<BaseEntity<List<Category>>> ob = mallModel.getCategoryList();
        ob.subscribe(new BaseObserver<List<Category>>(context) {
            @Override
            protected void onSuc(List<Category> data) {
                categoryView.onApiSuc(data);
            }

            @Override
            protected void onErr(String errCode, String msg) {
            }

            @Override
            public void onSubscribe(@NonNull Disposable d) {
                addDisposable(d);
            }

            @Override
            public void onComplete() {

            }
        });
        addObservable(ob);
    }

    public void getCategoryByFather(int catId) {
        Observable<BaseEntity<List<Category>>> ob = mallModel.getCategoryByFather(catId);
        ob.subscribe(new BaseObserver<List<Category>>(context) {
            @Override
            protected void onSuc(List<Category> data) {
                // The two results arrive through different view callbacks, which lets the view
                // tell the lists apart even though both are List<Category>.
                categoryView.getChildrenSuc(data);
            }

            @Override
            protected void onErr(String errCode, String msg) {
            }

            @Override
            public void onSubscribe(@NonNull Disposable d) {
                addDisposable(d);
            }

            @Override
            public void onComplete() {

            }
        });
        addObservable(ob);
    }
}
