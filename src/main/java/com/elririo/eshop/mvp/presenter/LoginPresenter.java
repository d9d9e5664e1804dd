/*
 * Handles sign-in either by username and password or by phone number and verification code, and
 * requests that code. On a successful login, the returned UserInfo is stored in the shared
 * EShopApp.loginUser, persisted through PreferencesUtil.saveLoginUser, and passed to LoginView.
 * Login errors are both toasted and forwarded to the view. Every method shows progress first and
 * hides it in onComplete, and each depends on attachView having set the view.
 */
package com.elririo.eshop.mvp.presenter;

import android.content.Context;
import android.content.Intent;

import com.elririo.core.wedget.EToast;
import com.elririo.eshop.api.bean.BaseEntity;
import com.elririo.eshop.api.bean.UserInfo;
import com.elririo.eshop.config.EShopApp;
import com.elririo.eshop.mvp.base.BaseObserver;
import com.elririo.eshop.mvp.base.BasePresenter;
import com.elririo.eshop.mvp.base.IView;
import com.elririo.eshop.mvp.model.CommonModel;
import com.elririo.eshop.mvp.model.UserModel;
import com.elririo.eshop.mvp.view.LoginView;
import com.elririo.eshop.utils.PreferencesUtil;

import io.reactivex.Observable;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;

public class LoginPresenter extends BasePresenter {
    private Context context;
    private LoginView loginView;
    private UserModel userModel;
    private CommonModel commonModel;

    public LoginPresenter(Context context) {
        this.context = context;
        userModel = new UserModel();
        commonModel = new CommonModel();
        onCreate();
    }

    @Override
    public void attachView(IView view) {
        // This is an unchecked cast to LoginView, so any other view type throws
        // ClassCastException.
        loginView = (LoginView) view;
    }

    @Override
    public void attachIncomingIntent(Intent intent) {
    }

    public void loginByUsername(String username, String password){
        loginView.showProgress();
        Observable<BaseEntity<UserInfo>> ob = userModel.loginByUserName(username, password);
        ob.subscribe(new BaseObserver<UserInfo>(context) {
            @Override
            protected void onSuc(UserInfo userInfo) {
                // Here the view is notified before the shared login user is updated. Code run
                // synchronously inside onApiSuc therefore still finds the previous info in
                // EShopApp.loginUser.
                loginView.onApiSuc(userInfo);
                EShopApp.loginUser.setUserInfo(userInfo);
                // Called only after setUserInfo has updated the shared login user.
                PreferencesUtil.saveLoginUser();
            }

            @Override
            protected void onErr(String errCode, String msg) {
                EToast.s(context, msg);
                loginView.onError(errCode, msg);
            }

            @Override
            public void onSubscribe(@NonNull Disposable d) {
                addDisposable(d);
            }

            @Override
            public void onComplete() {
                loginView.hideProgress();
            }
        });
        addObservable(ob);
    }

    public void loginByPhone(String phoneNo, String validCode){
        loginView.showProgress();
        Observable<BaseEntity<UserInfo>> ob = userModel.loginByPhone(phoneNo, validCode);
        ob.subscribe(new BaseObserver<UserInfo>(context) {
            @Override
            protected void onSuc(UserInfo userInfo) {
                // This is the opposite order from loginByUsername. The shared user is updated and
                // saved before the view hears about the login, so onApiSuc can read the new user
                // from EShopApp.loginUser.
                EShopApp.loginUser.setUserInfo(userInfo);
                PreferencesUtil.saveLoginUser();
                loginView.onApiSuc(userInfo);
            }

            @Override
            protected void onErr(String errCode, String msg) {
                EToast.s(context, msg);
                loginView.onError(errCode, msg);
            }

            @Override
            public void onSubscribe(@NonNull Disposable d) {
                addDisposable(d);
            }

            @Override
            public void onComplete() {
                loginView.hideProgress();
            }
        });
        addObservable(ob);
    }

    /**
     * Requests a login code for phoneNo. The String in the success payload is ignored, and the
     * view only learns of success or failure through onGetVCodeSuc or onGetVCodeFail.
     */
    public void getValidCode(String phoneNo){
        loginView.showProgress();
        Observable<BaseEntity<String>> ob = commonModel.getLoginValidCode(phoneNo);
        ob.subscribe(new BaseObserver<String>(context) {
            @Override
            protected void onSuc(String s) {
                loginView.onGetVCodeSuc();
            }

            @Override
            protected void onErr(String errCode, String msg) {
                EToast.s(context, msg);
                loginView.onGetVCodeFail();
            }

            @Override
            public void onSubscribe(@NonNull Disposable d) {
                addDisposable(d);
            }

            @Override
            public void onComplete() {
                loginView.hideProgress();
            }
        });
        addObservable(ob);
    }
}
