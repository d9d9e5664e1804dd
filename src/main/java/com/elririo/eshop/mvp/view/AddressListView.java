/*
 * Address list view: IView carries a list of Address, with callbacks for delete and set-default
 * success.
 */
package com.elririo.eshop.mvp.view;

import com.elririo.eshop.api.bean.Address;
import com.elririo.eshop.mvp.base.IView;

import java.util.List;

public interface AddressListView extends IView<List<Address>> {

    void delSuc();

    void setDefSuc();
}
