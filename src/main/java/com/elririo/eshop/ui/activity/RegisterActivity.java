/*
 * Runs the registration form: username, phone, verification code and password. The code button
 * checks that a phone is entered, remembers that number and asks RegisterPresenter for a code; a
 * confirmed send shows a toast and starts a 60-second countdown on the button. Confirm checks the
 * fields in a fixed order, stops at the first failure with its message, and then registers. The
 * presenter reports back through the RegisterView methods; success closes this screen and opens
 * MainActivity.
 */
package com.elririo.eshop.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.elririo.core.wedget.DrawableEditText;
import com.elririo.core.wedget.EToast;
import com.elririo.eshop.R;
import com.elririo.eshop.api.bean.UserInfo;
import com.elririo.eshop.mvp.presenter.RegisterPresenter;
import com.elririo.eshop.mvp.view.RegisterView;
import com.elririo.eshop.ui.EShopActivity;
import com.elririo.eshop.utils.TimeCount;

public class RegisterActivity extends EShopActivity implements RegisterView {
    @BindView(R.id.etUserName)
    DrawableEditText etUserName;
    @BindView(R.id.etPhone)
    DrawableEditText etPhone;
    @BindView(R.id.etPwd)
    DrawableEditText etPwd;
    @BindView(R.id.etCheckCode)
    DrawableEditText etCheckCode;
    @BindView(R.id.btnCheckCode)
    TextView btnCheckCode;
    @BindView(R.id.llCheckCode)
    LinearLayout llCheckCode;

    /**
     * Set only when a code is requested. Registration sends this number, not whatever the phone
     * field holds later.
     */
    private String phoneNo;

    private TimeCount timeCount;

    private RegisterPresenter presenter;

    public static void start(Context context) {
        Intent intent = new Intent(context, RegisterActivity.class);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_register;
    }

    @Override
    public String getTitleText() {
        showBackBtn();
        return getString(R.string.register_title);
    }

    @Override
    public void init() {
        ButterKnife.bind(this);

        presenter = new RegisterPresenter(this);
        presenter.attachView(this);
        // The countdown runs 60000 ms in 1000 ms steps on btnCheckCode; the last argument is the
        // resend text.
        timeCount = new TimeCount(btnCheckCode, 60000, 1000, getString(R.string.register_login_resend_valid_code));

        // One listener serves both text fields: tapping the right-hand icon clears the field it
        // belongs to.
        DrawableEditText.DrawableRightClickListener rightClickListener =
                new DrawableEditText.DrawableRightClickListener() {
            @Override
            public void onDrawableRightClickListener(View view) {
                ((EditText)view).setText("");
            }
        };

        etUserName.setDrawableRightClick(rightClickListener);
        etPhone.setDrawableRightClick(rightClickListener);
        etPwd.setDrawableRightClick(new DrawableEditText.DrawableRightClickListener() {
            @Override
            public void onDrawableRightClickListener(View view) {

                // The cursor position is read first and restored after the switch, so toggling
                // visibility leaves the cursor where it was.
                int selectionStart = etPwd.getSelectionStart();
                //是否是密文显示 true代表现在是密文，将其显示为明文，反之亦然
                if (etPwd.getTransformationMethod() instanceof PasswordTransformationMethod) {
                    etPwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());//显示密码
                    etPwd.setDrawableRight(R.drawable.cipher_after);
                } else {
                    etPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());//隐藏密码
                    etPwd.setDrawableRight(R.drawable.cipher_defaul);
                }
                etPwd.setSelection(selectionStart);
            }
        });

        // The code field and its button share llCheckCode, so the whole row is highlighted while
        // the field has focus.
        etCheckCode.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean isFocused) {
                if (isFocused) {
                    llCheckCode.setBackgroundResource(R.drawable.edittext_bg_select);
                } else {
                    llCheckCode.setBackgroundResource(R.drawable.edittext_bg_nor);
                }
            }
        });
    }

    @OnClick({R.id.btnConfirm, R.id.btnCheckCode, R.id.tvAgreement})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btnCheckCode:
                // The phone is only checked for being non-empty; there is no format check here.
                if (TextUtils.isEmpty(etPhone.getText().toString())) {
                    EToast.s(getString(R.string.register_login_need_phone));
                    return;
                } else {
                    phoneNo = etPhone.getText().toString();
                    presenter.getValidCode(phoneNo);
                }
                break;
            case R.id.btnConfirm:
                // Usernames under 4 characters and passwords under 6 are rejected; for example
                // "abc" fails and "abcd" passes.
                if (TextUtils.isEmpty(etUserName.getText().toString())) {
                    EToast.s(getString(R.string.register_login_need_username));
                    return;
                } else if (etUserName.getText().toString().length() < 4) {
                    EToast.s(getString(R.string.register_login_wrong_username));
                    return;
                } else if (TextUtils.isEmpty(etPhone.getText().toString())) {
                    EToast.s(getString(R.string.register_login_need_phone));
                    return;
                } else if (TextUtils.isEmpty(etCheckCode.getText().toString())) {
                    EToast.s(getString(R.string.register_login_need_valid_code));
                    return;
                } else if (TextUtils.isEmpty(phoneNo)){
                    EToast.s(getString(R.string.register_login_wrong_valid_code));
                    return;
                }else if (TextUtils.isEmpty(etPwd.getText().toString())) {
                    EToast.s(getString(R.string.register_login_need_password));
                    return;
                } else if (etPwd.getText().toString().length() < 6) {
                    EToast.s(getString(R.string.register_login_wrong_password));
                    return;
                } else {
                    presenter.register(
                            etUserName.getText().toString(),
                            phoneNo,
                            etCheckCode.getText().toString(),
                            etPwd.getText().toString());
                }
                break;
            case R.id.tvAgreement:
                // The agreement link's own text is used as the web page title.
                WebViewActivity.start(this, ((TextView)view).getText().toString(), "http://www.store.example/protocol.html");
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The countdown and presenter are stopped so neither runs after the screen is gone.
        timeCount.cancel();
        presenter.onStop();
    }

    @Override
    public void onError(String errCode, String msg) {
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
        // Finishing first takes the registration screen off the back stack before the main screen
        // opens.
        finish();
        MainActivity.start(RegisterActivity.this);
    }

    @Override
    public void onGetVCodeSuc() {
        EToast.s(getString(R.string.register_login_valid_send));
        // The countdown starts only after the presenter confirms that the code was sent.
        timeCount.start();
    }

    @Override
    public void onGetVCodeFail() {

    }
}
