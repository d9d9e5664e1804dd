/*
 * One cart line: fixed product data with getters only, plus the quantity, subtotal and checked
 * flag that the three setters change locally.
 */
package com.elririo.eshop.api.bean;

import java.io.Serializable;

/**
 * 购物车中的一条商品
 */
public class CartItem implements Serializable {

    private int id; //购物车id

    private Integer product_id;

    private Integer goods_id;

    private String name;

    private String image_default;

    private double price;

    /**
     * Changing num does not touch subtotal, so a caller that changes the quantity must set
     * subtotal too, or CartList totals add up the old value.
     */
    private int num;

    private double subtotal;

    private int store; //库存

    private String sn;

    private String weight;

    /**
     * Read and written through isCheck and setCheck; CartList reads it to pick the items that
     * getCheckedCartList copies out.
     */
    private boolean checked;

    public int getId() {
        return id;
    }

    public Integer getProduct_id() {
        return product_id;
    }

    public Integer getGoods_id() {
        return goods_id;
    }

    public String getName() {
        return name;
    }

    public String getImage_default() {
        return image_default;
    }

    public double getPrice() {
        return price;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public double getSubtotal() {
        return subtotal;
    }

    public void setSubtotal(double subtotal) {
        this.subtotal = subtotal;
    }

    public int getStore() {
        return store;
    }

    public String getSn() {
        return sn;
    }

    public String getWeight() {
        return weight;
    }

    public boolean isCheck() {
        return checked;
    }

    public void setCheck(boolean checked) {
        this.checked = checked;
    }
}
