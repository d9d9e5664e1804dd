/*
 * One merchant's group of cart items. The check methods act on every item at once,
 * getCheckedCartList copies out the checked ones, and the totals add up the items' own counts and
 * subtotals for order confirmation.
 */
package com.elririo.eshop.api.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 购物车中一个商家的商品
 */
public class CartList implements Serializable {

    private String merchant_name;

    private List<CartItem> list;

    /**
     * Default used when no remark is entered; a copy made by getCheckedCartList starts from this
     * default, not from this group's remark.
     */
    private String remark = "无"; //下单备注

    private Integer typeId; //配送方式

    public String getMerchantName() {
        return merchant_name;
    }

    /**
     * @return 商家下的商品是否全部选中
     */
    public boolean isCheck() {
        // An empty list gives true.
        for (CartItem item : list) {
            if (!item.isCheck()) {
                return false;
            }
        }
        return true;
    }

    /**
     * 选中或取消商家下的全部商品
     */
    public void setCheck(boolean checked) {
        for (CartItem item : list) {
            item.setCheck(checked);
        }
    }

    public List<CartItem> getList() {
        return list;
    }

    /**
     * @return 只含选中商品的同一商家，没有选中的商品时为 null
     */
    public CartList getCheckedCartList() {
        List<CartItem> checkedItems = new ArrayList<>();
        for (CartItem item : list) {
            if (item.isCheck()) {
                checkedItems.add(item);
            }
        }
        if (checkedItems.isEmpty()) {
            return null;
        }
        // Only the merchant name is carried over, so typeId is null in the copy. The items are the
        // same objects, so checking one changes it in both groups.
        CartList cartList = new CartList();
        cartList.merchant_name = merchant_name;
        cartList.list = checkedItems;
        return cartList;
    }

    public double getTotalPrice() {
        double price = 0;
        for (CartItem item : list) {
            // Adds each item's subtotal field, not price times num.
            price = price + item.getSubtotal();
        }
        return price;
    }

    public int getTotalNum() {
        int num = 0;
        for (CartItem item : list) {
            num = num + item.getNum();
        }
        return num;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public Integer getTypeId() {
        return typeId;
    }

    public void setTypeId(Integer typeId) {
        this.typeId = typeId;
    }
}
