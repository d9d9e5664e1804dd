/*
 * Login view with IView carrying UserInfo, plus success and failure verification-code callbacks.
 */
package com.elririo.eshop.mvp.view;

import com.elririo.eshop.api.bean.UserInfo;
import com.elririo.eshop.mvp.base.IView;

public interface LoginView extends IView<UserInfo> {

    void onGetVCodeSuc();

    void onGetVCodeFail();
}
