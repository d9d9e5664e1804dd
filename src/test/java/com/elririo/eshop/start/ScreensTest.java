/*
 * Drives the main screen and the screens reached from it under Robolectric, through the shared
 * AppDriver rule. It checks several behaviours in turn. Each of the four bottom tabs keeps one
 * fragment across visits, and the cart badge follows an add to cart. A cart page replaced while
 * loading ignores its answer, and some Mine shortcuts need login while others do not. The member
 * centre, settings and web pages open with the right data, and the image cache the mall home fills
 * is sized and cleared in settings. The helpers at the end tap a view and return the started
 * intent, read a TextView, reach the web view's shadow and sum a folder's file sizes.
 */
package com.elririo.eshop.start;

import static com.elririo.eshop.AppDriver.click;
import static com.elririo.eshop.AppDriver.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.elririo.core.utils.glideutil.Config;
import com.elririo.core.wedget.BadgeView;
import com.elririo.core.wedget.BottomNavigationViewEx;
import com.elririo.eshop.AppDriver;
import com.elririo.eshop.R;
import com.elririo.eshop.eventbus.MineNumEvent;
import com.elririo.eshop.ui.activity.AddressListActivity;
import com.elririo.eshop.ui.activity.GoodsDetailActivity;
import com.elririo.eshop.ui.activity.LoginActivity;
import com.elririo.eshop.ui.activity.MainActivity;
import com.elririo.eshop.ui.activity.MemberCenterActivity;
import com.elririo.eshop.ui.activity.OrderListActivity;
import com.elririo.eshop.ui.activity.SettingActivity;
import com.elririo.eshop.ui.activity.UpdatePasswordActivity;
import com.elririo.eshop.ui.activity.WebViewActivity;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.stream.Stream;

import org.greenrobot.eventbus.EventBus;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

/** Main screen (tabs, cart badge), Mine, member centre, settings and web pages. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
    /**
     * Container ids in tab order, so CONTENTS[i] holds the page of tab i; the tab loops below rely
     * on this order.
     */
    private static final int[] CONTENTS = {R.id.contentMall, R.id.contentCate, R.id.contentShoppingCart, R.id.contentMine};
    @Rule
    public final AppDriver driver = new AppDriver();

    @Test
    public void fourTabsAreKeptAndTheCartBadgeFollowsTheCart() {
        driver.logIn();
        MainActivity main = driver.launch(MainActivity.class);
        BottomNavigationViewEx nav = main.findViewById(R.id.navigation);
        // The expected string is the four tab labels in order, each followed by a newline.
        assertEquals("商城\n分类\n购物车\n我的\n", AppDriver.texts(nav));
        Fragment[] made = new Fragment[4];
        // Two rounds: the first records the fragment each tab shows, and the second checks that
        // each tab shows that same instance again, so switching tabs never rebuilds a page.
        for (int round = 0; round < 2; round++) {
            for (int tab = 0; tab < 4; tab++) {
                click(nav.getBottomNavigationItemView(tab));
                assertEquals(tab, nav.getCurrentItem());
                // Only the selected tab's container is shown; the other three are hidden.
                for (int i = 0; i < 4; i++) assertEquals(i == tab, main.findViewById(CONTENTS[i]).isShown());
                Fragment shown = main.getSupportFragmentManager().findFragmentById(CONTENTS[tab]);
                if (round == 0) made[tab] = shown;
                else assertSame(made[tab], shown);
            }
        }

        // No badge text while the cart is empty.
        assertEquals("", AppDriver.badge(main));
        GoodsDetailActivity detail = driver.openGoods(18);
        click(detail, R.id.btnAdd);
        // Confirming the add dialog puts goods 18 in the cart. The badge changes later, so the
        // test waits for "1" instead of checking at once.
        click(AppDriver.latestDialog().findViewById(R.id.btnCommit));
        waitUntil(() -> AppDriver.badge(main).equals("1"));

        // A count for Mine puts a badge on its tab too.
        EventBus.getDefault().post(new MineNumEvent(2));
        // The badge is looked up from the parent of the Mine item view, not from the item itself.
        View mineTab = (View) nav.getBottomNavigationItemView(3).getParent();
        assertEquals("2", AppDriver.find(mineTab, BadgeView.class).getText().toString());
    }

    @Test
    public void cartPageLeftWhileLoadingTakesNoAnswer() {
        // Logged out, each visit to the cart tab makes a new cart page; the one replaced is gone
        // before the server answers it.
        MainActivity main = driver.launch(MainActivity.class);
        BottomNavigationViewEx nav = main.findViewById(R.id.navigation);
        // performClick and executePendingTransactions switch tabs at once without waiting for
        // answers, so the first cart page's request is still open when it is replaced.
        for (int tab : new int[]{2, 0, 2}) {
            nav.getBottomNavigationItemView(tab).performClick();
            main.getSupportFragmentManager().executePendingTransactions();
        }
        SwipeRefreshLayout shown = main.findViewById(R.id.contentShoppingCart).findViewById(R.id.refreshLayout);
        // Pending answers are delivered, the shown page must stop refreshing, and idle lets the
        // main thread run what they queued before the started intents are read.
        AppDriver.waitForAnswers();
        waitUntil(() -> !shown.isRefreshing());
        AppDriver.idle();
        // Only the page shown takes the answer: it asks for login, once.
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // A second intent would mean the replaced page also handled its answer.
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void mineShortcutsNeedLoginExceptFaqAndService() {
        MainActivity main = driver.launch(MainActivity.class);
        click(((BottomNavigationViewEx) main.findViewById(R.id.navigation)).getBottomNavigationItemView(3));
        // Logged out, the user name field shows the login prompt.
        assertEquals("请登录", text(main, R.id.tvUserName));
        // tap returns the intent the click started; the address list needs login, so the intent
        // goes to LoginActivity.
        assertEquals(LoginActivity.class.getName(), tap(main, R.id.tvAddress).getComponent().getClassName());
        // Service opens a web page without login; its title and URL travel as intent extras.
        Intent service = tap(main, R.id.tvService);
        assertEquals("客服中心", service.getStringExtra(WebViewActivity.EXTRA_TITLE));
        assertEquals("http://www.shop.example/help_content.html?articleid=35", service.getStringExtra(WebViewActivity.EXTRA_URL));
        // FAQ is followed into the real WebViewActivity to check that the URL is actually loaded
        // into the web view, not only carried by the intent.
        click(main, R.id.tvFAQ);
        WebViewActivity faq = driver.follow(main);
        assertTrue(AppDriver.texts(faq).contains("常见问题"));
        assertEquals("http://www.shop.example/help_content.html?articleid=32", loaded(faq).getLastLoadedUrl());
    }

    @Test
    public void mineShowsTheUserAndOpensEachScreen() {
        driver.logIn();
        MainActivity main = driver.launch(MainActivity.class);
        click(((BottomNavigationViewEx) main.findViewById(R.id.navigation)).getBottomNavigationItemView(3));
        assertEquals("eshop", text(main, R.id.tvUserName));
        // For this user the integral field shows the masked phone number.
        assertEquals("138****0000", text(main, R.id.tvIntegral));
        int[] orders = {R.id.tvMoreOrder, R.id.tvOrderUnPay, R.id.tvOrderUnReceive, R.id.tvOrderCancel, R.id.tvOrderFinish};
        for (int i = 0; i < orders.length; i++) {
            // Each order shortcut opens the order list; -9 is only a default that would expose a
            // missing status extra.
            Intent next = tap(main, orders[i]);
            assertEquals(OrderListActivity.class.getName(), next.getComponent().getClassName());
            assertEquals(i - 1, next.getIntExtra("EXTRA_STATUS", -9)); // ALL -1, then statuses 0..3
        }
        assertEquals(AddressListActivity.class.getName(), tap(main, R.id.tvAddress).getComponent().getClassName());
        assertEquals(SettingActivity.class.getName(), tap(main, R.id.ivSetting).getComponent().getClassName());
        // The member centre is followed so that its own edit-password link can be tapped in turn.
        click(main, R.id.tvMember);
        MemberCenterActivity member = driver.follow(main);
        assertTrue(AppDriver.texts(member).contains("会员中心"));
        click(member, R.id.tvEditPwd);
        assertTrue(driver.follow(member) instanceof UpdatePasswordActivity);
    }

    @Test
    public void settingsShowAndClearTheImageCacheThatTheShopsPicturesFill() {
        // The folder the shop's pictures are cached in, measured on disk by size below.
        File cache = new File(Config.CacheImagePath);
        driver.launch(MainActivity.class);
        waitUntil(() -> size(cache) > 200_000); // the mall home's pictures, as Glide keeps them
        SettingActivity settings = driver.launch(SettingActivity.class);
        String shown = text(settings, R.id.tvImgCacheSize);
        assertTrue(shown, shown.endsWith("M"));
        // The shown text is bytes / 1,048,576 with an M suffix; the 0.006 tolerance allows for
        // rounding to two decimals, for example 1,300,000 bytes gives about 1.2398 and is shown as
        // 1.24M.
        assertEquals(size(cache) / 1048576.0, Double.parseDouble(shown.replace("M", "")), 0.006);
        assertEquals("1.0", text(settings, R.id.tvVersionName));

        click(settings, R.id.llCleanCache);
        Dialog ask = AppDriver.latestDialog();
        assertTrue(AppDriver.texts(ask.getWindow().getDecorView()).contains("确认清除所有图片缓存吗？"));
        // Cancelling leaves the cached files in place.
        click(ask.findViewById(R.id.btnCancel));
        assertTrue(size(cache) > 200_000);
        click(settings, R.id.llCleanCache);
        click(AppDriver.latestDialog().findViewById(R.id.btnConfirm));
        // After confirming, the label drops to 0M at once. The files may go later, so the folder
        // is waited on; list gives null once the folder itself is gone.
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertEquals("0M", text(settings, R.id.tvImgCacheSize));
        waitUntil(() -> cache.list() == null || cache.list().length == 0);

        click(settings, R.id.tvCheckUpdate);
        // Check for update answers with a toast saying the version is already the newest.
        assertEquals("当前已是最新版本", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void webPageShowsHtmlThatIsNoUrl() {
        // An EXTRA_URL that holds HTML rather than an address must be loaded as data.
        String html = "<p style=\"color:#e4393c\">七天无理由退货，100% 正品</p>";
        ShadowWebView web = loaded(driver.launch(WebViewActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                WebViewActivity.class).putExtra(WebViewActivity.EXTRA_TITLE, "说明").putExtra(WebViewActivity.EXTRA_URL, html)));
        // The page is loaded through loadDataWithBaseURL as text/html and loadUrl is never called,
        // so the last loaded URL stays null.
        assertEquals(html, web.getLastLoadDataWithBaseURL().data);
        assertEquals("text/html", web.getLastLoadDataWithBaseURL().mimeType);
        assertEquals(null, web.getLastLoadedUrl());
    }

    /**
     * Clicks the view and takes the next intent the activity started off the queue, or null when
     * the click started none.
     */
    private static Intent tap(Activity activity, int id) {
        click(activity, id);
        return shadowOf(activity).getNextStartedActivity();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The Tencent WebView falls back to the system one here. */
    private static ShadowWebView loaded(Activity page) {
        // The WebView is searched for inside the webView container, whatever view wraps it.
        return shadowOf(AppDriver.find(page.findViewById(R.id.webView), WebView.class));
    }

    /**
     * Sums the sizes of the regular files under the folder, subfolders included.
     */
    private static long size(File folder) {
        try (Stream<Path> files = Files.walk(folder.toPath())) {
            return files.filter(Files::isRegularFile).mapToLong(file -> file.toFile().length()).sum();
        } catch (IOException e) {
            return 0; // not made yet
        }
    }
}
