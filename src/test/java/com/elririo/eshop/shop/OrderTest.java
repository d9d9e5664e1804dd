/*
 * Robolectric tests of placing and listing orders, logged in before each test. addDefaultAddress
 * saves a default address through the address screen. The cart or driver.buyNow leads to
 * ConfirmOrderActivity, where loaded waits for the loading dialog to close and submit commits and
 * waits for the screen to finish. The checks then read the orders recorded by AppDriver.server()
 * and the status tabs of OrderListActivity, which tab finds and rows counts. The tests cover
 * checkout of cart goods split by shop with a remark, refusing to submit without an address,
 * delivery type by region, and order paging and refresh.
 */
package com.elririo.eshop.shop;

import static com.elririo.eshop.AppDriver.click;
import static com.elririo.eshop.AppDriver.latestDialog;
import static com.elririo.eshop.AppDriver.texts;
import static com.elririo.eshop.AppDriver.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.elririo.eshop.AppDriver;
import com.elririo.eshop.R;
import com.elririo.eshop.api.bean.Order;
import com.elririo.eshop.ui.activity.AddAddressActivity;
import com.elririo.eshop.ui.activity.ConfirmOrderActivity;
import com.elririo.eshop.ui.activity.GoodsDetailActivity;
import com.elririo.eshop.ui.activity.OrderListActivity;
import com.elririo.eshop.ui.activity.ShoppingCartActivity;
import com.elririo.eshop.ui.dialog.LoadingDialog;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class OrderTest {
    @Rule
    public final AppDriver driver = new AppDriver();

    @Before
    public void setUp() {
        // Address and order actions need a logged-in user.
        driver.logIn();
    }

    /**
     * A three-level region, so fillAddress gets no town name for it.
     */
    private static final String[] HAIZHU = {"广东省", "广州市", "海珠区"}; // no towns

    /** Adds a default address in the given regions through the address screen, as a user. */
    private void addDefaultAddress(String... regions) {
        AddAddressActivity add = driver.launch(AddAddressActivity.class);
        AppDriver.fillAddress(add, "张三", "13912345678", regions, "新港中路1号");
        click(add, R.id.checkDef);
        click(add, R.id.btnSave);
        // The address screen finishes once the save is answered, so later steps see the new
        // default.
        waitUntil(add::isFinishing);
    }

    /** Waits until the address and delivery answers are in: the screen's loading dialog is gone. */
    private static ConfirmOrderActivity loaded(ConfirmOrderActivity confirm) {
        // Every shown dialog is checked, and the screen counts as loaded once no LoadingDialog is
        // still showing.
        waitUntil(() -> ShadowDialog.getShownDialogs().stream()
                .noneMatch(dialog -> dialog instanceof LoadingDialog && dialog.isShowing()));
        return confirm;
    }

    private ConfirmOrderActivity buyNow(int goodsId) {
        return loaded(driver.buyNow(goodsId));
    }

    private static ConfirmOrderActivity submit(ConfirmOrderActivity confirm) {
        click(confirm, R.id.btnCommit);
        // The confirm screen finishing marks the order as created.
        waitUntil(confirm::isFinishing);
        return confirm;
    }

    /** The list of the tab for the given status. */
    private static View tab(OrderListActivity orders, Order.Status status) {
        for (Fragment f : orders.getSupportFragmentManager().getFragments()) {
            // Tabs are matched by the status number in their "EXTRA_STATUS" argument.
            if (f.getArguments().getInt("EXTRA_STATUS") == status.getStatus()) return f.getView();
        }
        // If no fragment carries the status, the test fails.
        throw new AssertionError("no tab " + status);
    }

    private static int rows(View tab) {
        RecyclerView list = tab.findViewById(R.id.recyclerView);
        // A tab whose adapter is not yet set counts as zero rows.
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    /**
     * The tall screen qualifier gives the confirm page room to lay out every row, so texts reads
     * the whole order.
     */
    @Test
    @Config(qualifiers = "w360dp-h1280dp")
    public void confirmsCheckedGoodsWithDefaultAddressAndRemark() {
        addDefaultAddress(HAIZHU);
        for (int id : new int[]{1, 18}) {
            GoodsDetailActivity detail = driver.openGoods(id);
            click(detail, R.id.btnAdd);
            Dialog pick = latestDialog();
            // Goods 18 gets one plus tap, so the cart ends with 1 of goods 1 and 2 of goods 18,
            // three in all.
            if (id == 18) click(pick.findViewById(R.id.btnAdd));
            // The reset lets the wait see this add's toast and not the previous one's.
            ShadowToast.reset();
            click(pick.findViewById(R.id.btnCommit));
            waitUntil(() -> ShadowToast.showedToast("添加购物车成功"));
        }
        ShoppingCartActivity cart = driver.launch(ShoppingCartActivity.class);
        waitUntil(() -> ((TextView) cart.findViewById(R.id.btnCommit)).getText().toString().equals("去结算(3)"));
        click(cart, R.id.btnCommit);
        ConfirmOrderActivity confirm = loaded(driver.follow(cart));
        AppDriver.idle();
        // The goods are grouped by shop, each with its own delivery and subtotal: ￥39.90 for one,
        // and 2 × ￥19.90 = ￥39.80 for the other, making ￥79.70 in total.
        assertEquals("确认订单信息\n张三\n139****5678\n默认\n广东省 广州市 海珠区 新港中路1号\n"
                + "良品小铺\n夏威夷果 奶油味 500g\n库存:320  商品编号:ES00001  重量:500g\n￥39.90\nx1\n"
                + "配送方式\n快递 免邮\n买家留言：\n共\n1\n件商品  小计：\n￥39.90\n"
                + "优选百货\n手机数据线 Type-C 1米\n库存:3  商品编号:ES00018  重量:40g\n￥19.90\nx2\n"
                + "配送方式\n快递 免邮\n买家留言：\n共\n2\n件商品  小计：\n￥39.80\n"
                + "共\n3\n件，合计：\n￥79.70\n提交订单\n", texts(confirm));
        // The remark typed here ends up on the goods-18 shop's order, as the server check shows,
        // while the other order gets 无.
        RecyclerView groups = confirm.findViewById(R.id.recyclerView);
        ((EditText) groups.getChildAt(1).findViewById(R.id.etRemark)).setText("请尽快发货");

        submit(confirm);
        assertTrue(ShadowToast.showedToast("创建订单成功"));
        // The server records one order per shop, and its second field is the delivery type: here 1
        // for both.
        assertEquals(Arrays.asList("良品小铺 1 无 张三 13912345678 新港中路1号",
                "优选百货 1 请尽快发货 张三 13912345678 新港中路1号"), AppDriver.server().orders("eshop"));
        OrderListActivity orders = driver.follow(confirm);
        // After creation the order list opens on page 1, the unpaid tab.
        assertEquals(1, ((ViewPager) orders.findViewById(R.id.viewPager)).getCurrentItem());
        // The newer order is listed first, so the goods-18 shop comes above the goods-1 shop.
        String both = "商家:优选百货\n待付款\n手机数据线 Type-C 1米\n共\n2\n件商品  合计：\n￥39.80\n去付款\n"
                + "商家:良品小铺\n待付款\n夏威夷果 奶油味 500g\n共\n1\n件商品  合计：\n￥39.90\n去付款\n";
        waitUntil(() -> texts(tab(orders, Order.Status.UN_PAY)).equals(both));
        waitUntil(() -> texts(tab(orders, Order.Status.ALL)).equals(both));
        // The finished tab shows its empty text because both orders are unpaid.
        assertEquals("暂无订单数据\n", texts(tab(orders, Order.Status.FINISHED)));
    }

    @Test
    public void withoutAddressRefusesToSubmitAndAsksBeforeLeaving() {
        ConfirmOrderActivity confirm = buyNow(18);
        // With no address saved, the add-address prompt shows in its place.
        assertTrue(confirm.findViewById(R.id.tvAddAddress).isShown());
        click(confirm, R.id.btnCommit);
        assertEquals("收货地址不能为空", ShadowToast.getTextOfLatestToast());
        for (boolean leave : new boolean[]{false, true}) {
            // Back asks the same question in both rounds: cancel keeps the screen open and confirm
            // finishes it.
            confirm.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            Dialog tips = latestDialog();
            assertEquals("确认要放弃购买吗？", ((TextView) tips.findViewById(R.id.tvTipsText)).getText().toString());
            click(tips.findViewById(leave ? R.id.btnConfirm : R.id.btnCancel));
            assertEquals(leave, confirm.isFinishing());
        }
    }

    @Test
    public void deliveryTypeIsTheOneServingTheDefaultAddresssRegion() {
        addDefaultAddress(HAIZHU);
        shadowOf(submit(buyNow(1))).getNextStartedActivity(); // the unpaid orders it opens
        // The new default address is in a region with a town, and the second order records
        // delivery type 2 where the first recorded 1.
        addDefaultAddress("广东省", "广州市", "天河区", "石牌街道");
        submit(buyNow(1));
        assertEquals(Arrays.asList("良品小铺 1 无 张三 13912345678 新港中路1号",
                "良品小铺 2 无 张三 13912345678 新港中路1号"), AppDriver.server().orders("eshop"));
    }

    @Test
    public void ordersPageOnScrollAndRefreshOnPull() {
        addDefaultAddress(HAIZHU);
        // Eleven orders, for goods 1 to 11, are one more than the page of ten the list loads.
        for (int id = 1; id <= 11; id++) {
            ConfirmOrderActivity confirm = submit(buyNow(id));
            // Each submit starts an order list; taking it off the queue and closing the confirm
            // screen keeps the rounds apart.
            shadowOf(confirm).getNextStartedActivity();
            driver.close(confirm);
        }
        OrderListActivity orders = driver.launch(OrderListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), OrderListActivity.class)
                        .putExtra("EXTRA_STATUS", Order.Status.ALL.getStatus()));
        // Opened with the ALL status, the pager starts on tab 0.
        assertEquals(0, ((ViewPager) orders.findViewById(R.id.viewPager)).getCurrentItem());
        View all = tab(orders, Order.Status.ALL);
        waitUntil(() -> rows(all) == 10);
        AppDriver.scrollToEnd(all.findViewById(R.id.recyclerView));
        // Scrolling to the end brings in the second page, holding the one order left.
        waitUntil(() -> rows(all) == 11);
        AppDriver.allowToast();
        AppDriver.scrollToEnd(all.findViewById(R.id.recyclerView));
        assertEquals("没有更多数据了", ShadowToast.getTextOfLatestToast());
        // The oldest order, for goods 1, ends the list.
        assertTrue(texts(all).endsWith("夏威夷果 奶油味 500g\n共\n1\n件商品  合计：\n￥39.90\n去付款\n"));

        ConfirmOrderActivity confirm = submit(buyNow(12));
        shadowOf(confirm).getNextStartedActivity();
        AppDriver.pull(all.findViewById(R.id.refreshLayout));
        // A pull reloads only the first page of ten, now headed by the new order for goods 12.
        waitUntil(() -> rows(all) == 10 && texts(all).startsWith("商家:坚果工坊\n待付款\n大杏仁 250g\n"));
    }
}
