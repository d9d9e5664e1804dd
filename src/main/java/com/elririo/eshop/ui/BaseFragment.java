/*
 * Abstract fragment that inflates getLayout() in onCreateView and resolves its host as a
 * BaseActivity before calling init with the new view. Each DialogCtrlImpl method is forwarded to
 * that activity. If the host is not a BaseActivity, the cast fails, the field stays null, and
 * every toast and dialog call becomes a silent no-op.
 */
package com.elririo.eshop.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class BaseFragment extends Fragment implements DialogCtrlImpl {

    /**
     * Null when the host cannot be cast to BaseActivity. All forwarding methods check it.
     */
    private BaseActivity activity;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent, so the root's layout params are not resolved against the
        // container.
        View view = inflater.inflate(getLayout(), null);
        try {
            // A host of another type throws ClassCastException here. It is caught and the fragment
            // keeps working without dialogs.
            activity = (BaseActivity) getActivity();
        } catch (Exception e) {
            activity = null;
            e.printStackTrace();
        }
        // init runs after the host is resolved, so subclasses may use the dialog and toast methods
        // there.
        init(view);
        return view;
    }


    @Override
    public void showToast(String tipsText) {
        // Does nothing when the host is not a BaseActivity. The same holds for every forwarding
        // method below.
        if (activity != null) activity.showToast(tipsText);
    }

    @Override
    public void showLoadingDialog() {
        if (activity != null) activity.showLoadingDialog();
    }

    @Override
    public void showLoadingDialog(String loadingText) {
        if (activity != null) activity.showLoadingDialog(loadingText);
    }

    @Override
    public void showLoadingDialog(String text, int imgRes) {
        if (activity != null) activity.showLoadingDialog(text, imgRes);
    }

    @Override
    public void showLoadingDialog(String text, int imgRes, boolean cancelable) {
        if (activity != null) activity.showLoadingDialog(text, imgRes, cancelable);
    }

    @Override
    public void showLoadingDialog(boolean cancelable) {
        if (activity != null) activity.showLoadingDialog(cancelable);
    }

    @Override
    public void dismissLoadingDialog() {
        if (activity != null) activity.dismissLoadingDialog();
    }

    /**
     * 获取layout
     */
    public abstract int getLayout();

    /**
     * 数据初始化
     */
    public abstract void init(View view);
}
