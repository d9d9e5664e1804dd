/*
 * Order list view whose IView data type is an OrderList.
 */
package com.elririo.eshop.mvp.view;

import com.elririo.eshop.api.bean.OrderList;
import com.elririo.eshop.mvp.base.IView;

public interface OrderListView extends IView<OrderList> {

}
