/*
 * Base activity that registers itself with AppUtil in onCreate and removes itself in onDestroy. It
 * implements DialogCtrlImpl by showing toasts through EToast and keeping at most one current
 * LoadingDialog. Permission results are handed to PermissionGen.
 */
package com.elririo.eshop.ui;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;

import com.elririo.core.wedget.EToast;
import com.elririo.eshop.R;
import com.elririo.eshop.ui.dialog.LoadingDialog;
import com.elririo.eshop.ui.dialog.TipsDialog;
import com.elririo.eshop.utils.AppUtil;

import kr.co.namee.permissiongen.PermissionGen;

public class BaseActivity extends AppCompatActivity implements DialogCtrlImpl {

    /**
     * The most recently created loading dialog. Every show overload dismisses it before replacing
     * it, so a new one never leaves an older one on screen.
     */
    private LoadingDialog loadingDialog;
    private TipsDialog tipsDialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration happens after super.onCreate, and onDestroy undoes it, so AppUtil tracks
        // each live activity of this type.
        AppUtil.pushActivity(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppUtil.popActivity(this);
    }

    @Override
    public void showToast(String tipsText) {
        EToast.s(this, tipsText);
    }

    @Override
    public void showLoadingDialog() {
        dismissLoadingDialog();
        loadingDialog = new LoadingDialog(this, getString(R.string.loading));
    }

    @Override
    public void showLoadingDialog(String loadingText) {
        dismissLoadingDialog();
        loadingDialog = new LoadingDialog(this, loadingText);
    }

    @Override
    public void showLoadingDialog(String text, int imgRes) {
        dismissLoadingDialog();
        // With a text and an image the dialog is made non-cancelable. The four-argument overload
        // lets the caller choose instead.
        loadingDialog = new LoadingDialog(this, text, imgRes).cancelable(false);
    }

    @Override
    public void showLoadingDialog(String text, int imgRes, boolean cancelable) {
        dismissLoadingDialog();
        loadingDialog = new LoadingDialog(this, text, imgRes).cancelable(cancelable);
    }

    @Override
    public void showLoadingDialog(boolean cancelable) {
        dismissLoadingDialog();
        loadingDialog = new LoadingDialog(this).cancelable(cancelable);
        loadingDialog.show();
    }

    @Override
    public void dismissLoadingDialog() {
        // The field is not cleared, so a later call dismisses the same dialog again.
        if (loadingDialog != null) loadingDialog.dismiss();
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Forwards every result so PermissionGen can route it to the handlers registered on this
        // activity.
        PermissionGen.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }
}
