/*
 * Backs the shopping-cart screen with four requests to CartModel: loading all cart entries,
 * deleting products by id, and checking or unchecking either selected products or the whole cart.
 * Every request subscribes a BaseObserver that reports to the attached ShoppingCartView and hands
 * its Disposable and Observable to the base presenter. Loading and deleting wrap the call in
 * showProgress and hideProgress. The two check calls run without progress and report through
 * checkSuc or checkFails.
 */
package com.elririo.eshop.mvp.presenter;

import android.content.Context;
import android.content.Intent;

import com.elririo.core.wedget.EToast;
import com.elririo.eshop.api.bean.BaseEntity;
import com.elririo.eshop.api.bean.CartList;
import com.elririo.eshop.mvp.base.BaseObserver;
import com.elririo.eshop.mvp.base.BasePresenter;
import com.elririo.eshop.mvp.base.IView;
import com.elririo.eshop.mvp.model.CartModel;
import com.elririo.eshop.mvp.view.ShoppingCartView;

import io.reactivex.Observable;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;

import java.util.List;

public class ShoppingCartPresenter extends BasePresenter {

  private Context context;
  private ShoppingCartView shoppingCartView;
  private CartModel cartModel;

  public ShoppingCartPresenter(Context context) {
    this.context = context;
    cartModel = new CartModel();
    onCreate();
  }

  @Override
  public void attachView(IView v) {
    shoppingCartView = (ShoppingCartView) v;
  }

  @Override
  public void attachIncomingIntent(Intent intent) {

  }

  public void getAll() {
    shoppingCartView.showProgress();
    Observable<BaseEntity<List<CartList>>> ob = cartModel.getAll();
    ob.subscribe(new BaseObserver<List<CartList>>(context) {
      @Override
      protected void onSuc(List<CartList> list) {
        shoppingCartView.onApiSuc(list);
      }

      @Override
      protected void onErr(String errCode, String errMsg) {
        // The view receives the error code and message first, and then the message is also shown
        // as a toast.
        shoppingCartView.onError(errCode,errMsg);
        EToast.s(context, errMsg);
      }

      @Override
      public void onSubscribe(@NonNull Disposable d) {
        addDisposable(d);
      }

      @Override
      public void onComplete() {
        shoppingCartView.hideProgress();
      }
    });
    addObservable(ob);
  }

  /**
   * The ids go to the model as one varargs array, so delById(3, 7) removes both products in a
   * single request. Success carries no updated list, only a delSuc() call.
   */
  public void delById(Integer... productIds) {
    shoppingCartView.showProgress();
    Observable<BaseEntity<String>> ob = cartModel.deleteById(productIds);
    ob.subscribe(new BaseObserver<String>(context) {
      @Override
      protected void onSuc(String s) {
        shoppingCartView.delSuc();
      }

      // A failed delete only shows a toast; the view gets no failure callback.
      @Override
      protected void onErr(String errCode, String errMsg) {
        EToast.s(context, errMsg);
      }

      @Override
      public void onSubscribe(@NonNull Disposable d) {
        addDisposable(d);
      }

      @Override
      public void onComplete() {
        shoppingCartView.hideProgress();
      }
    });
    addObservable(ob);
  }

  /**
   * isCheck comes first because the varargs ids must be the last parameter; the model receives
   * them in the opposite order, ids and then the flag.
   */
  public void check(boolean isCheck, Integer... productIds) {
    Observable<BaseEntity<String>> ob = cartModel.checkByProductIds(productIds, isCheck);
    ob.subscribe(new BaseObserver<String>(context) {
      @Override
      protected void onSuc(String s) {
        shoppingCartView.checkSuc();
      }

      @Override
      protected void onErr(String errCode, String errMsg) {
        EToast.s(context, errMsg);
        shoppingCartView.checkFails();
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

  /**
   * Applies one flag to the whole cart without an id list. It shares checkSuc and checkFails with
   * check(), so the view cannot tell which of the two calls answered.
   */
  public void checkAll(boolean isCheck) {
    Observable<BaseEntity<String>> ob = cartModel.checkAll(isCheck);
    ob.subscribe(new BaseObserver<String>(context) {
      @Override
      protected void onSuc(String s) {
        shoppingCartView.checkSuc();
      }

      @Override
      protected void onErr(String errCode, String errMsg) {
        EToast.s(context, errMsg);
        shoppingCartView.checkFails();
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
