/*
 * Password-update view with IView carrying UserInfo, plus valid-code success and error callbacks.
 */
package com.elririo.eshop.mvp.view;

import com.elririo.eshop.api.bean.UserInfo;
import com.elririo.eshop.mvp.base.IView;

public interface UpdatePasswordView extends IView<UserInfo> {

    void getValidCodeSuc();

    void getValidCodeErr();
}
