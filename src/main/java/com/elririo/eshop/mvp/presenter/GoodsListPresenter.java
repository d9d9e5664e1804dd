/*
 * Loads paged product lists for three kinds of query: a keyword search, a tag, or a category. All
 * three follow the same pattern. They show progress, subscribe to a GoodsModel Observable, deliver
 * the GoodsList to onApiSuc, toast any error message, and hide progress on completion. Because
 * every query reports through the same onApiSuc callback, the view cannot tell which query
 * produced a result. Each query also has a two-argument overload that passes null for sortBy.
 */
package com.elririo.eshop.mvp.presenter;

import android.content.Context;
import android.content.Intent;

import com.elririo.core.wedget.EToast;
import com.elririo.eshop.api.bean.BaseEntity;
import com.elririo.eshop.api.bean.GoodsList;
import com.elririo.eshop.mvp.base.BaseObserver;
import com.elririo.eshop.mvp.base.BasePresenter;
import com.elririo.eshop.mvp.base.IView;
import com.elririo.eshop.mvp.model.GoodsModel;
import com.elririo.eshop.mvp.view.GoodsListView;

import io.reactivex.Observable;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;

public class GoodsListPresenter extends BasePresenter {
    private Context context;
    private GoodsListView goodsListView;
    private GoodsModel goodsModel;


    /**
     * The model is built before the base onCreate. attachView must follow before any query, since
     * goodsListView is used unguarded.
     */
    public GoodsListPresenter(Context context) {
        this.context = context;
        goodsModel = new GoodsModel();
        onCreate();
    }

    @Override
    public void attachView(IView view) {
        goodsListView = (GoodsListView) view;
    }

    @Override
    public void attachIncomingIntent(Intent intent) {
    }


    /**
     * Parameter order differs from GoodsModel.search, which takes keyword, sortBy, then page. For
     * example, searchGoods(2, "shoes", "price") becomes search("shoes", "price", 2).
     */
    public void searchGoods(int pageNo, String keyword, String sortBy){
        goodsListView.showProgress();
        Observable<BaseEntity<GoodsList>> ob = goodsModel.search(keyword, sortBy, pageNo);
        ob.subscribe(new BaseObserver<GoodsList>(context) {
            @Override
            protected void onSuc(GoodsList goodsList) {
                goodsListView.onApiSuc(goodsList);
            }

            @Override
            protected void onErr(String errCode, String msg) {
                // The failure reaches the user only as a toast; no view method is told about it.
                EToast.s(context, msg);
            }

            @Override
            public void onSubscribe(@NonNull Disposable d) {
                addDisposable(d);
            }

            @Override
            public void onComplete() {
                goodsListView.hideProgress();
            }
        });
        addObservable(ob);
    }

    public void searchGoods(int pageNo, String keyword){
        // Forwards a null sortBy unchanged, leaving the ordering to however the model handles
        // null.
        searchGoods(pageNo, keyword, null);
    }


    /**
     * Arguments are reordered into the model's tagId, sortBy, pageNo order, so getByTag(1, 7,
     * null) calls getGoodsByTagId(7, null, 1).
     */
    public void getByTag(int pageNo, int tagId, String sortBy){
        goodsListView.showProgress();
        Observable<BaseEntity<GoodsList>> ob = goodsModel.getGoodsByTagId(tagId, sortBy, pageNo);
        ob.subscribe(new BaseObserver<GoodsList>(context) {
            @Override
            protected void onSuc(GoodsList goodsList) {
                goodsListView.onApiSuc(goodsList);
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
                goodsListView.hideProgress();
            }
        });
        addObservable(ob);
    }

    public void getByTag(int pageNo, int tagId){
        getByTag(pageNo, tagId, null);
    }

    /**
     * Same reordering as getByTag: catId, sortBy, then pageNo are what GoodsModel.getGoodsByCatId
     * receives.
     */
    public void getByCat(int pageNo, int catId, String sortBy){
        goodsListView.showProgress();
        Observable<BaseEntity<GoodsList>> ob = goodsModel.getGoodsByCatId(catId, sortBy, pageNo);
        ob.subscribe(new BaseObserver<GoodsList>(context) {
            @Override
            protected void onSuc(GoodsList goodsList) {
                goodsListView.onApiSuc(goodsList);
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
                goodsListView.hideProgress();
            }
        });
        addObservable(ob);
    }

    public void getByCat(int pageNo, int catId){
        getByCat(pageNo, catId, null);
    }

}
