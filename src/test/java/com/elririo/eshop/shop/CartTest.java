/*
 * Checks the shopping cart screen against the cart kept on the server. setUp logs in and adds
 * goods 1 and 2 once and goods 18 twice through each goods detail's add dialog. shown flattens the
 * cart into one string of merchants, goods lines, check states, quantities, the total and the
 * commit button text, so a whole state is compared in one assertion. find locates a merchant's
 * check box or a view in a goods line by the first characters of its name, and openCart waits
 * until the first rows are bound.
 */
package com.elririo.eshop.shop;

import static com.elririo.eshop.AppDriver.click;
import static com.elririo.eshop.AppDriver.latestDialog;
import static com.elririo.eshop.AppDriver.texts;
import static com.elririo.eshop.AppDriver.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.elririo.eshop.AppDriver;
import com.elririo.eshop.R;
import com.elririo.eshop.ui.activity.ConfirmOrderActivity;
import com.elririo.eshop.ui.activity.GoodsDetailActivity;
import com.elririo.eshop.ui.activity.ShoppingCartActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1280dp")
public class CartTest {
    @Rule
    public final AppDriver driver = new AppDriver();

    @Before
    public void setUp() {
        driver.logIn();
        // goods 1 and 2 of 良品小铺 (39.90, 45.80), two of goods 18 of 优选百货 (19.90, stock 3)
        for (int[] goods : new int[][]{{1, 1}, {2, 1}, {18, 2}}) {
            GoodsDetailActivity detail = driver.openGoods(goods[0]);
            click(detail, R.id.btnAdd);
            Dialog dialog = latestDialog();
            ((EditText) dialog.findViewById(R.id.etNum)).setText(String.valueOf(goods[1]));
            // Clearing toasts makes the wait see this add's toast and not the previous one.
            ShadowToast.reset();
            click(dialog.findViewById(R.id.btnCommit));
            waitUntil(() -> ShadowToast.showedToast("添加购物车成功"));
            driver.close(detail);
        }
    }

    /**
     * The cart as shown once the stand-in has answered: "merchant[x]:goods[x]num,|..." by the
     * first two characters of each name, then select-all, the total and the button.
     */
    private static String shown(Activity cart) {
        // Waits for pending answers first, so the string reflects the cart after the last request.
        AppDriver.waitForAnswers();
        StringBuilder sb = new StringBuilder();
        RecyclerView groups = cart.findViewById(R.id.recyclerView);
        for (int i = 0; i < groups.getChildCount(); i++) {
            sb.append(checked(groups.getChildAt(i).findViewById(R.id.checkMerchant))).append(":");
            RecyclerView goods = groups.getChildAt(i).findViewById(R.id.recyclerView);
            for (int j = 0; j < goods.getChildCount(); j++) {
                View row = goods.getChildAt(j);
                // Only the first two characters of each name are kept, followed by the line's
                // check state and its quantity from etNum.
                sb.append(j > 0 ? "," : "").append(((TextView) row.findViewById(R.id.tvName)).getText(), 0, 2)
                        .append(checked(row.findViewById(R.id.checkbox)))
                        .append(((TextView) row.findViewById(R.id.etNum)).getText());
            }
            sb.append("|");
        }
        return sb.append(checked(cart.findViewById(R.id.checkAll)))
                .append(((TextView) cart.findViewById(R.id.llPrice).findViewById(R.id.tvPrice)).getText())
                .append(" ").append(((TextView) cart.findViewById(R.id.btnCommit)).getText()).toString();
    }

    private static String checked(CheckBox box) {
        // The check box label is cut to at most two characters, so a short or empty label does not
        // throw.
        return box.getText().subSequence(0, Math.min(2, box.getText().length())) + (box.isChecked() ? "[x]" : "[ ]");
    }

    /** A merchant's check box, or the view `id` of a goods line, by the name's first characters. */
    private static View find(Activity cart, String name, int id) {
        RecyclerView groups = cart.findViewById(R.id.recyclerView);
        for (int i = 0; i < groups.getChildCount(); i++) {
            TextView merchant = groups.getChildAt(i).findViewById(R.id.checkMerchant);
            // A merchant match returns the check box itself and ignores id, which is why callers
            // pass 0 for merchants.
            if (merchant.getText().toString().startsWith(name)) return merchant;
            RecyclerView goods = groups.getChildAt(i).findViewById(R.id.recyclerView);
            for (int j = 0; j < goods.getChildCount(); j++) {
                View row = goods.getChildAt(j);
                if (((TextView) row.findViewById(R.id.tvName)).getText().toString().startsWith(name)) {
                    return row.findViewById(id);
                }
            }
        }
        throw new AssertionError("not in the cart: " + name);
    }

    private ShoppingCartActivity openCart() {
        ShoppingCartActivity cart = driver.launch(ShoppingCartActivity.class);
        waitUntil(() -> ((RecyclerView) cart.findViewById(R.id.recyclerView)).getChildCount() > 0);
        return cart;
    }

    @Test
    public void checksGoodsMerchantsAndAllOnTheServer() {
        ShoppingCartActivity cart = openCart();
        // The total is 39.90 + 45.80 + 2 × 19.90 = 125.50, and the count 4 is the summed
        // quantities 1+1+2.
        assertEquals("良品[x]:夏威[x]1,碧根[x]1|优选[x]:手机[x]2|全选[x]￥125.50 去结算(4)", shown(cart));
        AppDriver.waitForPicture(find(cart, "夏威", R.id.img));
        click(find(cart, "夏威", R.id.checkbox));
        // Unchecking one line also unchecks its merchant and select-all. The total becomes 125.50
        // − 39.90 = 85.60, with 3 pieces.
        assertEquals("良品[ ]:夏威[ ]1,碧根[x]1|优选[x]:手机[x]2|全选[ ]￥85.60 去结算(3)", shown(cart));
        click(find(cart, "优选", 0));
        // Unchecking the merchant unchecks its line: 85.60 − 39.80 = 45.80, with 1 piece.
        assertEquals("良品[ ]:夏威[ ]1,碧根[x]1|优选[ ]:手机[ ]2|全选[ ]￥45.80 去结算(1)", shown(cart));
        click(find(cart, "碧根", R.id.checkbox));
        assertEquals("良品[ ]:夏威[ ]1,碧根[ ]1|优选[ ]:手机[ ]2|全选[ ]￥0.00 去结算(0)", shown(cart));
        click(cart, R.id.btnCommit);
        assertEquals("没有选中任何商品", ShadowToast.getTextOfLatestToast());
        // With nothing checked, checkout only shows the toast and starts no activity.
        assertNull(shadowOf(cart).peekNextStartedActivity());
        click(find(cart, "优选", 0));
        click(find(cart, "碧根", R.id.checkbox));
        String checked = "良品[ ]:夏威[ ]1,碧根[x]1|优选[x]:手机[x]2|全选[ ]￥85.60 去结算(3)";
        assertEquals(checked, shown(cart));

        // the server kept every check: a new load shows the same
        driver.close(cart);
        assertEquals(checked, shown(openCart()));
    }

    @Test
    public void changesQuantityDeletesAndChecksOut() {
        GoodsDetailActivity detail = driver.openGoods(18);
        // The badge counts all pieces in the cart, 1+1+2.
        assertEquals("4", AppDriver.badge(detail));
        click(detail, R.id.btnShoppingCart);
        ShoppingCartActivity cart = driver.follow(detail);
        waitUntil(() -> shown(cart).endsWith("去结算(4)"));
        click(find(cart, "夏威", R.id.checkbox));

        // 2 -> 3 of goods 18 (stock 3): the server takes it, the total and the badge follow
        click(find(cart, "手机", R.id.btnAdd));
        // The test waits until the add button is enabled again before reading the new state.
        waitUntil(() -> find(cart, "手机", R.id.btnAdd).isEnabled());
        String three = "良品[ ]:夏威[ ]1,碧根[x]1|优选[x]:手机[x]3|全选[ ]￥105.50 去结算(4)";
        // With 夏威 unchecked, the total is 45.80 + 3 × 19.90 = 105.50, and the count is 1+3 = 4.
        assertEquals(three, shown(cart));
        // The badge counts every piece, checked or not: 1+1+3.
        assertEquals("5", AppDriver.badge(detail));
        // no further than the stock, no lower than 1
        click(find(cart, "手机", R.id.btnAdd));
        click(find(cart, "夏威", R.id.btnRemove));
        // Unchanged: goods 18 is already at its stock of 3, and 夏威 is at 1, so neither click moves
        // a quantity.
        assertEquals(three, shown(cart));
        driver.close(cart);
        click(detail, R.id.btnShoppingCart);
        ShoppingCartActivity again = driver.follow(detail);
        waitUntil(() -> shown(again).equals(three));

        // edit mode deletes the checked lines after confirmation
        click(again, R.id.btnEdit);
        // Edit mode turns the commit button into delete, keeping the count of checked pieces.
        assertTrue(shown(again).endsWith("删除(4)"));
        click(again, R.id.btnCommit);
        Dialog confirm = latestDialog();
        assertEquals("确认删除选中的购物车选项吗？", ((TextView) confirm.findViewById(R.id.tvTipsText)).getText().toString());
        click(confirm.findViewById(R.id.btnConfirm));
        // The checked lines 碧根 and 手机 are gone, and with them the whole 优选 group; the unchecked 夏威
        // stays.
        waitUntil(() -> shown(again).equals("良品[ ]:夏威[ ]1|全选[ ]￥0.00 删除(0)"));
        assertTrue(ShadowToast.showedToast("删除成功"));
        // Only 夏威's single piece is left, so the badge drops to 1.
        waitUntil(() -> "1".equals(AppDriver.badge(detail)));
        // The second click on btnEdit leaves edit mode, so btnCommit checks out again.
        click(again, R.id.btnEdit);

        // checkout takes the checked lines
        click(find(again, "夏威", R.id.btnAdd));
        waitUntil(() -> find(again, "夏威", R.id.btnAdd).isEnabled());
        click(again, R.id.checkAll);
        // Two of 夏威 at 39.90 make 79.80, with 2 pieces.
        assertEquals("良品[x]:夏威[x]2|全选[x]￥79.80 去结算(2)", shown(again));
        click(again, R.id.btnCommit);
        ConfirmOrderActivity order = driver.follow(again);
        String texts = texts(order);
        assertTrue(texts, texts.contains("良品小铺\n夏威夷果 奶油味 500g") && texts.contains("x2") && texts.contains("￥79.80"));
    }
}
