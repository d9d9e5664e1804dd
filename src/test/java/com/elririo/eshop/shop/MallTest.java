package com.elririo.eshop.shop;

import static com.elririo.eshop.AppDriver.click;
import static com.elririo.eshop.AppDriver.texts;
import static com.elririo.eshop.AppDriver.waitUntil;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.*;

import com.elririo.core.utils.ViewUtil;
import com.elririo.core.wedget.EShopPagerView;
import com.elririo.core.wedget.InnerViewPager;
import com.elririo.eshop.AppDriver;
import com.elririo.eshop.R;
import com.elririo.eshop.api.bean.Goods;
import com.elririo.eshop.ui.activity.*;
import com.elririo.eshop.ui.fragment.MallFragment;

import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The mall home in MainActivity's first tab. */
@RunWith(RobolectricTestRunner.class)
public class MallTest {
    @Rule
    public final AppDriver driver = new AppDriver();

    @Test
    public void floorsInOrderAndEachGoesWhereItsUrlSays() {
        MainActivity main = driver.launch(MainActivity.class);
        RecyclerView home = main.findViewById(R.id.contentMall).findViewById(R.id.recyclerView);
        waitUntil(() -> home.getAdapter() != null);
        assertEquals(6, home.getAdapter().getItemCount());
        assertTrue(texts(row(home, 1)).startsWith("坚果炒货\n饼干糕点\n"));
        assertTrue(texts(row(home, 2)).startsWith("- 今日热卖 -"));
        AppDriver.waitForPicture(row(home, 2).findViewById(R.id.ivLeft)); // served by the shop
        assertTrue(texts(row(home, 3)).startsWith("- 新品推荐 -\n更多 >\n夏威夷果 奶油味 500g\n￥39.90\n"));
        // Two goods a row; only the last row shows the end line.
        assertEquals("- 热销爆款 -\n更多 >\n开心果 原色 500g\n￥49.90\n纸皮核桃 1000g\n￥32.80\n", texts(row(home, 4)));
        assertTrue(texts(row(home, 5)).matches("- 限时特价 -\n(?s).*- 已经到底了 -\n"));

        // Banner page 2 (goods-15): a finger down and up on the screen reaches the pager.
        InnerViewPager pager = (InnerViewPager) ((ViewGroup) row(home, 0)).getChildAt(0);
        pager.setCurrentItem(1, false);
        int[] at = new int[2];
        pager.getLocationInWindow(at);
        long t = SystemClock.uptimeMillis();
        main.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, at[0] + 50, at[1] + 50, 0));
        main.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, at[0] + 50, at[1] + 50, 0));
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(GoodsDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(15, detail.getIntExtra(GoodsDetailActivity.EXTRA_GOODS_ID, 0));

        // Entrance cat-111 opens the category's 16 goods; entrance http opens the web page.
        View entrances = row(home, 1);
        click(item(entrances, "坚果炒货"));
        assertEquals(16, listed(driver.follow(main)));
        click(item(entrances, "服务中心"));
        Intent web = shadowOf(main).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://www.shop.example/help_content.html?articleid=35", web.getStringExtra(WebViewActivity.EXTRA_URL));

        // Hot block top right: tag-2, six goods.
        click(row(home, 2).findViewById(R.id.ivRightTop));
        assertEquals(6, listed(driver.follow(main)));

        // A recommend row's goods opens its detail; "more" on the last row opens tag 3's four goods.
        click(item(row(home, 3), "夏威夷果 奶油味 500g"));
        Goods goods = (Goods) shadowOf(main).getNextStartedActivity().getSerializableExtra(GoodsDetailActivity.EXTRA_GOODS);
        assertEquals(1, goods.getGoods_id());
        click(row(home, 5).findViewById(R.id.tvMore));
        assertEquals(4, listed(driver.follow(main)));

        click(main, R.id.tvSearch);
        assertEquals(SearchActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void homeCachedForNextStartRefreshedByPullAndTopBarFadesIn() {
        // How many floors each new home shows when its view is made, before any answer (-1: none).
        List<Integer> atStart = new ArrayList<>();
        AppDriver.watchFragmentViews((f, v) -> {
            RecyclerView.Adapter<?> shown = ((RecyclerView) v.findViewById(R.id.recyclerView)).getAdapter();
            if (f instanceof MallFragment) atStart.add(shown == null ? -1 : shown.getItemCount());
        });
        MainActivity first = driver.launch(MainActivity.class);
        waitUntil(() -> first.findViewById(R.id.topBar).isShown());
        driver.close(first);
        MainActivity main = driver.launch(MainActivity.class);
        assertEquals("[-1, 6]", atStart.toString());
        View topBar = main.findViewById(R.id.topBar), border = main.findViewById(R.id.topBarBorder);
        assertTrue(topBar.isShown());

        // A pull reloads the home and stops the spinner.
        SwipeRefreshLayout refresh = main.findViewById(R.id.contentMall).findViewById(R.id.refreshLayout);
        waitUntil(() -> !refresh.isRefreshing());
        AppDriver.pull(refresh);
        waitUntil(() -> !refresh.isRefreshing());

        RecyclerView home = main.findViewById(R.id.contentMall).findViewById(R.id.recyclerView);
        assertEquals(6, home.getAdapter().getItemCount());
        home.scrollBy(0, ViewUtil.dpToPx(75));
        assertEquals(Color.argb(127, 255, 255, 255), ((ColorDrawable) topBar.getBackground()).getColor());
        assertFalse(border.isShown());
        home.scrollBy(0, ViewUtil.dpToPx(100));
        assertEquals(Color.WHITE, ((ColorDrawable) topBar.getBackground()).getColor());
        assertTrue(border.isShown());
        home.scrollBy(0, -ViewUtil.dpToPx(175));
        assertEquals(0, Color.alpha(((ColorDrawable) topBar.getBackground()).getColor()));
        assertFalse(border.isShown());

        // The banner turns every 3 s, on again after a stop and a new start.
        EShopPagerView banner = (EShopPagerView) row(home, 0);
        InnerViewPager pages = (InnerViewPager) banner.getChildAt(0);
        banner.stopScroll();
        banner.startScroll();
        int twoOn = (pages.getCurrentItem() + 2) % 3;
        waitUntil(() -> pages.getCurrentItem() == twoOn);
    }

    /** The floor at the position, scrolled into view. */
    private static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        AppDriver.idle();
        return list.getLayoutManager().findViewByPosition(position);
    }

    /** How many goods a list screen shows once its first page arrived. */
    private static int listed(Activity listScreen) {
        RecyclerView list = listScreen.findViewById(R.id.recyclerView);
        waitUntil(() -> list.getAdapter() != null);
        return list.getAdapter().getItemCount();
    }

    /** The item (a row of the innermost list) showing the text. */
    private static View item(View root, String text) {
        ArrayList<View> found = new ArrayList<>();
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        View item = found.get(0);
        while (!(item.getParent() instanceof RecyclerView)) item = (View) item.getParent();
        return item;
    }
}
