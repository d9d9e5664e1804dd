/*
 * Checked cart items grouped by merchant for order confirmation. Each total is a sum of the
 * groups' own totals, which in turn add up item subtotals and quantities.
 */
package com.elririo.eshop.api.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 确认订单的商品，按商家分组
 */
public class ConfirmGoodsList implements Serializable {

    private List<CartList> cartLists;

    public ConfirmGoodsList(List<CartList> cartLists) {
        this.cartLists = cartLists;
    }

    public List<CartList> getCartLists() {
        return cartLists;
    }

    /**
     * For example, groups totalling 30.0 and 12.5 give 42.5.
     */
    public double getTotalPrice() {
        double price = 0;
        for (CartList cartList : cartLists) {
            price = price + cartList.getTotalPrice();
        }
        return price;
    }

    public int getTotalNum() {
        int num = 0;
        for (CartList cartList : cartLists) {
            num = num + cartList.getTotalNum();
        }
        return num;
    }

    /**
     * 每个商家使用同一配送方式
     */
    public void setTypeId(Integer typeId) {
        // Writes the same typeId into every group and overwrites any choice made for a single
        // group.
        for (CartList cartList : cartLists) {
            cartList.setTypeId(typeId);
        }
    }
}
