package com.elririo.eshop.account;

import static com.elririo.eshop.AppDriver.click;
import static com.elririo.eshop.AppDriver.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.elririo.eshop.AppDriver;
import com.elririo.eshop.R;
import com.elririo.eshop.config.EShopApp;
import com.elririo.eshop.ui.activity.LoginActivity;
import com.elririo.eshop.ui.activity.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    private AppDriver driver;

    @Before
    public void setUp() {
        driver = new AppDriver();
        AppDriver.server().reset();
    }

    @After
    public void tearDown() {
        driver.closeAll();
    }

    @Test
    public void loginByPasswordKeepsUserAndReturnsToMain() {
        LoginActivity login = driver.launch(LoginActivity.class);
        ((EditText) login.findViewById(R.id.etAcc)).setText("13800000000");
        ((EditText) login.findViewById(R.id.etPassword)).setText("123456");
        click(login, R.id.btnConfirm);
        waitUntil(login::isFinishing);
        assertTrue(EShopApp.loginUser.isLogin());
        assertEquals("13800000000", EShopApp.loginUser.getUserInfo().getMobile());
        MainActivity main = driver.follow(login);
        assertTrue(AppDriver.texts(main).contains("商城"));
    }
}
