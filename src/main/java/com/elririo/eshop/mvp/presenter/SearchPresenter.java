/*
 * Loads the hot search keywords for the search screen: getHotSearch subscribes to the goods
 * model's request and passes the keyword strings to the attached SearchView. It shows no progress
 * indicator. A failure only produces a toast, so the view gets no callback on error. attachView
 * must be called before getHotSearch.
 */
package com.elririo.eshop.mvp.presenter;

import android.content.Context;
import android.content.Intent;

import com.elririo.core.wedget.EToast;
import com.elririo.eshop.api.bean.BaseEntity;
import com.elririo.eshop.mvp.base.BaseObserver;
import com.elririo.eshop.mvp.base.BasePresenter;
import com.elririo.eshop.mvp.base.IView;
import com.elririo.eshop.mvp.model.GoodsModel;
import com.elririo.eshop.mvp.view.SearchView;

import io.reactivex.Observable;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;

import java.util.List;

public class SearchPresenter extends BasePresenter {
    
    private Context context;
    private SearchView searchView;
    private GoodsModel goodsModel;
    
    public SearchPresenter(Context context) {
        this.context = context;
        this.goodsModel = new GoodsModel();
        onCreate();
    }

    @Override
    public void attachView(IView v) {
        this.searchView = (SearchView) v;
    }

    @Override
    public void attachIncomingIntent(Intent intent) {
    
    }
    
    public void getHotSearch(){
      Observable<BaseEntity<List<String>>> ob= goodsModel.getHotSearchKey();
      ob.subscribe(new BaseObserver<List<String>>(context) {
          @Override
          protected void onSuc(List<String> strings) {
              searchView.onApiSuc(strings);
          }

          @Override
          protected void onErr(String errCode, String errMsg) {
            EToast.s(context,errMsg);
          }

          @Override
          public void onSubscribe(@NonNull Disposable d) {
          addDisposable(d);
          }

          // Nothing to undo on completion, because no progress was shown when the request started.
          @Override
          public void onComplete() {
          
          }
      });
      addObservable(ob);
    };
}
