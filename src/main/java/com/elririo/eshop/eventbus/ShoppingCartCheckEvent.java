/*
 * Carries a checked state and the ids of the affected items.
 */
package com.elririo.eshop.eventbus;

/**
 * 购物车选中状态变化。带商品id时需同步到服务器，不带时只重新计算。
 */
public class ShoppingCartCheckEvent {

    private boolean check;

    private Integer[] ids;

    public ShoppingCartCheckEvent() {
    }

    /**
     * With no ids passed, ids is an empty array, while the no-argument constructor leaves it null.
     */
    public ShoppingCartCheckEvent(boolean check, Integer... ids) {
        this.check = check;
        this.ids = ids;
    }

    public boolean isCheck() {
        return check;
    }

    public Integer[] getIds() {
        return ids;
    }
}
