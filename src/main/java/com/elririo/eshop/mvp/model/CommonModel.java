/*
 * Requests verification codes for a mobile number. Every method calls the same getValidCode
 * endpoint and differs only in the purpose string sent as the second argument. The returned
 * Observable passes through RxScheduler's shared transformer.
 */
package com.elririo.eshop.mvp.model;

import com.elririo.core.net.http.retrofit.RxScheduler;
import com.elririo.eshop.api.EShopApi;
import com.elririo.eshop.api.bean.BaseEntity;
import com.elririo.eshop.net.EShopApiHelper;

import io.reactivex.Observable;

public class CommonModel {
    private EShopApi eShopApi;

    public CommonModel() {
        eShopApi = EShopApiHelper.getInstance().getRetrofit().create(EShopApi.class);
    }

    public Observable<BaseEntity<String>> getLoginValidCode(String mobile) {
        // Login is the only case that sends null as the purpose instead of a string.
        return eShopApi.getValidCode(mobile, null).compose(RxScheduler.compose());
    }

    public Observable<BaseEntity<String>> getRegisterValidCode(String mobile) {
        return eShopApi.getValidCode(mobile, "register").compose(RxScheduler.compose());
    }

    public Observable<BaseEntity<String>> getUpdatePwdValidCode(String mobile) {
        return eShopApi.getValidCode(mobile, "update_password").compose(RxScheduler.compose());
    }

    public Observable<BaseEntity<String>> getFindPwdValidCode(String mobile) {
        return eShopApi.getValidCode(mobile, "back_password").compose(RxScheduler.compose());
    }


}
