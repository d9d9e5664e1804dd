/*
 * Carries one count for the mine tab's badge through the event bus.
 */
package com.elririo.eshop.eventbus;

/**
 * “我的”标签上的角标数量
 */
public class MineNumEvent {

    private int num;

    public MineNumEvent(int num) {
        this.num = num;
    }

    public int getNum() {
        return num;
    }
}
