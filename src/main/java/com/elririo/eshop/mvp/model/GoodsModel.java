/*
 * Fetches product data: keyword search, hot keywords, a single goods item, paged listings by
 * category or tag, and a goods picture list. The paged calls share one page size, read once at
 * construction. Each request therefore sends the caller's page number with that fixed size.
 */
package com.elririo.eshop.mvp.model;

import com.elririo.core.net.http.retrofit.RxScheduler;
import com.elririo.eshop.api.EShopApi;
import com.elririo.eshop.api.bean.BaseEntity;
import com.elririo.eshop.api.bean.Goods;
import com.elririo.eshop.api.bean.GoodsList;
import com.elririo.eshop.config.EShopConstants;
import com.elririo.eshop.net.EShopApiHelper;

import io.reactivex.Observable;

import java.util.List;

public class GoodsModel {
    /**
     * Public sort strings for callers to pass as the sort argument of the three paged queries,
     * paired ascending and descending per key.
     */
    public static final String SORT_PRICE_ASC = "price_asc";
    public static final String SORT_PRICE_DESC = "price_desc";
    public static final String SORT_BUYMUN_ASC = "buymun_asc";
    public static final String SORT_BUYMUN_DESC = "buymun_desc";
    public static final String SORT_DEF_ASC = "def_asc";
    public static final String SORT_DEF_DESC = "def_desc";
    private EShopApi eShopApi;
    /**
     * Copied once from EShopConstants.PAGE_SIZE and sent unchanged with every paged request.
     */
    private int pageSize;

    public GoodsModel() {
        eShopApi = EShopApiHelper.getInstance().getRetrofit().create(EShopApi.class);
        pageSize = EShopConstants.PAGE_SIZE;
    }

    /**
     * The sort string and pageNo are forwarded without checks; the page size always comes from the
     * field, never from the caller.
     */
    public Observable<BaseEntity<GoodsList>> search(String keyword, String sort, int pageNo) {
        return eShopApi.search(keyword, sort,pageNo, pageSize).compose(RxScheduler.compose());
    }

    public Observable<BaseEntity<List<String>>> getHotSearchKey() {
        return eShopApi.getHotSearchKey().compose(RxScheduler.compose());
    }

    public Observable<BaseEntity<Goods>> getGoodsById(int goodsId) {
        return eShopApi.getGoodsById(goodsId).compose(RxScheduler.compose());
    }

    public Observable<BaseEntity<GoodsList>> getGoodsByCatId(int catId, String sort, int pageNo) {
        return eShopApi.getGoodsByCatId(catId, sort, pageNo, pageSize).compose(RxScheduler.compose());
    }

    public Observable<BaseEntity<GoodsList>> getGoodsByTagId(int tagId,  String sort,int pageNo) {
        return eShopApi.getGoodsByTagId(tagId, sort, pageNo, pageSize).compose(RxScheduler.compose());
    }

    /**
     * 获取商品相册列表
     * @param goodsId
     * @return
     */
    public Observable<BaseEntity<List<String>>> getGoodsPictures(int goodsId) {
        return eShopApi.getGoodsPictures(goodsId).compose(RxScheduler.compose());
    }
}
