/*
 * One home-page floor. T is the item type, so ad floors and recommendation floors share this shape
 * with different item lists.
 */
package com.elririo.eshop.api.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 首页的一层：广告层或推荐层(id 为标签id)
 */
public class MallHomeFloor<T> implements Serializable {

    private int id;

    private String name;

    private List<T> item_list;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public List<T> getItem_list() {
        return item_list;
    }
}
