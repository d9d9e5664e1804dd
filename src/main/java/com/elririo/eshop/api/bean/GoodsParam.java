/*
 * A single name and value pair, shown as one row by GoodsParamAdapter.
 */
package com.elririo.eshop.api.bean;

import java.io.Serializable;

/**
 * 商品参数
 */
public class GoodsParam implements Serializable {

    private String name;

    private String value;

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }
}
