/*
 * Password change screen: the user requests a verification code for a phone number, then submits
 * that code and a new password through UpdatePasswordPresenter. The presenter reports back through
 * getValidCodeSuc, which starts the resend countdown, and onApiSuc, which returns to MainActivity.
 * The number sent with the update is phoneNo, captured when the code was requested, not the
 * field's current text, so a code must be requested on this screen before confirm is accepted. For
 * a logged-in user the phone field is filled from the stored user and locked.
 */
package com.elririo.eshop.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.elririo.core.wedget.DrawableEditText;
import com.elririo.core.wedget.EToast;
import com.elririo.eshop.R;
import com.elririo.eshop.api.bean.UserInfo;
import com.elririo.eshop.config.EShopApp;
import com.elririo.eshop.mvp.presenter.UpdatePasswordPresenter;
import com.elririo.eshop.mvp.view.UpdatePasswordView;
import com.elririo.eshop.ui.EShopActivity;
import com.elririo.eshop.utils.TimeCount;

public class UpdatePasswordActivity extends EShopActivity implements UpdatePasswordView {
    @BindView(R.id.etPhone)
    DrawableEditText etPhone;
    @BindView(R.id.etCheckCode)
    DrawableEditText etCheckCode;
    @BindView(R.id.btnCheckCode)
    TextView btnCheckCode;
    @BindView(R.id.llCheckCode)
    LinearLayout llCheckCode;
    @BindView(R.id.etPwd)
    DrawableEditText etPwd;

    private UpdatePasswordPresenter presenter;

    /**
     * Countdown tied to btnCheckCode. It is started only after a code is sent and is cancelled in
     * onDestroy.
     */
    private TimeCount timeCount;
    /**
     * Set only when a code is requested. It stays null until then, which blocks confirm.
     */
    private String phoneNo;

    public static void start(Context context) {
        context.startActivity(new Intent(context, UpdatePasswordActivity.class));
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_update_password;
    }

    @Override
    public String getTitleText() {
        showBackBtn();
        return "修改密码";
    }

    @Override
    public void init() {
        ButterKnife.bind(this);

        presenter = new UpdatePasswordPresenter(this);
        presenter.attachView(this);
        // Built with btnCheckCode, 60000, 1000 and the resend label. Nothing runs until start is
        // called in getValidCodeSuc.
        timeCount = new TimeCount(btnCheckCode, 60000, 1000, getString(R.string.register_login_resend_valid_code));

        etPwd.setDrawableRightClick(new DrawableEditText.DrawableRightClickListener() {
            @Override
            public void onDrawableRightClickListener(View view) {
                // Changing the transformation method resets the cursor, so its position is saved
                // here and restored after the switch.
                int selection = etPwd.getSelectionStart();
                // Masked text becomes plain and shows the cipher_after icon; plain text becomes
                // masked and shows cipher_defaul.
                if (etPwd.getTransformationMethod() instanceof PasswordTransformationMethod) {
                    etPwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    etPwd.setDrawableRight(R.drawable.cipher_after);
                } else {
                    etPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    etPwd.setDrawableRight(R.drawable.cipher_defaul);
                }
                etPwd.setSelection(selection);
            }
        });

        if (EShopApp.loginUser.isLogin()) {
            etPhone.setText(EShopApp.loginUser.getUserInfo().getMobile());
            etPhone.setEnabled(false);
            // For the locked field, 0 is passed as the right drawable in place of the delete icon
            // used in the branch below.
            etPhone.setDrawableRight(0);
        } else {
            etPhone.setDrawableRight(R.drawable.delete, new DrawableEditText.DrawableRightClickListener() {
                @Override
                public void onDrawableRightClickListener(View view) {
                    etPhone.setText("");
                }
            });
        }

        // Focus is shown on the wrapping llCheckCode rather than on the field itself, by swapping
        // that layout's background.
        etCheckCode.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    llCheckCode.setBackgroundResource(R.drawable.edittext_bg_select);
                } else {
                    llCheckCode.setBackgroundResource(R.drawable.edittext_bg_nor);
                }
            }
        });
    }

    @OnClick({R.id.btnCheckCode, R.id.btnConfirm})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btnCheckCode://获取验证码
                if (TextUtils.isEmpty(etPhone.getText().toString())) {
                    EToast.s(getString(R.string.register_login_need_phone));
                    return;
                }
                // The number is captured here, so later edits to etPhone do not change what
                // updatePassword sends.
                phoneNo = etPhone.getText().toString();
                presenter.getValidCode(phoneNo);
                break;
            case R.id.btnConfirm:
                if (TextUtils.isEmpty(etPhone.getText().toString())) {
                    EToast.s(getString(R.string.register_login_need_phone));
                    return;
                }
                if (TextUtils.isEmpty(etCheckCode.getText().toString())) {
                    EToast.s(getString(R.string.register_login_need_valid_code));
                    return;
                }
                // phoneNo is empty when no code has been requested, so this rejects a code typed
                // without one and shows the wrong-code message.
                if (TextUtils.isEmpty(phoneNo)) {
                    EToast.s(getString(R.string.register_login_wrong_valid_code));
                    return;
                }
                if (TextUtils.isEmpty(etPwd.getText().toString())) {
                    EToast.s(getString(R.string.register_login_need_password));
                    return;
                }
                // Passwords shorter than 6 characters are refused. For example "12345" (5
                // characters) fails and "123456" passes.
                if (etPwd.getText().toString().length() < 6) {
                    EToast.s(getString(R.string.register_login_wrong_password));
                    return;
                }
                presenter.updatePassword(phoneNo, etCheckCode.getText().toString(), etPwd.getText().toString());
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the countdown and calls presenter.onStop when the screen goes away.
        timeCount.cancel();
        presenter.onStop();
    }

    @Override
    public void onError(String errCode, String result) {
    }

    @Override
    public void showProgress() {
        showLoadingDialog();
    }

    @Override
    public void hideProgress() {
        dismissLoadingDialog();
    }

    @Override
    public void onApiSuc(UserInfo data) {
        EToast.s(this, "修改密码成功");
        Intent intent = new Intent(this, MainActivity.class);
        // With FLAG_ACTIVITY_CLEAR_TOP, if MainActivity is already in the task, the activities
        // above it, including this one, are finished and MainActivity is brought to the front.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    @Override
    public void getValidCodeSuc() {
        EToast.s(getString(R.string.register_login_valid_send));
        // The countdown starts only after the presenter reports that the code was sent, not when
        // the button is pressed.
        timeCount.start();
    }

    @Override
    public void getValidCodeErr() {

    }
}
