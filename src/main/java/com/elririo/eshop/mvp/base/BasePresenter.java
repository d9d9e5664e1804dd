/*
 * Holds the subscriptions a presenter collects and releases them when the presenter stops.
 * onCreate builds both collections, so it must run before addObservable, addDisposable or onStop,
 * which otherwise fail with a NullPointerException.
 */
package com.elririo.eshop.mvp.base;

import com.elririo.eshop.utils.AppUtil;

import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public abstract class BasePresenter implements Presenter {
    private CompositeDisposable disposables;
    private List<Observable> observables;

    @Override
    public void onStop() {
        stop();
    }

    @Override
    public void onCreate() {
        observables = new ArrayList<>();
        disposables = new CompositeDisposable();
    }

    public void addObservable(Observable observable) {
        observables.add(observable);
    }

    public void addDisposable(Disposable disposable) {
        disposables.add(disposable);
    }

    private void stop() {
        for (int i = 0; i < observables.size(); i++) {
            observables.get(i).unsubscribeOn(Schedulers.io());
        }
        // Clearing disposes every collected Disposable and leaves the container usable for new
        // ones.
        disposables.clear();
    }
    public void toLogin(){
        AppUtil.toLogin();
    }
}
