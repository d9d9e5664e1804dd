/*
 * Drives the login, register, change-password and settings screens through clicks and synthetic
 * touches. Each test asserts the toast every check produces, in the order the screen checks its
 * fields. It then asserts the session state held in `EShopApp.loginUser` and saved through
 * `PreferencesUtil`. `AppDriver.server()` hands back the SMS codes it issued and can forget
 * sessions with `reset`. `tapForToast` clears the last toast before each click so a wait only sees
 * the new one. `requestCode` reads the issued code back from the server. `tapRightIcon` touches a
 * field's right drawable, which clears text or toggles password visibility.
 */
package com.elririo.eshop.account;

import static com.elririo.eshop.AppDriver.click;
import static com.elririo.eshop.AppDriver.idle;
import static com.elririo.eshop.AppDriver.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.text.method.PasswordTransformationMethod;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.elririo.core.wedget.BottomNavigationViewEx;
import com.elririo.eshop.AppDriver;
import com.elririo.eshop.R;
import com.elririo.eshop.config.EShopApp;
import com.elririo.eshop.ui.activity.FirstActivity;
import com.elririo.eshop.ui.activity.LoginActivity;
import com.elririo.eshop.ui.activity.MainActivity;
import com.elririo.eshop.ui.activity.RegisterActivity;
import com.elririo.eshop.ui.activity.SettingActivity;
import com.elririo.eshop.ui.activity.UpdatePasswordActivity;
import com.elririo.eshop.ui.activity.WebViewActivity;
import com.elririo.eshop.utils.PreferencesUtil;

import java.time.Duration;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Account and session (login, register, change password, session; settings log-out), run through
 * the screens against the stand-in shop server.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    /**
     * A number the server knows: in these tests its password is "123456" and its username "eshop".
     */
    private static final String MOBILE = "13800000000";
    @Rule
    public final AppDriver driver = new AppDriver();

    /** Account and password, checked in the coded order; success keeps the user. */
    @Test
    public void loginByPasswordChecksInOrderThenKeepsUserAndReturnsToMain() {
        LoginActivity login = driver.launch(LoginActivity.class);
        EditText acc = login.findViewById(R.id.etAcc);
        EditText pwd = login.findViewById(R.id.etPassword);
        // Concatenating both fields lets one assert check that both are empty.
        assertEquals("", acc.getText().toString() + pwd.getText()); // a released build fills in no account
        acc.setText("someone");
        // The right icon of the account field clears it.
        tapRightIcon(acc);
        assertEquals("", acc.getText().toString());
        // With both fields empty, the account check must fire first.
        pwd.setText("");
        tapForToast(login, R.id.btnConfirm, "请输入账号或手机号码");
        acc.setText(MOBILE);
        tapForToast(login, R.id.btnConfirm, "请输入密码");
        pwd.setText("12345");
        // At 5 characters the eye toggle is checked before the length rule rejects the password.
        checkPasswordSwitch(pwd);
        tapForToast(login, R.id.btnConfirm, "密码长度不能少于6位");
        pwd.setText("1234567");
        tapForToast(login, R.id.btnConfirm, "账号或密码错误");
        // A wrong password keeps the screen open and leaves no session.
        assertFalse(login.isFinishing());
        assertFalse(EShopApp.loginUser.isLogin());

        pwd.setText("123456");
        click(login, R.id.btnConfirm);
        waitUntil(login::isFinishing);
        assertTrue(EShopApp.loginUser.isLogin());
        assertEquals(MOBILE, EShopApp.loginUser.getUserInfo().getMobile());
        // `initLoginUser` reads the saved preferences, proving the user was persisted and not only
        // held in memory.
        assertEquals("eshop", PreferencesUtil.initLoginUser().getUserInfo().getUsername());
        MainActivity main = driver.follow(login);
        assertTrue(AppDriver.texts(main).contains("商城"));
    }

    /** Phone and SMS code; the code button counts down 60 s. */
    @Test
    public void loginBySmsCodeWithCountdownAndLinks() {
        LoginActivity login = driver.launch(LoginActivity.class);
        // The phone tab shows the phone form and hides the account form.
        click(login, R.id.radioPhone);
        assertEquals(View.VISIBLE, login.findViewById(R.id.llPhone).getVisibility());
        assertEquals(View.GONE, login.findViewById(R.id.llAcc).getVisibility());
        EditText phone = login.findViewById(R.id.etPhone);
        EditText code = login.findViewById(R.id.etCheckCode);
        TextView codeButton = login.findViewById(R.id.btnCheckCode);
        tapForToast(login, R.id.btnCheckCode, "请输入手机号码");
        tapForToast(login, R.id.btnConfirm, "请输入手机号码");
        phone.setText("13900000009");
        tapForToast(login, R.id.btnConfirm, "请输入验证码");
        code.setText("123456");
        tapForToast(login, R.id.btnConfirm, "验证码无效");
        // A number the shop does not know: the send fails and the button stays usable.
        tapForToast(login, R.id.btnCheckCode, "手机号未注册");
        // A failed send must not start the countdown.
        assertTrue(codeButton.isEnabled());

        phone.setText(MOBILE);
        // Null purpose is the login code; register and change-password pass their own purpose
        // strings.
        String sent = requestCode(login, null);
        code.setText(wrong(sent));
        tapForToast(login, R.id.btnConfirm, "验证码错误");
        assertFalse(EShopApp.loginUser.isLogin());
        // Advancing the main looper's clock by 60 s runs the countdown out without real waiting;
        // the button is then usable again with the resend text.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertTrue(codeButton.isEnabled());
        assertEquals("重新发送", codeButton.getText().toString());

        code.setText(sent);
        click(login, R.id.btnConfirm);
        waitUntil(login::isFinishing);
        assertEquals("eshop", EShopApp.loginUser.getUserInfo().getUsername());
        assertTrue(driver.follow(login) instanceof MainActivity);
    }

    /** Register from the login screen; checks in order, agreement page, lands logged in. */
    @Test
    public void registerChecksInOrderThenLogsInAndOpensMain() {
        LoginActivity login = driver.launch(LoginActivity.class);
        click(login, R.id.tv2Register);
        RegisterActivity register = driver.follow(login);
        click(register, R.id.tvAgreement);
        // The start is only recorded by Robolectric, so the agreement page is checked through the
        // intent's extras.
        Intent agreement = assertStarted(register, WebViewActivity.class);
        assertTrue(agreement.getExtras().toString().contains("用户协议"));

        EditText name = register.findViewById(R.id.etUserName);
        EditText phone = register.findViewById(R.id.etPhone);
        EditText code = register.findViewById(R.id.etCheckCode);
        EditText pwd = register.findViewById(R.id.etPwd);
        // "abc" is cleared by the icon to reach the empty-name check, then typed again; at 3
        // characters it fails the minimum of 4.
        name.setText("abc");
        tapRightIcon(name);
        assertEquals("", name.getText().toString());
        tapForToast(register, R.id.btnConfirm, "请输入用户名");
        name.setText("abc");
        tapForToast(register, R.id.btnConfirm, "用户名长度不能少于4位");
        name.setText("newbie");
        tapForToast(register, R.id.btnConfirm, "请输入手机号码");
        phone.setText("13900000001");
        tapForToast(register, R.id.btnConfirm, "请输入验证码");
        code.setText("123456");
        tapForToast(register, R.id.btnConfirm, "验证码无效");
        // Once a code has been requested, the code check passes and the next missing field is the
        // password.
        String sent = requestCode(register, "register");
        tapForToast(register, R.id.btnConfirm, "请输入密码");
        pwd.setText("abcde");
        checkPasswordSwitch(pwd);
        tapForToast(register, R.id.btnConfirm, "密码长度不能少于6位");
        pwd.setText("abcdef");
        // A wrong code is detected only after the password length check passes, so it is set last.
        code.setText(wrong(sent));
        tapForToast(register, R.id.btnConfirm, "验证码错误");
        assertFalse(register.isFinishing());

        code.setText(sent);
        click(register, R.id.btnConfirm);
        waitUntil(register::isFinishing);
        assertEquals("newbie", EShopApp.loginUser.getUserInfo().getUsername());
        assertEquals("13900000001", EShopApp.loginUser.getUserInfo().getMobile());
        assertTrue(driver.follow(register) instanceof MainActivity);
    }

    /** Change the password by SMS code, then log in with the new one; logged-in form. */
    @Test
    public void changePasswordBySmsCodeThenLogInWithNewOne() {
        LoginActivity login = driver.launch(LoginActivity.class);
        click(login, R.id.tvForgetPwd);
        UpdatePasswordActivity update = driver.follow(login);
        EditText phone = update.findViewById(R.id.etPhone);
        EditText code = update.findViewById(R.id.etCheckCode);
        EditText pwd = update.findViewById(R.id.etPwd);
        assertTrue(phone.isEnabled());
        phone.setText("139");
        tapRightIcon(phone);
        assertEquals("", phone.getText().toString());
        tapForToast(update, R.id.btnConfirm, "请输入手机号码");
        phone.setText(MOBILE);
        tapForToast(update, R.id.btnConfirm, "请输入验证码");
        code.setText("123456");
        tapForToast(update, R.id.btnConfirm, "验证码无效");
        String sent = requestCode(update, "update_password");
        tapForToast(update, R.id.btnConfirm, "请输入密码");
        pwd.setText("65432");
        checkPasswordSwitch(pwd);
        tapForToast(update, R.id.btnConfirm, "密码长度不能少于6位");
        pwd.setText("654321");
        code.setText(wrong(sent));
        tapForToast(update, R.id.btnConfirm, "验证码错误");

        code.setText(sent);
        // Success also logs the user in and starts `MainActivity` with CLEAR_TOP.
        tapForToast(update, R.id.btnConfirm, "修改密码成功");
        Intent main = assertStarted(update, MainActivity.class);
        assertTrue((main.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertEquals(MOBILE, EShopApp.loginUser.getUserInfo().getMobile());

        // Logged in now: the phone is the user's own, locked, with no clear icon.
        UpdatePasswordActivity again = driver.launch(UpdatePasswordActivity.class);
        // Launched while logged in, the screen fills in the user's own number and locks it.
        EditText ownPhone = again.findViewById(R.id.etPhone);
        assertEquals(MOBILE, ownPhone.getText().toString());
        assertFalse(ownPhone.isEnabled());
        // Compound drawables are left, top, right, bottom, so index 2 is the clear icon.
        assertNull(ownPhone.getCompoundDrawables()[2]);

        LoginActivity relogin = driver.launch(LoginActivity.class);
        ((EditText) relogin.findViewById(R.id.etAcc)).setText(MOBILE);
        EditText newPwd = relogin.findViewById(R.id.etPassword);
        newPwd.setText("123456");
        // The old password is now rejected.
        tapForToast(relogin, R.id.btnConfirm, "账号或密码错误");
        newPwd.setText("654321");
        click(relogin, R.id.btnConfirm);
        waitUntil(relogin::isFinishing);
    }

    /**
     * Session and the auto-login at start: the saved user and cookie outlive a restart; a session
     * the server no longer knows is dropped at the next start.
     */
    @Test
    public void restartKeepsUserThroughSavedCookie() {
        driver.logIn();
        // The session cookie is saved along with the user.
        assertTrue(PreferencesUtil.getCookie().toString().contains("SID="));
        restart();
        assertEquals("eshop", EShopApp.loginUser.getUserInfo().getUsername());
        assertTrue(PreferencesUtil.initLoginUser().isLogin());

        AppDriver.server().reset(); // the server forgets the session
        // At this start the auto-login is refused, so the saved user and cookie are dropped.
        restart();
        assertFalse(EShopApp.loginUser.isLogin());
        assertFalse(PreferencesUtil.initLoginUser().isLogin());
        assertTrue(PreferencesUtil.getCookie().isEmpty());
    }

    /** An answer asking to log in again (the cart tab) opens login and clears the session. */
    @Test
    public void answerAskingForLoginOpensLoginAndClearsSession() {
        driver.logIn();
        AppDriver.server().reset(); // the server forgets the session
        MainActivity main = driver.launch(MainActivity.class);
        BottomNavigationViewEx navigation = main.findViewById(R.id.navigation);
        // Item 2 is the cart tab; its request with an unknown session gets the answer that demands
        // a new login.
        click(navigation.getBottomNavigationItemView(2));
        waitUntil(() -> !EShopApp.loginUser.isLogin());
        assertTrue(driver.follow(main) instanceof LoginActivity);
        assertTrue(PreferencesUtil.getCookie().isEmpty());
        assertFalse(PreferencesUtil.initLoginUser().isLogin());
    }

    /** Settings log out after confirmation. */
    @Test
    public void settingsLogOutAfterConfirmation() {
        driver.logIn();
        SettingActivity settings = driver.launch(SettingActivity.class);
        click(settings, R.id.btnQuick);
        Dialog confirm = AppDriver.latestDialog();
        assertTrue(AppDriver.texts(confirm.getWindow().getDecorView()).contains("确认要注销当前账号吗？"));
        // Cancelling keeps the session and the settings screen.
        click(confirm.findViewById(R.id.btnCancel));
        assertTrue(EShopApp.loginUser.isLogin());
        assertFalse(settings.isFinishing());

        click(settings, R.id.btnQuick);
        click(AppDriver.latestDialog().findViewById(R.id.btnConfirm));
        assertFalse(EShopApp.loginUser.isLogin());
        assertFalse(PreferencesUtil.initLoginUser().isLogin());
        assertTrue(PreferencesUtil.getCookie().isEmpty());
        assertTrue(settings.isFinishing());
        assertTrue(driver.follow(settings) instanceof LoginActivity);
    }

    // ------------------------------------------------------------------ helpers

    /**
     * A restart: EShopApp.init reads the saved user back, then the splash runs (storage allowed).
     * It waits 1 s on a timer thread and animates for 1 s after the auto-login answer.
     */
    private void restart() {
        // Reloads the saved user the way start-up does; the assert makes sure saved state exists
        // before the splash runs.
        EShopApp.loginUser = PreferencesUtil.initLoginUser();
        assertTrue(EShopApp.loginUser.isLogin());
        // Granted up front so that the splash makes no permission request and goes straight on.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        FirstActivity first = driver.launch(FirstActivity.class);
        AppDriver.runUntil(first::isFinishing);
        // Closed so that later launches and `follow` calls do not meet this activity.
        driver.close(first);
    }

    /** Taps the button and waits for the toast it leads to (at once, or after the answer). */
    private static void tapForToast(Activity activity, int id, String toast) {
        // Without the reset, a toast left from an earlier step would end the wait at once and be
        // compared instead.
        ShadowToast.reset();
        click(activity, id);
        waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }

    /** Asks for a code for the phone typed in; the button counts down. Returns the code sent. */
    private static String requestCode(Activity activity, String purpose) {
        // Read before tapping, because the server is asked for the code by mobile and purpose.
        String mobile = ((EditText) activity.findViewById(R.id.etPhone)).getText().toString();
        tapForToast(activity, R.id.btnCheckCode, "验证码已发送");
        TextView button = activity.findViewById(R.id.btnCheckCode);
        assertFalse(button.isEnabled());
        // The first tick of the countdown may already have passed, so either 60 or 59 is accepted.
        assertTrue(button.getText().toString(), button.getText().toString().matches("重新发送\\((59|60)秒\\)"));
        return AppDriver.server().smsCode(mobile, purpose);
    }

    private static String wrong(String code) {
        // Any code other than "000000" gets "000000"; "000000" gets "111111", so the result always
        // differs from the sent code.
        return code.equals("000000") ? "111111" : "000000";
    }

    private static Intent assertStarted(Activity from, Class<? extends Activity> cls) {
        // Returns the next recorded start intent that has not been read yet and removes it from
        // the queue.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), next.getComponent().getClassName());
        return next;
    }

    /**
     * The eye icon switches the password between hidden and shown; the caret stays where the tap
     * put it (the text's end), not where the switch would reset it (0).
     */
    private static void checkPasswordSwitch(EditText pwd) {
        assertTrue(pwd.getTransformationMethod() instanceof PasswordTransformationMethod);
        assertEquals(R.drawable.cipher_defaul, rightIcon(pwd));
        tapRightIcon(pwd);
        assertFalse(pwd.getTransformationMethod() instanceof PasswordTransformationMethod);
        assertEquals(R.drawable.cipher_after, rightIcon(pwd));
        assertEquals(pwd.length(), pwd.getSelectionStart());
        tapRightIcon(pwd);
        assertTrue(pwd.getTransformationMethod() instanceof PasswordTransformationMethod);
        assertEquals(R.drawable.cipher_defaul, rightIcon(pwd));
        assertEquals(pwd.length(), pwd.getSelectionStart());
    }

    private static int rightIcon(EditText field) {
        // The created-from resource id tells which drawable the field now shows.
        return shadowOf(field.getCompoundDrawables()[2]).getCreatedFromResId();
    }

    /** A finger down and up on the field's right icon. */
    private static void tapRightIcon(EditText field) {
        // An unmeasured field has width 0, which would put the touch at a negative x.
        assertTrue("field not laid out", field.getWidth() > 0);
        // 2 px left of where the right padding begins, inside the drawable; e.g. width 600 and
        // padding 20 give x = 578.
        float x = field.getWidth() - field.getPaddingRight() - 2;
        float y = field.getHeight() / 2f;
        // Both events share one down time, and the up comes 50 ms later, so together they form one
        // tap.
        long t = SystemClock.uptimeMillis();
        field.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        field.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        // Idling runs any work the tap posted before the caller checks the result.
        idle();
    }
}
