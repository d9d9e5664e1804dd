/*
 * Goods detail view: IView carries a Goods. Pictures and add-to-cart each have a success and a
 * failure callback with a message, while buy-now has only a success callback that receives cart
 * lists.
 */
package com.elririo.eshop.mvp.view;

import com.elririo.eshop.api.bean.CartList;
import com.elririo.eshop.api.bean.CartSummary;
import com.elririo.eshop.api.bean.Goods;
import com.elririo.eshop.mvp.base.IView;

import java.util.List;

public interface GoodsDetailView extends IView<Goods> {
    void getPicturesSuc(List<String> pictures);

    void getPicturesFail(String tipsMsg);

    void addGoodsCartSuc(CartSummary summary);

    void addGoodsCartFail(String tipsMsg);

    void buyNowSuc(List<CartList> datas);
}
