/*
 * Robolectric tests of the goods detail screen, each run after setUp logs in. openGoods18 reaches
 * goods 18 the way a user does, through a keyword search list, while the other tests open goods
 * directly with driver.openGoods or a bare intent. pickNum taps a detail button and returns the
 * quantity dialog that the tap raised. The tests cover what the page shows, adding to cart, buying
 * now, a goods id that fails to load, and how the dialog and the server keep the quantity within
 * stock. The cart badge is the state these checks share.
 */
package com.elririo.eshop.shop;

import static com.elririo.eshop.AppDriver.click;
import static com.elririo.eshop.AppDriver.latestDialog;
import static com.elririo.eshop.AppDriver.texts;
import static com.elririo.eshop.AppDriver.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.elririo.eshop.AppDriver;
import com.elririo.eshop.R;
import com.elririo.eshop.ui.activity.ConfirmOrderActivity;
import com.elririo.eshop.ui.activity.GoodsDetailActivity;
import com.elririo.eshop.ui.activity.GoodsListActivity;
import com.elririo.eshop.ui.activity.ShoppingCartActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GoodsDetailTest {
    @Rule
    public final AppDriver driver = new AppDriver();

    @Before
    public void setUp() {
        // Adding to cart and buying need a logged-in user, so every test starts logged in.
        driver.logIn();
    }

    /** Searches "手机" and opens the first goods (18, stock 3) from the list, as a user does. */
    private GoodsDetailActivity openGoods18() {
        // The keyword travels in the "EXTRA_KEYWORD" extra that the list screen reads.
        GoodsListActivity list = driver.launch(GoodsListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), GoodsListActivity.class)
                        .putExtra("EXTRA_KEYWORD", "手机"));
        RecyclerView goods = list.findViewById(R.id.recyclerView);
        waitUntil(() -> goods.getChildCount() > 0);
        // Goods 18 is the first row of the "手机" result, so tapping child 0 opens it.
        click(goods.getChildAt(0));
        GoodsDetailActivity detail = driver.follow(list);
        // The shop name comes with the detail answer, so seeing it means the page has been filled.
        waitUntil(() -> texts(detail).contains("优选百货"));
        return detail;
    }

    /** Taps the given button of the detail page and returns the quantity dialog it opens. */
    private static Dialog pickNum(Activity detail, int button) {
        click(detail, button);
        // The latest dialog is read straight after the tap, so it is the dialog that tap opened.
        return latestDialog();
    }

    @Test
    public void showsGoodsAddsToCartAndBuysNow() {
        GoodsDetailActivity detail = openGoods18();
        String shown = texts(detail);
        assertTrue(shown, shown.contains("手机数据线 Type-C 1米\n商城价：￥19.90\n市场价：￥39.00\n"
                + "库存:3 商品编号:ES00018 重量:40g\n该商品由 优选百货 发货，并提供售后服务\n"));
        // parameter rows: name and value, the empty "颜色" left out
        RecyclerView params = detail.findViewById(R.id.paramList);
        // Four rows, not five: the parameter with an empty value is dropped, as the text check
        // next confirms.
        assertEquals(4, params.getAdapter().getItemCount());
        assertTrue(shown, shown.contains("基本参数\n品牌\n优选\n产地\n广东\n型号\nYX-18\n材质\n尼龙编织\n"));
        // description page and the full picture set
        android.webkit.WebView web = AppDriver.find(detail.findViewById(R.id.flGoodsInfo), android.webkit.WebView.class);
        // The description is loaded into the WebView as data, and Robolectric's shadow keeps the
        // last loadDataWithBaseURL call for checking.
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("编织线身，支持快充与数据传输。"));
        // The pager adapter fills when the picture set arrives, and this goods has two pictures.
        waitUntil(() -> AppDriver.find(detail.findViewById(R.id.viewPager), ViewPager.class).getAdapter().getCount() == 2);
        AppDriver.waitForPicture(AppDriver.find(detail.findViewById(R.id.viewPager), ImageView.class));
        // An empty badge means the cart holds nothing yet.
        assertEquals("", AppDriver.badge(detail));

        Dialog dialog = pickNum(detail, R.id.btnAdd);
        assertEquals("当前库存:3", ((TextView) dialog.findViewById(R.id.tvStore)).getText().toString());
        // The quantity starts at 1, so one tap on plus gives 2, which the badge then shows.
        click(dialog.findViewById(R.id.btnAdd));
        click(dialog.findViewById(R.id.btnCommit));
        waitUntil(() -> "2".equals(AppDriver.badge(detail)));
        assertTrue(ShadowToast.showedToast("添加购物车成功"));

        click(detail, R.id.btnShoppingCart);
        ShoppingCartActivity cart = driver.follow(detail);
        // The cart's checkout button counts the two pieces just added.
        waitUntil(() -> texts(cart).contains("去结算(2)"));
        assertTrue(texts(cart).contains("手机数据线 Type-C 1米"));

        // Buy now commits the dialog's starting quantity of 1, so the confirm screen shows x1 at
        // the unit price of ￥19.90.
        click(pickNum(detail, R.id.btnBuy).findViewById(R.id.btnCommit));
        // The activity is started after the commit's answer, so follow must wait until one is
        // queued.
        waitUntil(() -> shadowOf(detail).peekNextStartedActivity() != null);
        ConfirmOrderActivity confirm = driver.follow(detail);
        String order = texts(confirm);
        assertTrue(order, order.contains("优选百货") && order.contains("x1") && order.contains("￥19.90"));
    }

    @Test
    public void goodsThatFailToLoadSaySoAndOfferNothingToPick() {
        AppDriver.allowToast();
        GoodsDetailActivity detail = driver.launch(GoodsDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), GoodsDetailActivity.class)
                        .putExtra(GoodsDetailActivity.EXTRA_GOODS_ID, 999));
        // No goods has id 999, so the load ends with the not-found toast.
        waitUntil(() -> ShadowToast.showedToast("商品不存在"));
        Dialog loading = latestDialog();
        click(detail, R.id.btnAdd);
        click(detail, R.id.btnBuy);
        // The newest dialog is still the loading one, so neither add nor buy opens a quantity
        // dialog when no goods loaded.
        assertSame(loading, latestDialog());
    }

    @Test
    public void quantityDialogKeepsToStockAndRefusesZero() {
        GoodsDetailActivity detail = driver.openGoods(18);

        Dialog dialog = pickNum(detail, R.id.btnAdd);
        EditText num = dialog.findViewById(R.id.etNum);
        // Typing 9 with stock 3 is cut back to 3 at once.
        num.setText("9");
        assertEquals("3", num.getText().toString());
        click(dialog.findViewById(R.id.btnAdd));
        // At the stock limit, plus does not go higher and toasts instead.
        assertTrue(ShadowToast.showedToast("选购数量超出库存!"));
        click(dialog.findViewById(R.id.btnCommit));
        // Committing 3 fills the cart to the full stock.
        waitUntil(() -> "3".equals(AppDriver.badge(detail)));

        // the server refuses more than the stock together with what the cart holds
        click(pickNum(detail, R.id.btnAdd).findViewById(R.id.btnCommit));
        // One more piece would make 4 in the cart against stock 3, so the server refuses it and
        // the badge stays at 3.
        waitUntil(() -> ShadowToast.showedToast("库存不足"));
        assertEquals("3", AppDriver.badge(detail));

        for (int button : new int[]{R.id.btnAdd, R.id.btnBuy}) {
            // The reset makes the latest toast belong to this round.
            ShadowToast.reset();
            dialog = pickNum(detail, button);
            ((EditText) dialog.findViewById(R.id.etNum)).setText("");
            click(dialog.findViewById(R.id.btnCommit));
            assertEquals("你选择的商品数量为0", ShadowToast.getTextOfLatestToast());
            assertFalse(dialog.isShowing());
        }
        AppDriver.idle();
        // Neither zero commit started an activity or changed the cart.
        assertNull(shadowOf(detail).peekNextStartedActivity());
        assertEquals("3", AppDriver.badge(detail));
    }
}
