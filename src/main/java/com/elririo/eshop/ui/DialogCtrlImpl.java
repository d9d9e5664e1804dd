/*
 * Toast and loading-dialog operations that BaseActivity implements directly and BaseFragment
 * forwards to its host activity.
 */
package com.elririo.eshop.ui;

public interface DialogCtrlImpl {

    void showToast(String tipsText);

    void showLoadingDialog();

    void showLoadingDialog(String loadingText);

    void showLoadingDialog(String text, int imgRes);

    void showLoadingDialog(String text, int imgRes, boolean cancelable);

    void showLoadingDialog(boolean cancelable);

    void dismissLoadingDialog();
}
