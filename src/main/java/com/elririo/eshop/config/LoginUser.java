/*
 * Wraps the stored user profile: a non-null profile means logged in, and the cart count lives in
 * the profile's summary.
 */
package com.elririo.eshop.config;

import com.elririo.eshop.api.bean.CartSummary;
import com.elririo.eshop.api.bean.UserInfo;

/**
 * 当前登录的用户，由 PreferencesUtil 以 JSON 保存
 */
public class LoginUser {

    private UserInfo userInfo;

    public boolean isLogin() {
        return userInfo != null;
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    /**
     * @return 购物车商品数量，未登录或没有摘要时为0
     */
    public int getCartNum() {
        if (userInfo == null || userInfo.getCart_summary() == null) {
            return 0;
        }
        return userInfo.getCart_summary().getCount();
    }

    public void setCartNum(int num) {
        // Not logged in: the count is dropped.
        if (userInfo == null) {
            return;
        }
        // The summary is created on demand, so a count set before any summary arrived is kept and
        // read back by getCartNum.
        if (userInfo.getCart_summary() == null) {
            userInfo.setCart_summary(new CartSummary());
        }
        userInfo.getCart_summary().setCount(num);
    }
}
