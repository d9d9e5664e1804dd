/*
 * Loads the mall home page data in a single request and hands the resulting MallHomeData to
 * MallView. getMallData shows progress, subscribes to MallModel's Observable, registers the
 * Disposable with the base presenter, and hides progress on completion. Errors are toasted and
 * also forwarded to the view's onError.
 */
package com.elririo.eshop.mvp.presenter;

import android.content.Context;
import android.content.Intent;

import com.elririo.core.wedget.EToast;
import com.elririo.eshop.api.bean.BaseEntity;
import com.elririo.eshop.api.bean.MallHomeData;
import com.elririo.eshop.mvp.base.BaseObserver;
import com.elririo.eshop.mvp.base.BasePresenter;
import com.elririo.eshop.mvp.base.IView;
import com.elririo.eshop.mvp.model.MallModel;
import com.elririo.eshop.mvp.view.MallView;

import io.reactivex.Observable;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;

public class MallPresenter extends BasePresenter {
    private Context context;
    private MallView mallView;
    private MallModel mallModel;


    /**
     * The model is created before the base onCreate. attachView must run before getMallData, which
     * reads mallView without a null check.
     */
    public MallPresenter(Context context) {
        this.context = context;
        mallModel = new MallModel();
        onCreate();
    }

    @Override
    public void attachView(IView view) {
        mallView = (MallView) view;
    }

    @Override
    public void attachIncomingIntent(Intent intent) {
    }

    public void getMallData(){
        mallView.showProgress();
        Observable<BaseEntity<MallHomeData>> ob = mallModel.getMallHomeData();
        ob.subscribe(new BaseObserver<MallHomeData>(context) {
            @Override
            protected void onSuc(MallHomeData mallHomeData) {
                mallView.onApiSuc(mallHomeData);
            }

            @Override
            protected void onErr(String errCode, String msg) {
                // This EToast call passes only the message, without the context the other
                // presenters pass.
                EToast.s(msg);
                mallView.onError(errCode, msg);
            }

            @Override
            public void onSubscribe(@NonNull Disposable d) {
                addDisposable(d);
            }

            @Override
            public void onComplete() {
                mallView.hideProgress();
            }
        });
        addObservable(ob);
    }
}
