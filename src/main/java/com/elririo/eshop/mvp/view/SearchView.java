/*
 * Search view whose IView data is a plain list of strings.
 */
package com.elririo.eshop.mvp.view;

import com.elririo.eshop.mvp.base.IView;

import java.util.List;

public interface SearchView extends IView<List<String>> {

}
