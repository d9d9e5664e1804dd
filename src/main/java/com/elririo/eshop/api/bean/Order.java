/*
 * One order of a single merchant, with its status code and name, goods count, amount and goods.
 * The nested enum pairs each status code with the name of the tab that lists it.
 */
package com.elririo.eshop.api.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 订单，每个订单属于一个商家
 */
public class Order implements Serializable {

    /**
     * 订单状态，顺序即订单列表的标签顺序
     */
    public enum Status {
        /**
         * ALL uses -1, a code none of the other constants has, for the tab that shows every order.
         */
        ALL(-1, "全部"),
        UN_PAY(0, "待付款"),
        UN_RECEIVE(1, "待收货"),
        CANCEL(2, "已取消"),
        FINISHED(3, "已完成");

        private Integer status;
        private String name;

        Status(Integer status, String name) {
            this.status = status;
            this.name = name;
        }

        public Integer getStatus() {
            return status;
        }

        public String getName() {
            return name;
        }
    }

    private String merchant_name;

    /**
     * Compare with Status.getStatus(), which returns an Integer, so compare by value.
     */
    private int status;

    private String orderStatus; //状态名称

    private int goods_num;

    private double order_amount;

    private List<OrderGoods> items;

    public String getMerchant_name() {
        return merchant_name;
    }

    public int getStatus() {
        return status;
    }

    public String getOrderStatus() {
        return orderStatus;
    }

    public int getGoods_num() {
        return goods_num;
    }

    public double getOrder_amount() {
        return order_amount;
    }

    public List<OrderGoods> getItems() {
        return items;
    }
}
