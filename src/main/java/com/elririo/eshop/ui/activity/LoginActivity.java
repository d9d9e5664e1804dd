/*
 * Handles login in two modes chosen by a radio group: account plus password, or phone number plus
 * an SMS code. Each mode shows its own input block. Requesting a code saves the phone number and,
 * once the presenter reports success, starts a 60-second countdown on the code button. Confirm
 * checks the active mode's fields before calling the matching presenter login. A successful login
 * finishes the screen, and onDestroy then stops the presenter, cancels the countdown and opens
 * MainActivity.
 */
package com.elririo.eshop.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.IdRes;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.elririo.core.wedget.DrawableEditText;
import com.elririo.core.wedget.EToast;
import com.elririo.eshop.R;
import com.elririo.eshop.api.bean.UserInfo;
import com.elririo.eshop.config.EShopApp;
import com.elririo.eshop.mvp.presenter.LoginPresenter;
import com.elririo.eshop.mvp.view.LoginView;
import com.elririo.eshop.ui.EShopActivity;
import com.elririo.eshop.utils.TimeCount;

/**
 * 登录界面
 */
public class LoginActivity extends EShopActivity implements LoginView {
    @BindView(R.id.llAcc)
    LinearLayout llAcc;
    @BindView(R.id.llPhone)
    LinearLayout llPhone;
    @BindView(R.id.etAcc)
    DrawableEditText etAcc;
    @BindView(R.id.etPhone)
    DrawableEditText etPhone;
    @BindView(R.id.etCheckCode)
    DrawableEditText etCheckCode;
    @BindView(R.id.etPassword)
    DrawableEditText etPassword;
    @BindView(R.id.btnCheckCode)
    TextView btnCheckCode;
    @BindView(R.id.radioGroup)
    RadioGroup radioGroup;
    @BindView(R.id.btnConfirm)
    TextView btnConfirm;
    @BindView(R.id.llCheckCode)
    LinearLayout llCheckCode;
    @BindView(R.id.tv2Register)
    TextView tv2Register;

    private LoginPresenter presenter;
    private TimeCount timeCount;
    /**
     * The number that the last code request was sent for. Phone login uses this value, not
     * whatever the phone field holds now.
     */
    private String phoneNo;

    public static void start(Context context) {
        context.startActivity(new Intent(context, LoginActivity.class));
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    public String getTitleText() {
        // Called while the title is being fetched, so the back button gets enabled as a side
        // effect.
        showBackBtn();
        return getString(R.string.login_title);
    }

    @Override
    public void init() {
        ButterKnife.bind(this);
        presenter = new LoginPresenter(this);
        presenter.attachView(this);

        // A 60000 ms total with 1000 ms steps gives sixty ticks. It is attached to the code
        // button, with the resend text as its label.
        timeCount = new TimeCount(btnCheckCode, 60000L, 1000L, getString(R.string.register_login_resend_valid_code));

        etAcc.setDrawableRightClick(new DrawableEditText.DrawableRightClickListener() {
            @Override
            public void onDrawableRightClickListener(View view) {
                etAcc.setText("");
            }
        });
        etPhone.setDrawableRightClick(new DrawableEditText.DrawableRightClickListener() {
            @Override
            public void onDrawableRightClickListener(View view) {
                etPhone.setText("");
            }
        });
        etPassword.setDrawableRightClick(new DrawableEditText.DrawableRightClickListener() {
            @Override
            public void onDrawableRightClickListener(View view) {
                // The caret position is saved so it can be put back after the transformation is
                // swapped.
                int index = etPassword.getSelectionStart();
                // Toggles between masked and plain text, and swaps the eye icon to match.
                if (etPassword.getTransformationMethod() instanceof PasswordTransformationMethod) {
                    etPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    etPassword.setDrawableRight(R.drawable.cipher_after);
                } else {
                    etPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    etPassword.setDrawableRight(R.drawable.cipher_defaul);
                }
                etPassword.setSelection(index);
            }
        });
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

        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                // Only the block for the checked mode stays visible. The confirm handler reads the
                // same checked ID to decide which fields to check.
                if (checkedId == R.id.radioAcc) {
                    llPhone.setVisibility(View.GONE);
                    llAcc.setVisibility(View.VISIBLE);
                } else if (checkedId == R.id.radioPhone) {
                    llPhone.setVisibility(View.VISIBLE);
                    llAcc.setVisibility(View.GONE);
                }
            }
        });
        // Debug builds prefill the account and password fields.
        if (EShopApp.DEBUG) {
            etAcc.setText("13800000000");
            etPassword.setText("123456");
        }

    }


    @OnClick({R.id.btnCheckCode, R.id.tvForgetPwd, R.id.btnConfirm, R.id.tv2Register})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btnCheckCode:
                if (TextUtils.isEmpty(etPhone.getText().toString())) {
                    EToast.s("请输入手机号码");
                } else {
                    // Captured here so the later login pairs the code with the number it was
                    // actually sent to.
                    phoneNo = etPhone.getText().toString();
                    presenter.getValidCode(phoneNo);
                }
                break;
            case R.id.tvForgetPwd:
                UpdatePasswordActivity.start(this);
                break;
            case R.id.btnConfirm:
                if (radioGroup.getCheckedRadioButtonId() == R.id.radioAcc) {

                    if (TextUtils.isEmpty(etAcc.getText().toString())) {
                        EToast.s("请输入账号或手机号码");
                    } else if (TextUtils.isEmpty(etPassword.getText().toString())) {
                        EToast.s("请输入密码");
                    } else if (etPassword.getText().toString().length() < 6) {
                        EToast.s(getString(R.string.register_login_wrong_password));
                    } else {
                        presenter.loginByUsername(etAcc.getText().toString(), etPassword.getText().toString());
                    }

                } else if (radioGroup.getCheckedRadioButtonId() == R.id.radioPhone) {

                    if (TextUtils.isEmpty(etPhone.getText().toString())) {
                        EToast.s("请输入手机号码");
                    } else if (TextUtils.isEmpty(etCheckCode.getText().toString())) {
                        EToast.s("请输入验证码");
                    } else if (TextUtils.isEmpty(phoneNo)) {
                        EToast.s("验证码无效");
                    } else {
                        presenter.loginByPhone(phoneNo, etCheckCode.getText().toString());
                    }
                }
                break;
            case R.id.tv2Register://注册
                RegisterActivity.start(this);
                break;
        }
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
    public void onApiSuc(UserInfo user) {
        // Finishing leads into onDestroy, which opens MainActivity.
        finish();
    }

    @Override
    public void onGetVCodeSuc() {
        EToast.s(getString(R.string.register_login_valid_send));
        // The countdown starts only after the presenter reports the code as sent.
        timeCount.start();
    }

    @Override
    public void onGetVCodeFail() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The presenter is stopped before the timer is cancelled and MainActivity is opened.
        // MainActivity is opened on every destroy, whether or not the login succeeded.
        presenter.onStop();
        timeCount.cancel();

        MainActivity.start(this);
    }
}
