/*
 * Wraps the cart endpoints of EShopApi as Observables for presenters to subscribe to. The
 * constructor builds the API proxy from the helper's Retrofit instance. Each method forwards its
 * arguments unchanged and applies the shared RxScheduler transformer, so the proxy is the only
 * state kept. Selection, deletion, quantity and summary calls all act on the server-side cart.
 */
package com.elririo.eshop.mvp.model;

import com.elririo.core.net.http.retrofit.RxScheduler;
import com.elririo.eshop.api.EShopApi;
import com.elririo.eshop.api.bean.BaseEntity;
import com.elririo.eshop.api.bean.CartItem;
import com.elririo.eshop.api.bean.CartList;
import com.elririo.eshop.api.bean.CartSummary;
import com.elririo.eshop.net.EShopApiHelper;

import io.reactivex.Observable;

import java.util.List;

public class CartModel {
    /**
     * Proxy returned by Retrofit.create for the EShopApi interface; it is set once in the
     * constructor and used by every method.
     */
    private EShopApi eShopApi;

    public CartModel() {
        eShopApi = EShopApiHelper.getInstance().getRetrofit().create(EShopApi.class);
    }

    public Observable<BaseEntity<String>> checkByProductIds(Integer[] ids, boolean check) {
        return eShopApi.checkCart(ids, check).compose(RxScheduler.compose());
    }

    public Observable<BaseEntity<String>> checkAll(boolean check) {
        return eShopApi.checkAllCart(check).compose(RxScheduler.compose());
    }

    public Observable<BaseEntity<CartSummary>> getSummary() {
        return eShopApi.getCartSummary().compose(RxScheduler.compose());
    }

    public Observable<BaseEntity<List<CartList>>> getAll() {
        return eShopApi.getCart().compose(RxScheduler.compose());
    }

    public Observable<BaseEntity<String>> deleteById(Integer[] cartId) {
        return eShopApi.deleteCart(cartId).compose(RxScheduler.compose());
    }

    public Observable<BaseEntity<String>> deleteAll() {
        return eShopApi.deleteAllCart().compose(RxScheduler.compose());
    }

    public Observable<BaseEntity<CartItem>> update(int cartId, int num) {
        return eShopApi.updateCart(cartId, num).compose(RxScheduler.compose());
    }

    public Observable<BaseEntity<CartSummary>> add(int goodsId, int num) {
        return eShopApi.addCart(goodsId, num).compose(RxScheduler.compose());
    }

    /**
     * buyNow yields the same List<CartList> type as getAll, so a presenter can render its result
     * with the same code.
     */
    public Observable<BaseEntity<List<CartList>>> buyNow(int goodsId, int num) {
        return eShopApi.buyNow(goodsId, num).compose(RxScheduler.compose());
    }
}
