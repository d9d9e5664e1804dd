/*
 * Turns a BaseEntity response stream into two callbacks: success data goes to onSuc, server-side
 * failures and network errors go to onErr, and a reply that demands a new login opens the login
 * flow without calling onErr. Subclasses still supply onSubscribe and onComplete.
 */
package com.elririo.eshop.mvp.base;

import android.content.Context;

import com.elririo.core.utils.LogUtil;
import com.elririo.eshop.api.bean.BaseEntity;
import com.elririo.eshop.utils.AppUtil;

import io.reactivex.Observer;

public abstract class BaseObserver<T> implements Observer<BaseEntity<T>> {
    private static final String TAG = "http";
    private Context context;
    private BasePresenter presenter;

    public BaseObserver(Context context) {
        // Only this constructor swaps in the application context; the presenter stays null.
        this.context = context.getApplicationContext();
    }

    public BaseObserver(Context context, BasePresenter presenter) {
        this.context = context;
        this.presenter = presenter;
    }

    @Override
    public void onNext(BaseEntity<T> t) {
        LogUtil.d(TAG, "onNext:isSuccess=" + t.isSuccess() + ",dataNull=" + (null == t.getData()));
        if (t.isSuccess()) {
            onSuc(t.getData());
        } else {
            if (t.needReLogin()) {
                AppUtil.toLogin();
            } else {
                onErr(t.getResult() + "", t.getMessage());
            }
        }
    }

    @Override
    public void onError(Throwable e) {
        e.printStackTrace();
        // Transport failures have no server code, so code is null; onComplete then runs too, since
        // RxJava sends no completion after an error.
        onErr(null, "网络异常");
        onComplete();
    }

    protected abstract void onSuc(T body);

    protected abstract void onErr(String code, String msg);
}
