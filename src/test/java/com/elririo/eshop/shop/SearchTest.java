/*
 * Drives the search screen under Robolectric. It checks the hot keyword list and the button whose
 * label follows the field's text, then runs a search into the goods list. It then records enough
 * keywords to overflow the history and reopens the screen to check that only the ten newest are
 * kept, with a repeat moved to the top. Clearing the history asks first and empties it for later
 * launches, and the cancel label closes an empty screen. setUp must run before the first launch so
 * each test works on its own database.
 */
package com.elririo.eshop.shop;

import static com.elririo.eshop.AppDriver.click;
import static com.elririo.eshop.AppDriver.waitUntil;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.elririo.eshop.AppDriver;
import com.elririo.eshop.R;
import com.elririo.eshop.db.EShopDaoManager;
import com.elririo.eshop.db.ctrler.SearchHistoryDBController;
import com.elririo.eshop.ui.activity.GoodsListActivity;
import com.elririo.eshop.ui.activity.SearchActivity;

import java.lang.reflect.Field;
import java.util.*;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Search (hot keywords, history, the cancel/search button). */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {
    /**
     * Shared driver that launches, follows and closes every activity this test opens.
     */
    @Rule
    public final AppDriver driver = new AppDriver();

    @Before
    public void setUp() throws ReflectiveOperationException {
        // The database singletons outlive each test's application: open this test's own database.
        for (Class<?> c : new Class<?>[]{SearchHistoryDBController.class, EShopDaoManager.class}) {
            // EShopDaoManager keeps its singleton in a field named mInstance and
            // SearchHistoryDBController in one named instance; a wrong name throws
            // NoSuchFieldException and fails setup.
            Field f = c.getDeclaredField(c == EShopDaoManager.class ? "mInstance" : "instance");
            f.setAccessible(true);
            // The target object is null because both fields are static; writing null drops the
            // held singleton.
            f.set(null, null);
        }
    }

    @Test
    public void hotKeywordsHistoryOfTenNewestAndClearingAsksFirst() {
        SearchActivity search = driver.launch(SearchActivity.class);
        RecyclerView hot = search.findViewById(R.id.hotList);
        // Rows are read only once the list has an adapter, so the check does not race the loading
        // of the hot keywords.
        waitUntil(() -> hot.getAdapter() != null);
        assertEquals(Arrays.asList("坚果", "手机", "开心果", "炒锅", "鼠标"), AppDriver.rows(hot, R.id.tvHotSearch));
        TextView btn = search.findViewById(R.id.btn);
        EditText field = search.findViewById(R.id.etSearch);
        // With the field empty the button shows the cancel label. Typing switches it to the search
        // label and emptying the field switches it back, so the label follows every change of
        // text.
        assertEquals("取消", btn.getText().toString());
        field.setText("手机");
        assertEquals("搜索", btn.getText().toString());
        field.setText("");
        assertEquals("取消", btn.getText().toString());

        field.setText("手机");
        click(btn);
        // A search with text starts the goods list, and follow takes that started activity so its
        // results can be read.
        GoodsListActivity list = driver.follow(search);
        RecyclerView goods = list.findViewById(R.id.recyclerView);
        waitUntil(() -> goods.getAdapter() != null);
        // Each expected name contains the searched keyword, in this order.
        assertEquals(Arrays.asList("手机数据线 Type-C 1米", "手机快充充电器 20W", "手机支架 桌面款"), AppDriver.rows(goods, R.id.tvName));
        driver.close(list);

        // k1 to k9 together with 手机 and the hot keyword 坚果 make eleven distinct keywords, one more
        // than the history keeps, so the oldest, k1, must drop out.
        for (int i = 1; i <= 9; i++) {
            field.setText("k" + i);
            click(btn);
        }
        // Drops the intents the nine searches queued, so the next check sees only the one started
        // by the hot keyword tap.
        shadowOf(search).clearNextStartedActivities();
        click(hot.getLayoutManager().findViewByPosition(0)); // 坚果
        // A hot keyword tap also opens the goods list and is recorded in history, second newest in
        // the expected list below.
        assertTrue(shadowOf(search).getNextStartedActivity().getComponent().getClassName().endsWith("GoodsListActivity"));
        // Searching 手机 again must move it to the top rather than add a second entry.
        field.setText("手机");
        click(btn);
        driver.close(search);

        // Opened again: the ten newest (k1 is gone), the repeated keyword once and on top.
        SearchActivity again = driver.launch(SearchActivity.class);
        RecyclerView history = again.findViewById(R.id.historyList);
        List<String> expected = Arrays.asList("手机", "坚果", "k9", "k8", "k7", "k6", "k5", "k4", "k3", "k2");
        assertEquals(expected, AppDriver.rows(history, R.id.tvKey));

        TextView clear = again.findViewById(R.id.tvCleanHistory);
        click(clear);
        Dialog ask = AppDriver.latestDialog();
        assertEquals("确定要清除搜索历史记录吗？", ((TextView) ask.findViewById(R.id.tvTipsText)).getText().toString());
        // Cancelling the dialog must leave every entry in place.
        click(ask.findViewById(R.id.btnCancel));
        assertEquals(expected, AppDriver.rows(history, R.id.tvKey));
        click(clear);
        click(AppDriver.latestDialog().findViewById(R.id.btnConfirm));
        // After confirming, the list has no adapter and the clear link is hidden, rather than an
        // empty list being shown.
        assertNull(history.getAdapter());
        assertFalse(clear.isShown());
        driver.close(again);

        SearchActivity third = driver.launch(SearchActivity.class);
        // A fresh launch shows the same empty state, so clearing reached the stored history and
        // not only the view.
        assertNull(((RecyclerView) third.findViewById(R.id.historyList)).getAdapter());
        assertFalse(third.findViewById(R.id.tvCleanHistory).isShown());
        click(third, R.id.btn); // 取消 with the field empty
        // isFinishing shows the screen closed itself instead of starting a search.
        assertTrue(third.isFinishing());
    }
}
