/*
 * A delivery option, known only by its type_id.
 */
package com.elririo.eshop.api.bean;

import java.io.Serializable;

/**
 * 配送方式
 */
public class Delivery implements Serializable {

    private Integer type_id;

    public Integer getType_id() {
        return type_id;
    }
}
