/*
 * Carries one new cart count, or the refetch marker, through the event bus.
 */
package com.elririo.eshop.eventbus;

/**
 * 购物车数量变化，-111 表示需要从服务器重新获取
 */
public class ShoppingCartNumEvent {

    private int num;

    public ShoppingCartNumEvent(int num) {
        this.num = num;
    }

    public int getNum() {
        return num;
    }
}
