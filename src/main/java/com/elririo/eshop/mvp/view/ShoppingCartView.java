/*
 * Shopping cart view: IView carries a list of CartList, and separate callbacks report check
 * success or failure, delete success and update success.
 */
package com.elririo.eshop.mvp.view;

import com.elririo.eshop.api.bean.CartList;
import com.elririo.eshop.mvp.base.IView;

import java.util.List;

public interface ShoppingCartView extends IView<List<CartList>> {

    void checkSuc();

    void checkFails();

    void delSuc();

    void updateSuc();
}
