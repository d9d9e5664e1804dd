package com.elririo.eshop.api.bean;

import java.io.Serializable;

/**
 * 广告
 */
public class Adv implements Serializable {

    private String aname; //名称

    private String atturl; //图片地址

    private String url; //跳转地址: goods-商品id, cat-分类id, tag-标签id 或网页

    public String getAname() {
        return aname;
    }

    public String getAtturl() {
        return atturl;
    }

    public String getUrl() {
        return url;
    }
}
