/*
 * Goods list view whose IView data type is a GoodsList.
 */
package com.elririo.eshop.mvp.view;

import com.elririo.eshop.api.bean.GoodsList;
import com.elririo.eshop.mvp.base.IView;

public interface GoodsListView extends IView<GoodsList> {
}
