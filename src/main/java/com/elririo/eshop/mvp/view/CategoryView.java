/*
 * Category view: IView carries a category list, and getChildrenSuc delivers a second list of
 * categories.
 */
package com.elririo.eshop.mvp.view;

import com.elririo.eshop.api.bean.Category;
import com.elririo.eshop.mvp.base.IView;

import java.util.List;

public interface CategoryView extends IView<List<Category>> {

    void getChildrenSuc(List<Category> datas);
}
