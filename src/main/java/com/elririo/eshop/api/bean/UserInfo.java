/*
 * The logged-in user's profile, including the cart summary where LoginUser keeps the cart count.
 */
package com.elririo.eshop.api.bean;

import java.io.Serializable;

public class UserInfo implements Serializable {

    private String username;

    private String mobile;

    private String face; //头像

    private CartSummary cart_summary; //购物车摘要

    public String getUsername() {
        return username;
    }

    public String getMobile() {
        return mobile;
    }

    /**
     * @return 中间四位隐藏的手机号，如 138****0000
     */
    public String getMobileShow() {
        // Address.maskMobile does the masking on the stored number.
        return Address.maskMobile(mobile);
    }

    public String getFace() {
        return face;
    }

    public CartSummary getCart_summary() {
        return cart_summary;
    }

    public void setCart_summary(CartSummary cart_summary) {
        this.cart_summary = cart_summary;
    }
}
