/*
 * Shows the member center screen with a back button; tapping the edit-password view opens
 * UpdatePasswordActivity.
 */
package com.elririo.eshop.ui.activity;

import android.content.Context;
import android.content.Intent;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.elririo.eshop.R;
import com.elririo.eshop.ui.EShopActivity;

public class MemberCenterActivity extends EShopActivity {

    public static void start(Context context) {
        Intent intent = new Intent(context, MemberCenterActivity.class);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_member_center;
    }

    @Override
    public String getTitleText() {
        // The back button is turned on here as a side effect, because the base class asks for the
        // title during setup.
        showBackBtn();
        return "会员中心";
    }

    @Override
    public void init() {
        ButterKnife.bind(this);
    }

    @OnClick(R.id.tvEditPwd)
    public void onViewClicked() {
        UpdatePasswordActivity.start(this);
    }

}
