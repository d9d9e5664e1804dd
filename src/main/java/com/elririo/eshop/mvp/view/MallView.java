/*
 * Mall home view whose IView data type is MallHomeData.
 */
package com.elririo.eshop.mvp.view;

import com.elririo.eshop.api.bean.MallHomeData;
import com.elririo.eshop.mvp.base.IView;

public interface MallView extends IView<MallHomeData> {
}
