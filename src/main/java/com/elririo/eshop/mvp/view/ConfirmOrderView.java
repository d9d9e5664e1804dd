/*
 * Order-confirmation view with separate success callbacks for the default address, the delivery
 * data and the payment info returned when an order is created.
 */
package com.elririo.eshop.mvp.view;

import com.elririo.eshop.api.bean.Address;
import com.elririo.eshop.api.bean.Delivery;
import com.elririo.eshop.api.bean.PayInfo;
import com.elririo.eshop.mvp.base.IView;

public interface ConfirmOrderView extends IView<String> {

    void getDefAddressSuc(Address address);

    void getDeliverySuc(Delivery delivery);

    void createOrderSuc(PayInfo payInfo);
}
