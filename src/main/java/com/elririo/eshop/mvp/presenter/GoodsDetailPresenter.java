/*
 * Backs the product detail screen. It fetches a product and its picture list from GoodsModel, and
 * adds items to the cart or starts an immediate purchase through CartModel. Each method subscribes
 * to a model Observable, passes the Disposable to the base presenter via addDisposable, and
 * reports the outcome through GoodsDetailView callbacks. The view field is set by attachView and
 * read without a null check, so that call must come first. Only addCart and buyNow show progress
 * themselves.
 */
package com.elririo.eshop.mvp.presenter;

import android.content.Context;
import android.content.Intent;

import com.elririo.core.wedget.EToast;
import com.elririo.eshop.api.bean.BaseEntity;
import com.elririo.eshop.api.bean.CartList;
import com.elririo.eshop.api.bean.CartSummary;
import com.elririo.eshop.api.bean.Goods;
import com.elririo.eshop.mvp.base.BaseObserver;
import com.elririo.eshop.mvp.base.BasePresenter;
import com.elririo.eshop.mvp.base.IView;
import com.elririo.eshop.mvp.model.CartModel;
import com.elririo.eshop.mvp.model.GoodsModel;
import com.elririo.eshop.mvp.view.GoodsDetailView;

import io.reactivex.Observable;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;

import java.util.List;

public class GoodsDetailPresenter extends BasePresenter {
    private Context context;
    private GoodsDetailView detailView;
    private GoodsModel goodsModel;
    private CartModel cartModel;

    /**
     * Both models are created before the base onCreate runs.
     */
    public GoodsDetailPresenter(Context context) {
        this.context = context;
        goodsModel = new GoodsModel();
        cartModel = new CartModel();
        onCreate();
    }

    @Override
    public void attachView(IView view) {
        // This is an unchecked cast: a view of another type throws ClassCastException.
        detailView = (GoodsDetailView) view;
    }

    @Override
    public void attachIncomingIntent(Intent intent) {
    }


    /**
     * The product goes to onApiSuc and errors go to the view's onError. This method does not call
     * showProgress itself, yet it hides progress when the stream completes.
     */
    public void getGoodsById(int goodsId){
        Observable<BaseEntity<Goods>> ob = goodsModel.getGoodsById(goodsId);
        ob.subscribe(new BaseObserver<Goods>(context) {
            @Override
            protected void onSuc(Goods goods) {
                detailView.onApiSuc(goods);
            }

            @Override
            protected void onErr(String errCode, String msg) {
                detailView.onError(errCode, msg);
            }

            @Override
            public void onSubscribe(@NonNull Disposable d) {
                addDisposable(d);
            }

            @Override
            public void onComplete() {
                detailView.hideProgress();
            }
        });
        addObservable(ob);
    }

    /**
     * A failure is reported through getPicturesFail with the message only, and the error code is
     * dropped. onComplete is empty because this request involves no progress indicator.
     */
    public void getGoodsPictures(int goodsId){
        Observable<BaseEntity<List<String>>> ob = goodsModel.getGoodsPictures(goodsId);
        ob.subscribe(new BaseObserver<List<String>>(context) {
            @Override
            protected void onSuc(List<String> picList) {
                detailView.getPicturesSuc(picList);
            }

            @Override
            protected void onErr(String errCode, String msg) {
                detailView.getPicturesFail(msg);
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



    public void getCartSummary(){
        cartModel.getSummary()
                .subscribe(new BaseObserver<CartSummary>(context) {
                    @Override
                    protected void onSuc(CartSummary cartSummary) {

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
    }

    /**
     * goodsId and num go straight to CartModel.add. The returned CartSummary is handed to
     * addGoodsCartSuc, and a failure passes only its message to addGoodsCartFail.
     */
    public void addCart(int goodsId, int num){
        detailView.showProgress();
        Observable<BaseEntity<CartSummary>> ob = cartModel.add(goodsId, num);
        ob.subscribe(new BaseObserver<CartSummary>(context) {
            @Override
            protected void onSuc(CartSummary cartSummary) {
                detailView.addGoodsCartSuc(cartSummary);
            }

            @Override
            protected void onErr(String errCode, String msg) {
                detailView.addGoodsCartFail(msg);
            }

            @Override
            public void onSubscribe(@NonNull Disposable d) {
                addDisposable(d);
            }

            @Override
            public void onComplete() {
                // RxJava calls onComplete only when the stream ends without error, so this is
                // where the indicator is hidden after a successful add.
                detailView.hideProgress();
            }
        });
        addObservable(ob);
    }

    /**
     * The response for an immediate purchase is a list of CartList entries, passed whole to
     * buyNowSuc. Errors appear only as a toast, with no view callback.
     */
    public void buyNow(int goodsId, int num){
        detailView.showProgress();
        Observable<BaseEntity<List<CartList>>> ob = cartModel.buyNow(goodsId, num);
        ob.subscribe(new BaseObserver<List<CartList>>(context) {
            @Override
            protected void onSuc(List<CartList> cartLists) {
                detailView.buyNowSuc(cartLists);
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
                detailView.hideProgress();
            }
        });
        addObservable(ob);
    }
}
