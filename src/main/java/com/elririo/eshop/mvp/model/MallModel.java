/*
 * Loads the mall home screen data and product categories. The constructor builds the API proxy.
 * getCategoryList returns the full category list, while getCategoryByFather passes a parent
 * category id to fetch that node's children. Each result goes through the shared RxScheduler
 * transformer, and both category calls return the same List<Category> type.
 */
package com.elririo.eshop.mvp.model;

import com.elririo.core.net.http.retrofit.RxScheduler;
import com.elririo.eshop.api.EShopApi;
import com.elririo.eshop.api.bean.BaseEntity;
import com.elririo.eshop.api.bean.Category;
import com.elririo.eshop.api.bean.MallHomeData;
import com.elririo.eshop.net.EShopApiHelper;

import io.reactivex.Observable;

import java.util.List;

public class MallModel {
    private EShopApi eShopApi;

    public MallModel() {
        eShopApi = EShopApiHelper.getInstance().getRetrofit().create(EShopApi.class);
    }

    public Observable<BaseEntity<MallHomeData>> getMallHomeData() {
        return eShopApi.getMallHomeData().compose(RxScheduler.compose());
    }

    public Observable<BaseEntity<List<Category>>> getCategoryList() {
        return eShopApi.getCategoryList().compose(RxScheduler.compose());
    }

    public Observable<BaseEntity<List<Category>>> getCategoryByFather(int catId) {
        return eShopApi.getCategoryByFather(catId).compose(RxScheduler.compose());
    }
}
