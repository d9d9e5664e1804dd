/*
 * One category node that holds its child categories, so nested lists build a tree of any depth.
 */
package com.elririo.eshop.api.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 商品分类
 */
public class Category implements Serializable {

    private int cat_id;

    private String name;

    private String image;

    /**
     * Same type as the parent, one list for each level below.
     */
    private List<Category> children;

    public int getCat_id() {
        return cat_id;
    }

    public String getName() {
        return name;
    }

    public String getImage() {
        return image;
    }

    public List<Category> getChildren() {
        return children;
    }
}
