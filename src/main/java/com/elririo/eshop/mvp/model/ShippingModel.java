/*
 * Manages shipping addresses and delivery options. Add and update both unpack an Address into the
 * same field list, and update also sends addr_id first. List, delete and set-default act by id,
 * and getDeliveries lists the delivery methods for a region. Each call goes through the shared
 * RxScheduler transformer.
 */
package com.elririo.eshop.mvp.model;

import com.elririo.core.net.http.retrofit.RxScheduler;
import com.elririo.eshop.api.EShopApi;
import com.elririo.eshop.api.bean.Address;
import com.elririo.eshop.api.bean.BaseEntity;
import com.elririo.eshop.api.bean.Delivery;
import com.elririo.eshop.net.EShopApiHelper;

import io.reactivex.Observable;

import java.util.List;

public class ShippingModel {
    private EShopApi eShopApi;

    public ShippingModel() {
        eShopApi = EShopApiHelper.getInstance().getRetrofit().create(EShopApi.class);
    }

    public Observable<BaseEntity<List<Address>>> getAddressList() {
        return eShopApi.getAddressList().compose(RxScheduler.compose());
    }

    public Observable<BaseEntity<String>> addAddress(Address address) {
        // Field order must match the EShopApi.addAddress parameter list exactly, since the
        // arguments are positional. Swapping two String getters, such as province and city, would
        // compile but send the wrong data.
        return eShopApi.addAddress(address.getDef_addr(),address.getName(),address.getMobile(),address.getProvince_id(),address.getCity_id(),
                address.getRegion_id(),address.getTown_id(),address.getProvince(),address.getCity(),address.getRegion(),address.getTown(),address.getAddr(),
                address.getShipAddressName()).compose(RxScheduler.compose());
    }

    public Observable<BaseEntity<String>> updateAddress(Address address) {
        // Sends the same fields as addAddress with addr_id prepended; a null Address throws before
        // any request is built.
        return eShopApi.updateAddress(address.getAddr_id(),address.getDef_addr(),address.getName(),address.getMobile(),address.getProvince_id(),address.getCity_id(),
                address.getRegion_id(),address.getTown_id(),address.getProvince(),address.getCity(),address.getRegion(),address.getTown(),address.getAddr(),
                address.getShipAddressName()).compose(RxScheduler.compose());
    }

    public Observable<BaseEntity<String>> delAddress(int addressId) {
        return eShopApi.delAddress(addressId).compose(RxScheduler.compose());
    }

    public Observable<BaseEntity<String>> setDefAddress(int addressId) {
        return eShopApi.setDefAddress(addressId).compose(RxScheduler.compose());
    }

    /**
     * 配送方式列表
     * @param region_id 配送区域id
     * @return Observable
     */
    public Observable<BaseEntity<List<Delivery>>> getDeliveries(Integer region_id) {
        return eShopApi.getDeliveries(region_id).compose(RxScheduler.compose());
    }
}
