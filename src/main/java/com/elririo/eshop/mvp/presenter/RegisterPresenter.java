/*
 * Drives the registration screen. One call asks the common model to send an SMS verification code,
 * and the other submits name, phone, code and password through the user model. Each call shows
 * progress on the attached RegisterView and subscribes a BaseObserver that routes success, error
 * and completion back to the view. Both the Disposable and the Observable are handed to the base
 * presenter. attachView must run before either call, because both use registerView at once.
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
import com.elririo.eshop.mvp.view.RegisterView;
import com.elririo.eshop.utils.PreferencesUtil;

import io.reactivex.Observable;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;

public class RegisterPresenter extends BasePresenter {
    private Context context;
    private RegisterView registerView;
    private CommonModel commonModel;
    private UserModel userModel;

    public RegisterPresenter(Context context) {
        this.context = context;
        commonModel = new CommonModel();
        userModel = new UserModel();
        onCreate();
    }

    @Override
    public void attachView(IView v) {
        // The cast throws ClassCastException if the view does not implement RegisterView, so only
        // a RegisterView may be attached here.
        registerView = (RegisterView) v;
    }

    @Override
    public void attachIncomingIntent(Intent intent) {

    }

    /**
     * 获取短信验证码 注册接口
     *
     * @param phoneNo 手机号
     */
    public void getValidCode(String phoneNo) {
        registerView.showProgress();//1.
        Observable<BaseEntity<String>> ob = commonModel.getRegisterValidCode(phoneNo); //2.获取model
        ob.subscribe(new BaseObserver<String>(context) {//3. 在Observer中处理ui操作
            @Override
            protected void onSuc(String s) {
                registerView.onGetVCodeSuc();
            }

            @Override
            protected void onErr(String errCode, String errMsg) {
                // The server's error message is toasted before the view is told the request
                // failed; progress is hidden only from onComplete, not from this branch.
                EToast.s(context, errMsg);
                registerView.onGetVCodeFail();
            }

            @Override
            public void onSubscribe(@NonNull Disposable d) {
                addDisposable(d); //4. 添加订阅对象。用于销毁订阅。
            }

            @Override
            public void onComplete() {
                registerView.hideProgress();
            }

        });
        addObservable(ob); //5. `Observable`添加到集合中, 用于销毁操作。
    }

    public void register(String username, String phoneNo, String validCode, String password) {
        registerView.showProgress();
        // The model takes the phone number and code first and the username third, unlike this
        // method's own parameter order, so the arguments are reordered on the way through.
        Observable<BaseEntity<UserInfo>> ob = userModel.register(phoneNo, validCode, username, password);
        ob.subscribe(new BaseObserver<UserInfo>(context) {
            @Override
            protected void onSuc(UserInfo userInfo) {
                // The view is notified before the returned UserInfo is stored on
                // EShopApp.loginUser and persisted, so code run from onApiSuc still sees the
                // previous login user.
                registerView.onApiSuc(userInfo);
                // 保存账号信息
                EShopApp.loginUser.setUserInfo(userInfo);
                PreferencesUtil.saveLoginUser();
            }

            @Override
            protected void onErr(String errCode, String errMsg) {
                EToast.s(context, errMsg);
                registerView.onError(errCode, errMsg);
            }

            @Override
            public void onSubscribe(@NonNull Disposable d) {
                addDisposable(d);
            }

            @Override
            public void onComplete() {
                registerView.hideProgress();
            }
        });
        addObservable(ob);
    }
}
