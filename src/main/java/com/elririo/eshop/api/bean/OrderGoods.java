/*
 * A goods line inside an order, carrying only the name and image shown in lists.
 */
package com.elririo.eshop.api.bean;

import java.io.Serializable;

/**
 * 订单中的商品
 */
public class OrderGoods implements Serializable {

    private String name;

    private String image;

    public String getName() {
        return name;
    }

    public String getImage() {
        return image;
    }
}
