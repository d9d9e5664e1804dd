/*
 * Butter Knife binding for MemberCenterActivity: finds tvEditPwd under the given root, attaches a
 * debouncing click listener that calls target.onViewClicked, and on unbind drops the target and
 * the listener.
 */
package com.elririo.eshop.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.elririo.eshop.R;

public class MemberCenterActivity_ViewBinding implements Unbinder {
    private MemberCenterActivity target;

    private View tvEditPwdView;

    @UiThread
    public MemberCenterActivity_ViewBinding(MemberCenterActivity target) {
        // With no root given, the window's decor view is searched, which covers the whole activity
        // layout.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public MemberCenterActivity_ViewBinding(final MemberCenterActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws if tvEditPwd is absent; the quoted method name is only used in
        // that error message.
        view = Utils.findRequiredView(source, R.id.tvEditPwd, "method 'onViewClicked'");
        tvEditPwdView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        // A second unbind fails here, because the first one set target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target = null;

        tvEditPwdView.setOnClickListener(null);
        tvEditPwdView = null;
    }
}
