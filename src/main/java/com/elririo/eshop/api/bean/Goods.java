/*
 * One goods record used by both list and detail responses. isAll tells a caller whether the
 * detail-only fields can be relied on or must still be fetched.
 */
package com.elririo.eshop.api.bean;

import java.io.Serializable;

/**
 * 商品。列表接口只给出部分字段，详情接口给出全部字段(all 为 true)。
 */
public class Goods implements Serializable {

    private int goods_id;

    private String name;

    private String sn; //商品编号

    private double price; //商城价

    private double mktprice; //市场价

    private String original; //主图

    private int enable_store; //库存

    private String weight; //重量(克)

    private String merchant_name;

    /**
     * HTML text, so it needs an HTML view or parser to display rather than a plain text view.
     */
    private String intro; //商品描述 HTML

    /**
     * A single parameter group that holds its own list of name and value pairs.
     */
    private GoodsParamList params;

    private boolean all;

    public int getGoods_id() {
        return goods_id;
    }

    public String getName() {
        return name;
    }

    public String getSn() {
        return sn;
    }

    public double getPrice() {
        return price;
    }

    public double getMktprice() {
        return mktprice;
    }

    public String getOriginal() {
        return original;
    }

    public int getEnable_store() {
        return enable_store;
    }

    public String getWeight() {
        return weight;
    }

    public String getMerchant_name() {
        return merchant_name;
    }

    public String getIntro() {
        return intro;
    }

    public GoodsParamList getParams() {
        return params;
    }

    /**
     * @return 是否为详情接口返回的完整商品信息
     */
    public boolean isAll() {
        return all;
    }
}
