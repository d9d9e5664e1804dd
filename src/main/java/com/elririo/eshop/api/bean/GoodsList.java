/*
 * One page of goods, with the counts needed to decide whether to request more.
 */
package com.elririo.eshop.api.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 一页商品
 */
public class GoodsList implements Serializable {

    private List<Goods> result_list;

    private int total_count; //符合条件的商品总数

    private int page_no; //当前页，从1开始

    private int page_size;

    public List<Goods> getResult_list() {
        return result_list;
    }

    /**
     * @return 本页商品数
     */
    public int getCount() {
        return result_list == null ? 0 : result_list.size();
    }

    /**
     * @return 是否还有下一页
     */
    public boolean hasNext() {
        // Page 2 of size 10 with 25 in total gives 20 < 25, so there is more; page 3 gives 30, so
        // there is none.
        return page_no * page_size < total_count;
    }
}
