/*
 * View contract for adding an address; it parameterises IView with a String.
 */
package com.elririo.eshop.mvp.view;

import com.elririo.eshop.mvp.base.IView;

public interface AddressAddView extends IView<String> {

}
