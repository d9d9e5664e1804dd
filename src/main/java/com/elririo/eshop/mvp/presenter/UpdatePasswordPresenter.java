/*
 * Handles the password-reset screen in two steps. getValidCode asks the common model to send a
 * verification code to a phone number, then updatePassword sends the phone, code and new password
 * to the user model. A successful update returns a UserInfo that is stored as the app's login user
 * and saved through PreferencesUtil before the view is told. attachView must run before either
 * call, since both use the view right away.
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
import com.elririo.eshop.mvp.view.UpdatePasswordView;
import com.elririo.eshop.utils.PreferencesUtil;

import io.reactivex.Observable;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;

public class UpdatePasswordPresenter extends BasePresenter {
    private Context context;
    private UpdatePasswordView view;
    private UserModel userModel;
    private CommonModel commonModel;

    public UpdatePasswordPresenter(Context context) {
        this.context = context;
        onCreate();
        // The models are assigned only after onCreate() returns, so both are still null while it
        // runs.
        commonModel = new CommonModel();
        userModel = new UserModel();
    }

    @Override
    public void attachView(IView v) {
        view = (UpdatePasswordView) v;
    }

    @Override
    public void attachIncomingIntent(Intent intent) {
    
    }
    
    public void updatePassword(String phone, String validCode, String newPassword) {
        view.showProgress();
        Observable<BaseEntity<UserInfo>> ob = userModel.updatePassword(phone, validCode, newPassword);
        ob.subscribe(new BaseObserver<UserInfo>(context) {
            @Override
            protected void onSuc(UserInfo userInfo) {

                // The returned user is stored and persisted before onApiSuc, so the view already
                // sees the updated login user when it is notified.
                EShopApp.loginUser.setUserInfo(userInfo);
                PreferencesUtil.saveLoginUser();

                view.onApiSuc(userInfo);
            }

            @Override
            protected void onErr(String errCode, String errMsg) {
                // The view gets the error code and message before the toast, and hiding progress
                // is left to onComplete.
                view.onError(errCode,errMsg);
                EToast.s(context, errMsg);
            }

            @Override
            public void onSubscribe(@NonNull Disposable d) {
                addDisposable(d);
            }

            @Override
            public void onComplete() {
                view.hideProgress();
            }

        });
    }

    /**
     * 获取修改密码验证码
     * 
     * @param phoneNo 手机号
     */
    public void getValidCode(String phoneNo) {
        view.showProgress();
        Observable<BaseEntity<String>> ob = commonModel.getUpdatePwdValidCode(phoneNo);
        ob.subscribe(new BaseObserver<String>(context) {
            @Override
            protected void onSuc(String s) {
                view.getValidCodeSuc();
            }

            @Override
            protected void onErr(String errCode, String errMsg) {
                // Failure shows the server message and calls getValidCodeErr, without passing on
                // the error code.
                EToast.s(context, errMsg);
                view.getValidCodeErr();
            }

            @Override
            public void onSubscribe(@NonNull Disposable d) {
                addDisposable(d);
            }

            @Override
            public void onComplete() {
                view.hideProgress();
            }

        });
        addObservable(ob);
    }
}
