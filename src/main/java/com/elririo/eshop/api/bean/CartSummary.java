/*
 * Holds the cart's item count, which LoginUser.getCartNum and setCartNum read and write.
 */
package com.elririo.eshop.api.bean;

import java.io.Serializable;

/**
 * 购物车摘要
 */
public class CartSummary implements Serializable {

    private int count; //商品总数量

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
