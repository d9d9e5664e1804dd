/*
 * Reuses the recommend adapter's cells but counts rows from the shared list, so goods appended to
 * that list are counted.
 */
package com.elririo.eshop.ui.adapter;

import com.elririo.eshop.api.bean.Goods;

import java.util.List;

/**
 * 商品列表：与推荐商品相同的格子，显示全部商品，加载更多时 add 追加一页
 */
public class GoodsAdapter extends GoodsRecommendAdapter {

    private List<Goods> goodsList;

    public GoodsAdapter(List<Goods> goodsList) {
        super(goodsList);
        this.goodsList = goodsList;
    }

    @Override
    public int getItemCount() {
        return goodsList.size();
    }
}
