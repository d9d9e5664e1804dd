/*
 * Places orders and pages through order history. createOrder flattens an Address into the
 * endpoint's individual fields, together with the type id and remark arrays. getOrders picks
 * between two endpoint overloads depending on whether the requested status equals the "all" value.
 */
package com.elririo.eshop.mvp.model;

import com.elririo.core.net.http.retrofit.RxScheduler;
import com.elririo.eshop.api.EShopApi;
import com.elririo.eshop.api.bean.Address;
import com.elririo.eshop.api.bean.BaseEntity;
import com.elririo.eshop.api.bean.Order;
import com.elririo.eshop.api.bean.OrderList;
import com.elririo.eshop.api.bean.PayInfo;
import com.elririo.eshop.net.EShopApiHelper;

import io.reactivex.Observable;

public class OrderModel {
    private EShopApi eShopApi;

    public OrderModel() {
        eShopApi = EShopApiHelper.getInstance().getRetrofit().create(EShopApi.class);
    }

    /**
     * address must be non-null because a getter is called on it for each field. The town fields
     * that ShippingModel sends are not part of this request.
     */
    public Observable<BaseEntity<PayInfo>> createOrder(Address address, Integer[] typeId, String[] remarks) {
        return eShopApi.createOrder(address.getAddr(), address.getName(), address.getMobile(), address.getProvince_id(),
                address.getCity_id(), address.getRegion_id(), address.getProvince(), address.getCity(),
                address.getRegion(), address.getAddr_id(), address.getShipAddressName(), typeId, remarks)
                .compose(RxScheduler.compose());
    }

    public Observable<BaseEntity<OrderList>> getOrders(Integer status, int page) {
        // equals is called on the ALL constant's value, so a null status does not throw and goes
        // to the filtered overload. A status equal to ALL sends only the page.
        if (Order.Status.ALL.getStatus().equals(status)) return eShopApi.getOrders(page).compose(RxScheduler.compose());
        else return eShopApi.getOrders(status, page).compose(RxScheduler.compose());
    }

}
