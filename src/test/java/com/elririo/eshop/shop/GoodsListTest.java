/*
 * Robolectric tests of the goods list screen when it is started by category, tag or keyword. open
 * launches a bare activity, lets one of GoodsListActivity's start methods start the list from it,
 * and waits for the first load to stop refreshing. sortBy taps a sort button and waits for a new
 * adapter, because each sort replaces the adapter. shown reads the names the list binds, and ids
 * turns expected goods ids into those names through NAMES. The category test follows the up and
 * down toggle of the price arrow, pages of sixteen, the end of data, a pull-to-refresh that keeps
 * the sort, and the tap that opens a detail.
 */
package com.elririo.eshop.shop;

import static com.elririo.eshop.AppDriver.click;
import static com.elririo.eshop.AppDriver.waitUntil;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.elririo.eshop.AppDriver;
import com.elririo.eshop.R;
import com.elririo.eshop.api.bean.Goods;
import com.elririo.eshop.ui.activity.GoodsDetailActivity;
import com.elririo.eshop.ui.activity.GoodsListActivity;

import java.util.*;
import java.util.function.Consumer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The goods list by category, tag or keyword. */
@RunWith(RobolectricTestRunner.class)
public class GoodsListTest {
    @Rule
    public final AppDriver driver = new AppDriver();

    @Test
    public void categorySortsPagesOfSixteenRefreshesAndOpensDetail() {
        GoodsListActivity screen = open(from -> GoodsListActivity.startByCat(from, 111));
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        // Before any sort, the first page of category 111 holds sixteen goods in id order.
        assertEquals(ids(1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16), shown(list));

        // Default sort lists ids from 17 down and shows the down arrow. The page still holds
        // sixteen, so goods 1 drops to the next page.
        assertEquals(ids(17, 16, 15, 14, 13, 12, 11, 10, 9, 8, 7, 6, 5, 4, 3, 2), sortBy(list, screen, R.id.radioDef));
        assertEquals(R.drawable.arrow_down, arrow(screen, R.id.radioDef));
        // The first price tap sorts ascending with the up arrow, and the default button's arrow
        // goes back to neutral.
        assertEquals(ids(14, 8, 13, 9, 16, 11, 12, 4, 6, 5, 1, 10, 2, 3, 7, 15), sortBy(list, screen, R.id.radioPrice));
        assertEquals(R.drawable.arrow_up, arrow(screen, R.id.radioPrice));
        assertEquals(R.drawable.arrow_default, arrow(screen, R.id.radioDef));
        List<String> priceDown = ids(17, 15, 7, 3, 2, 10, 1, 5, 6, 4, 12, 11, 16, 9, 13, 8);
        // A second tap on the same price button flips to descending, from goods 17 down to goods
        // 8.
        assertEquals(priceDown, sortBy(list, screen, R.id.radioPrice));
        assertEquals(R.drawable.arrow_down, arrow(screen, R.id.radioPrice));

        AppDriver.scrollToEnd(list);
        // The second page holds the one goods left, 14, which is appended to make seventeen.
        waitUntil(() -> list.getAdapter().getItemCount() == 17);
        List<String> both = new ArrayList<>(priceDown);
        both.addAll(ids(14));
        assertEquals(both, shown(list));
        AppDriver.allowToast();
        // Scrolling past the last page adds nothing and shows the end-of-data toast.
        AppDriver.scrollToEnd(list);
        assertTrue(ShadowToast.showedToast("没有更多数据了"));
        assertEquals(17, list.getAdapter().getItemCount());

        SwipeRefreshLayout refresh = screen.findViewById(R.id.refreshLayout);
        // Keeping the old adapter lets the wait tell that the refresh reloaded by the new adapter,
        // not just by the spinner.
        RecyclerView.Adapter<?> before = list.getAdapter();
        AppDriver.pull(refresh);
        waitUntil(() -> list.getAdapter() != before && !refresh.isRefreshing());
        // The refresh brings back only the first page, still in descending price order.
        assertEquals(priceDown, shown(list));

        // Sorting by sales resets the price arrow to neutral.
        assertEquals(ids(8, 6, 3, 15, 11, 1, 9, 2, 10, 4, 17, 13, 5, 12, 16, 14), sortBy(list, screen, R.id.radioBuyNum));
        assertEquals(R.drawable.arrow_default, arrow(screen, R.id.radioPrice));

        // Scrolling to the top and idling lays out position 1, so findViewByPosition can return
        // it.
        list.scrollToPosition(0);
        AppDriver.idle();
        click(list.getLayoutManager().findViewByPosition(1));
        Goods goods = (Goods) shadowOf(screen).getNextStartedActivity().getSerializableExtra(GoodsDetailActivity.EXTRA_GOODS);
        // In the sales order the second row is goods 6, whose Goods object travels in the detail
        // intent.
        assertEquals(6, goods.getGoods_id());
    }

    @Test
    public void tagAndKeywordListsSortByPrice() {
        GoodsListActivity byTag = open(from -> GoodsListActivity.startByTag(from, 2));
        // Tag 2 lists six goods and keyword "手机" lists three, each sorted ascending by price after
        // one tap.
        assertEquals(ids(18, 20, 6, 10, 3, 17), sortBy(byTag.findViewById(R.id.recyclerView), byTag, R.id.radioPrice));
        GoodsListActivity byKey = open(from -> GoodsListActivity.startByKeyword(from, "手机"));
        assertEquals(ids(18, 20, 19), sortBy(byKey.findViewById(R.id.recyclerView), byKey, R.id.radioPrice));
    }

    @Test
    public void emptyCategoryShowsTheEmptyShelf() {
        GoodsListActivity screen = open(from -> GoodsListActivity.startByCat(from, 122));
        TextView state = screen.findViewById(R.id.tvState);
        waitUntil(() -> state.getText().toString().startsWith("货架空了"));
        assertEquals("货架空了，您可以点我刷新\n或者搜索其他哦~！", state.getText().toString());
        assertTrue(state.isShown());
        // While the empty state shows, the refresh layout is hidden.
        assertFalse(screen.findViewById(R.id.refreshLayout).isShown());
        // Clearing the text makes the next wait pass only when the reload writes it again.
        state.setText(""); // a tap reloads the list, which writes the text again
        click(state);
        waitUntil(() -> state.getText().toString().startsWith("货架空了"));
    }

    /**
     * Goods names are listed by id, so index = id - 1; goods 18 is "手机数据线 Type-C 1米".
     */
    private static final String[] NAMES = {"夏威夷果 奶油味 500g", "碧根果 椒盐味 500g", "开心果 原色 500g",
            "盐焗腰果 250g", "巴旦木 奶香味 500g", "纸皮核桃 1000g", "东北松子 250g", "五香瓜子 500g", "香酥花生 500g",
            "东北榛子 500g", "迁西板栗仁 500g", "大杏仁 250g", "兰花豆 500g", "多味青豆 500g", "每日坚果 25g×30袋",
            "南瓜子 500g", "混合坚果礼盒 1200g", "手机数据线 Type-C 1米", "手机快充充电器 20W", "手机支架 桌面款"};

    private static List<String> ids(Integer... goodsIds) {
        List<String> names = new ArrayList<>();
        // An id outside 1 to 20 throws ArrayIndexOutOfBoundsException.
        for (int id : goodsIds) names.add(NAMES[id - 1]);
        return names;
    }

    /** Opens the list the way the app's screens start it, once its first answer arrived. */
    private GoodsListActivity open(Consumer<Activity> start) {
        // A plain Activity serves as the starting screen that the start methods need.
        Activity from = driver.launch(Activity.class);
        start.accept(from);
        GoodsListActivity screen = driver.follow(from);
        // The first load is done when the refresh spinner stops.
        waitUntil(() -> !((SwipeRefreshLayout) screen.findViewById(R.id.refreshLayout)).isRefreshing());
        return screen;
    }

    /** The names of all the goods the grid holds, as it binds them. */
    private static List<String> shown(RecyclerView list) {
        return AppDriver.rows(list, R.id.tvName);
    }

    /** Taps a sort button and returns the goods of the new first page. */
    private static List<String> sortBy(RecyclerView list, Activity screen, int button) {
        RecyclerView.Adapter<?> before = list.getAdapter();
        click(screen, button);
        // Because each sort builds a new adapter, the wait ends once the new order's first page is
        // bound.
        waitUntil(() -> list.getAdapter() != before);
        return shown(list);
    }

    /** The picture a sort button shows on its right. */
    private static int arrow(Activity screen, int button) {
        // Index 2 of getCompoundDrawables is the right-hand drawable, and the shadow reports the
        // resource it was built from.
        return shadowOf(((TextView) screen.findViewById(button)).getCompoundDrawables()[2]).getCreatedFromResId();
    }
}
