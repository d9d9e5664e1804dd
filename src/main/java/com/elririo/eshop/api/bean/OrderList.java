/*
 * One page of orders, with the totals needed for paging.
 */
package com.elririo.eshop.api.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 一页订单
 */
public class OrderList implements Serializable {

    private List<Order> ordersList;

    private int totalCount; //订单总数

    private int page; //当前页，从1开始

    private int pageSize;

    public List<Order> getOrdersList() {
        return ordersList;
    }

    public int getTotalCount() {
        return totalCount;
    }

    /**
     * @return 是否还有下一页
     */
    public boolean hasNext() {
        // Page 1 of size 10 with 10 orders gives 10 < 10, which is false, so there is no next
        // page.
        return page * pageSize < totalCount;
    }
}
