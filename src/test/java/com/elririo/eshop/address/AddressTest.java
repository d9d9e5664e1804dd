/*
 * Drives the address screens end to end through AppDriver, a JUnit rule that logs in, launches and
 * follows activities, and waits for asynchronous work. The tests cover the address list, the add
 * and edit form with its level-by-level region picker, and the address choice on the order
 * confirmation screen. The private helpers chain together: add clicks the list's add button,
 * follows to the form, calls fill, and then calls save. It then waits for the list to gain one
 * row, so each call leaves the list reloaded with the new address. Row and text lookups go through
 * the window's decor view, so the same helpers serve activities and dialogs.
 */
package com.elririo.eshop.address;

import static com.elririo.eshop.AppDriver.click;
import static com.elririo.eshop.AppDriver.latestDialog;
import static com.elririo.eshop.AppDriver.texts;
import static com.elririo.eshop.AppDriver.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.elririo.eshop.AppDriver;
import com.elririo.eshop.R;
import com.elririo.eshop.api.bean.Address;
import com.elririo.eshop.mvp.model.ShippingModel;
import com.elririo.eshop.ui.activity.AddAddressActivity;
import com.elririo.eshop.ui.activity.AddressListActivity;
import com.elririo.eshop.ui.activity.ConfirmOrderActivity;

import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AddressTest {
    /**
     * TIANHE goes down four levels to a town, while HAIZHU stops at a district, which is used to
     * check picks that end after three levels.
     */
    private static final String[] TIANHE = {"广东省", "广州市", "天河区", "石牌街道"};
    private static final String[] HAIZHU = {"广东省", "广州市", "海珠区"};

    @Rule
    public final AppDriver driver = new AppDriver();

    @Before
    public void setUp() {
        // Each test starts logged in before any screen is launched.
        driver.logIn();
    }

    /** Add (twice), set default, edit, delete after confirmation; the list reloads each time. */
    @Test
    public void addressListAddsSetsDefaultEditsAndDeletes() {
        AddressListActivity list = driver.launch(AddressListActivity.class);
        // Waiting for the empty-data text makes sure the first load is done, so the row-count
        // baseline that add reads is 0 and not a list still loading.
        waitUntil(() -> texts(list).contains("没有相关数据"));
        // A null label clicks no radio button; the first row later shows the company label, which
        // is what the form keeps when no label is picked.
        add(list, "张三", "13912345678", TIANHE, "天河路1号", null);
        add(list, "李四", "13700001111", HAIZHU, "江南大道2号", R.id.ratioSchool);
        assertEquals(2, rows(list).getChildCount());
        // the server's default (the first address) comes first
        String first = texts(row(list, 0));
        // The phone number is masked in the middle (13912345678 becomes 139****5678). The region
        // names are joined by single spaces, and two spaces come before the street.
        assertTrue(first, first.contains("张三") && first.contains("139****5678") && first.contains("公司")
                && first.contains("广东省 广州市 天河区 石牌街道  天河路1号") && first.contains("默认地址"));
        String second = texts(row(list, 1));
        assertTrue(second, second.contains("137****1111") && second.contains("学校")
                && second.contains("广东省 广州市 海珠区  江南大道2号") && second.contains("设为默认"));

        // Checking the second row's default box moves that address to the top once the list
        // reloads, so the test waits for 李四 to reach row 0.
        click(row(list, 1).findViewById(R.id.checkDef));
        waitUntil(() -> texts(row(list, 0)).contains("李四"));
        assertTrue(texts(row(list, 0)).contains("默认地址"));
        assertTrue(texts(row(list, 1)).contains("设为默认"));

        // edit opens the form filled in with the address
        click(row(list, 1).findViewById(R.id.btnEdit));
        // After the default changed, 张三 sits in row 1, so the edit form opens with that address.
        AddAddressActivity edit = driver.follow(list);
        assertEquals("张三", text(edit, R.id.etName));
        assertEquals("13912345678", text(edit, R.id.etPhone));
        assertEquals("广东省 广州市 天河区 石牌街道", text(edit, R.id.tvRegions));
        assertEquals("天河路1号", text(edit, R.id.etAddress));
        assertTrue(((RadioButton) edit.findViewById(R.id.ratioCompany)).isChecked());
        // The default box is unchecked because 张三 lost the default in the step above.
        assertFalse(((CheckBox) edit.findViewById(R.id.checkDef)).isChecked());
        // a region without towns ends the pick at three levels and drops the old town
        ((EditText) edit.findViewById(R.id.etName)).setText("张三丰");
        click(edit, R.id.tvRegions);
        // The three HAIZHU names are tapped in the picker dialog; the district has no towns, so
        // the pick closes at that level.
        for (String region : HAIZHU) AppDriver.tapRegion(latestDialog().getWindow().getDecorView(), region);
        assertEquals("广东省 广州市 海珠区", text(edit, R.id.tvRegions));
        save(edit, list);
        assertTrue(ShadowToast.showedToast("修改收货地址成功"));
        waitUntil(() -> texts(row(list, 1)).contains("张三丰"));
        // The street text is kept from the old address, while the region now ends at the district
        // with no town.
        assertTrue(texts(row(list, 1)).contains("广东省 广州市 海珠区  天河路1号"));

        // cancelling the confirmation keeps the address; confirming deletes it
        click(row(list, 0).findViewById(R.id.btnDel));
        Dialog tips = latestDialog();
        assertEquals("确定要删除当前地址吗？", text(tips.getWindow().getDecorView(), R.id.tvTipsText));
        click(tips.findViewById(R.id.btnCancel));
        // latestDialog still being the tips dialog shows that cancelling opened no further dialog.
        assertSame("no request after cancel", tips, latestDialog());
        click(row(list, 0).findViewById(R.id.btnDel));
        click(latestDialog().findViewById(R.id.btnConfirm));
        waitUntil(() -> rows(list).getChildCount() == 1);
        assertTrue(ShadowToast.showedToast("删除成功"));
        assertTrue(texts(row(list, 0)).contains("张三丰"));
    }

    /** Scrolling a long list down and back binds rows anew and leaves the default as it is. */
    @Test
    public void scrollingALongListSetsNoDefault() {
        // The twelve addresses are saved straight through ShippingModel before the list opens, so
        // the first load brings them all at once. Each save is awaited before the next, so they
        // are stored in order.
        ShippingModel shipping = new ShippingModel();
        for (int i = 0; i < 12; i++) {
            Address address = new Address();
            address.setName("收货人" + i);
            // The numbers run from 13900000010 to 13900000021, eleven digits each.
            address.setMobile("139000000" + (10 + i));
            address.setProvince("广东省");
            address.setAddr("天河路" + i + "号");
            AtomicBoolean saved = new AtomicBoolean();
            shipping.addAddress(address).subscribe(answer -> saved.set(answer.isSuccess()));
            waitUntil(saved::get);
        }
        AddressListActivity list = driver.launch(AddressListActivity.class);
        waitUntil(() -> rows(list).getChildCount() > 0);
        // Scrolling down and back rebinds rows. Any dialog shown meanwhile would raise this count,
        // and the assertion reads such a dialog as a set-default request.
        int dialogs = ShadowDialog.getShownDialogs().size();
        AppDriver.scrollToEnd(rows(list));
        AppDriver.scrollTo(rows(list), 0);
        assertEquals("no request to set a default", dialogs, ShadowDialog.getShownDialogs().size());
        // The first saved address stays in row 0, so rebinding did not reorder the list.
        assertTrue(texts(row(list, 0)).contains("收货人0"));
    }

    /**
     * Each missing field is named in turn, the region is picked level by level from the
     * shipped database, a label of one's own wins, and the saved address goes back to the caller.
     */
    @Test
    public void addAddressNamesEachMissingFieldAndReturnsTheSavedAddress() {
        AddAddressActivity add = driver.launch(AddAddressActivity.class);
        // Each refused save names the first missing field, so the checks run in order: name,
        // phone, region, then the detailed address.
        assertSaveRefused(add, "请输入收货人姓名");
        ((EditText) add.findViewById(R.id.etName)).setText("王五");
        assertSaveRefused(add, "请输入收货人联系方式");
        ((EditText) add.findViewById(R.id.etPhone)).setText("13600002222");
        assertSaveRefused(add, "请选择所在地区");

        click(add, R.id.tvRegions);
        View dialog = latestDialog().getWindow().getDecorView();
        // texts joins each text it finds with a newline after it, which is why every expected
        // string ends in a newline.
        assertEquals("广东省\n北京\n浙江省\n江苏省\n四川省\n", texts(rows(dialog)));
        AppDriver.tapRegion(dialog, "广东省");
        assertEquals("广州市\n深圳市\n珠海市\n", texts(rows(dialog)));
        AppDriver.tapRegion(dialog, "广州市");
        assertEquals("天河区\n越秀区\n海珠区\n", texts(rows(dialog)));
        // The tab strip shows each level already picked plus one prompt tab for the next level.
        assertEquals("广东省\n广州市\n请选择\n", texts(dialog.findViewById(R.id.tabLayout)));
        // back on the province tab, another province drops the city picked under the first
        click(tab(dialog, 0));
        assertEquals("广东省\n北京\n浙江省\n江苏省\n四川省\n", texts(rows(dialog)));
        AppDriver.tapRegion(dialog, "浙江省");
        // A different province drops the city tab picked under Guangdong, leaving the province and
        // one prompt.
        assertEquals("浙江省\n请选择\n", texts(dialog.findViewById(R.id.tabLayout)));
        assertEquals("杭州市\n宁波市\n", texts(rows(dialog)));
        AppDriver.tapRegion(dialog, "杭州市");
        AppDriver.tapRegion(dialog, "西湖区");
        assertEquals("北山街道\n灵隐街道\n", texts(rows(dialog)));
        AppDriver.tapRegion(dialog, "灵隐街道");
        // Picking a town, the deepest level, closes the picker and writes the joined names into
        // tvRegions.
        assertFalse(latestDialog().isShowing());
        assertEquals("浙江省 杭州市 西湖区 灵隐街道", text(add, R.id.tvRegions));
        assertSaveRefused(add, "请输入收货详细地址");

        ((EditText) add.findViewById(R.id.etAddress)).setText("北山路3号");
        ((EditText) add.findViewById(R.id.etOtherName)).setText("宿舍");
        // checkDef makes the saved address the default, and saved.isDef() checks it below.
        click(add, R.id.checkDef);
        click(add, R.id.btnSave);
        waitUntil(add::isFinishing);
        assertTrue(ShadowToast.showedToast("添加收货地址成功"));
        assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());
        Address saved = (Address) shadowOf(add).getResultIntent().getSerializableExtra(AddAddressActivity.EXTRA_ADDRESS);
        assertEquals("王五", saved.getName());
        assertEquals("浙江省 杭州市 西湖区 灵隐街道 北山路3号", saved.getFullAddress());
        assertEquals(31, saved.getProvince_id());
        assertEquals(32, saved.getCity_id());
        assertEquals(33, saved.getRegion_id());
        assertEquals(35, saved.getTown_id());
        // The text typed into etOtherName becomes the address name, even though a radio label is
        // also present on the form.
        assertEquals("宿舍", saved.getShipAddressName());
        assertTrue(saved.isDef());
    }

    /**
     * The order's address choice: with no address the order offers to add one, the added one is shown;
     * another is picked from the list in pick mode, where an added one appears too.
     */
    @Test
    public void confirmOrderAddsAndPicksAnAddress() {
        // buyNow(18) opens the order screen for goods 18 directly, with no address yet.
        ConfirmOrderActivity order = driver.buyNow(18);
        View tvAddAddress = order.findViewById(R.id.tvAddAddress);
        // The add-address prompt appears only once the order screen has loaded and found no
        // address.
        waitUntil(() -> tvAddAddress.getVisibility() == View.VISIBLE);

        click(tvAddAddress);
        AddAddressActivity add = driver.follow(order);
        fill(add, "赵六", "13500003333", HAIZHU, "江南西路6号", R.id.ratioHome);
        save(add, order);
        // The returned address hides the prompt and fills llHasAddress. Here the regions and
        // street are joined by a single space, unlike the two spaces in the list rows.
        assertEquals(View.GONE, tvAddAddress.getVisibility());
        assertEquals("赵六\n135****3333\n广东省 广州市 海珠区 江南西路6号\n",
                texts(order.findViewById(R.id.llHasAddress)));

        click(order, R.id.llHasAddress);
        // Clicking the address block opens the list in pick mode, with the already saved 赵六 as its
        // one row.
        AddressListActivity pick = driver.follow(order);
        waitUntil(() -> rows(pick).getChildCount() == 1);
        add(pick, "钱七", "13300004444", TIANHE, "体育西路7号", null);
        // In pick mode the default row shows a 默认 label and not the set-default check box seen in
        // list mode.
        assertEquals("赵六\n135****3333\n默认\n广东省 广州市 海珠区 江南西路6号\n", texts(row(pick, 0)));
        assertEquals("钱七\n133****4444\n广东省 广州市 天河区 石牌街道 体育西路7号\n", texts(row(pick, 1)));
        // Clicking a row in pick mode finishes the list, and returnResult then hands the picked
        // address to the order screen.
        click(row(pick, 1));
        assertTrue(pick.isFinishing());
        driver.returnResult(pick, order);
        assertEquals("钱七\n133****4444\n广东省 广州市 天河区 石牌街道 体育西路7号\n",
                texts(order.findViewById(R.id.llHasAddress)));
    }

    /**
     * Adds one address through the form opened from the list and returns once the reloaded list
     * shows it.
     */
    private void add(AddressListActivity list, String name, String phone, String[] regions, String addr, Integer label) {
        int before = rows(list).getChildCount();
        click(list, R.id.tvAdd);
        AddAddressActivity add = driver.follow(list);
        fill(add, name, phone, regions, addr, label);
        save(add, list);
        // Comparing against the count taken before the click waits for the reload that follows the
        // returned result, not just any redraw.
        waitUntil(() -> rows(list).getChildCount() == before + 1);
    }

    private static void fill(AddAddressActivity add, String name, String phone, String[] regions, String addr, Integer label) {
        AppDriver.fillAddress(add, name, phone, regions, addr);
        // label is the view id of a radio button to click. null leaves whatever label the form
        // starts with.
        if (label != null) click(add, label);
    }

    /** Saves and hands the result back to the screen that opened the form. */
    private void save(AddAddressActivity add, Activity caller) {
        click(add, R.id.btnSave);
        // The result is read only once the form is finishing, so returnResult sees the result set
        // by the save.
        waitUntil(add::isFinishing);
        driver.returnResult(add, caller);
        // The form is closed after its result is handed back, leaving the caller as the current
        // screen.
        driver.close(add);
    }

    /**
     * A refused save shows the expected toast and keeps the form open, so the test can fill the
     * next field and try again.
     */
    private static void assertSaveRefused(AddAddressActivity add, String message) {
        click(add, R.id.btnSave);
        assertEquals(message, ShadowToast.getTextOfLatestToast());
        assertFalse(add.isFinishing());
    }

    private static RecyclerView rows(Activity activity) {
        return rows(activity.getWindow().getDecorView());
    }

    /**
     * The region dialog and the address list both hold their rows under R.id.recyclerView, so one
     * lookup serves both.
     */
    private static RecyclerView rows(View root) {
        return root.findViewById(R.id.recyclerView);
    }

    /**
     * A missing row fails here with its index, rather than as a null pointer in a later
     * findViewById.
     */
    private static View row(Activity activity, int i) {
        View row = rows(activity).getChildAt(i);
        assertNotNull("no row " + i, row);
        return row;
    }

    /**
     * The tab layout's first child is the strip holding the tab views, so child i of that strip is
     * the i-th tab.
     */
    private static View tab(View dialog, int i) {
        return ((ViewGroup) ((ViewGroup) dialog.findViewById(R.id.tabLayout)).getChildAt(0)).getChildAt(i);
    }

    private static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
