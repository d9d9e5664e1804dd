/*
 * A named group of parameters; its list holds the type that GoodsParamAdapter shows.
 */
package com.elririo.eshop.api.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 一组商品参数
 */
public class GoodsParamList implements Serializable {

    private String name;

    private List<GoodsParam> paramList;

    public String getName() {
        return name;
    }

    public List<GoodsParam> getParamList() {
        return paramList;
    }
}
