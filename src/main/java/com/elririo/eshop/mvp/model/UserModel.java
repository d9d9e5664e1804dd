/*
 * Handles account calls: registration, login by user name and password or by phone and code,
 * automatic login with no arguments, and password change. Each method forwards its arguments to
 * the matching EShopApi endpoint and applies the shared RxScheduler transformer. Every method
 * returns a UserInfo payload.
 */
package com.elririo.eshop.mvp.model;

import com.elririo.core.net.http.retrofit.RxScheduler;
import com.elririo.eshop.api.EShopApi;
import com.elririo.eshop.api.bean.BaseEntity;
import com.elririo.eshop.api.bean.UserInfo;
import com.elririo.eshop.net.EShopApiHelper;

import io.reactivex.Observable;

public class UserModel {
    private EShopApi eShopApi;

    public UserModel() {
        eShopApi = EShopApiHelper.getInstance().getRetrofit().create(EShopApi.class);
    }

    public Observable<BaseEntity<UserInfo>> register(String phone, String validCode, String username, String password) {
        // The literal "register" is the same purpose string that CommonModel.getRegisterValidCode
        // sends, so the code entered here pairs with that request.
        return eShopApi.register(phone, "register", validCode, username, password).compose(RxScheduler.compose());
    }

    public Observable<BaseEntity<UserInfo>> loginByUserName(String username, String password) {
        return eShopApi.loginByUserName(username, password).compose(RxScheduler.compose());
    }

    public Observable<BaseEntity<UserInfo>> loginByPhone(String phone, String validCode) {
        return eShopApi.loginByPhone(phone, validCode).compose(RxScheduler.compose());
    }

    public Observable<BaseEntity<UserInfo>> autoLogin() {
        return eShopApi.autoLogin().compose(RxScheduler.compose());
    }

    public Observable<BaseEntity<UserInfo>> updatePassword(String phone, String validCode, String newPassword) {
        return eShopApi.updatePassword(phone, validCode, newPassword).compose(RxScheduler.compose());
    }
}
