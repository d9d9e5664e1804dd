/*
 * Robolectric tests that drive MainActivity's category tab through the AppDriver rule. Each test
 * opens the tab with openCategoryTab and waits for the sub-category list to get an adapter. It
 * then reads texts or taps views that the lookup helpers find: list, strip, tab and item. The
 * first test checks the three top tabs, the swap of children when a tab is tapped, the
 * three-per-row grid and the goods list a sub-category opens. The second test checks that a later
 * start shows cached tabs before any answer.
 */
package com.elririo.eshop.shop;

import static com.elririo.eshop.AppDriver.click;
import static com.elririo.eshop.AppDriver.texts;
import static com.elririo.eshop.AppDriver.waitUntil;
import static org.junit.Assert.*;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.*;

import com.elririo.core.wedget.BottomNavigationViewEx;
import com.elririo.eshop.AppDriver;
import com.elririo.eshop.R;
import com.elririo.eshop.ui.activity.MainActivity;
import com.elririo.eshop.ui.fragment.CateFragment;

import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The category tab (CateFragment). */
@RunWith(RobolectricTestRunner.class)
public class CategoryTest {
    @Rule
    public final AppDriver driver = new AppDriver();

    @Test
    public void tabsShowChildrenInSectionsAndSubCategoryOpensItsGoods() {
        MainActivity main = openCategoryTab();
        // The adapter is set only once the category answer arrives, so reading texts before this
        // would see an empty list.
        waitUntil(() -> list(main).getAdapter() != null);
        assertEquals("食品饮料\n数码电子\n家居生活\n", texts(main.findViewById(R.id.tabLayout)));
        // At start only the first tab's children are listed, with section headers and
        // sub-categories in one text run.
        assertEquals("休闲零食\n坚果炒货\n饼干糕点\n酒水饮料\n茶饮\n咖啡\n", texts(list(main)));

        click(tab(main, 1));
        // The wait compares the whole text, so it passes only after the second tab's children have
        // replaced the first tab's.
        waitUntil(() -> texts(list(main)).equals("手机配件\n数据线\n充电器\n手机支架\n电脑外设\n鼠标\n键盘\n"));
        // Three sub-categories a row.
        View cable = item(main, "数据线"), charger = item(main, "充电器"), stand = item(main, "手机支架");
        // An equal top for the first and third items puts them in one row, and the left order
        // checked next gives three per row.
        assertEquals(cable.getTop(), stand.getTop());
        assertTrue(cable.getLeft() < charger.getLeft() && charger.getLeft() < stand.getLeft());

        click(stand);
        // follow hands back the activity the tap started, and its list fills only after the goods
        // answer arrives.
        RecyclerView goods = driver.follow(main).findViewById(R.id.recyclerView);
        waitUntil(() -> goods.getChildCount() > 0);
        assertEquals("手机支架 桌面款\n￥25.90\n", texts(goods));
    }

    @Test
    public void topCategoriesCachedForNextStart() {
        // How many tabs each new category tab shows when its view is made, before any answer.
        List<Integer> atStart = new ArrayList<>();
        // The watcher sees each fragment view as it is made, so it records the tab count before
        // any answer. Non-category fragments add nothing, and a hidden tab layout counts as 0.
        AppDriver.watchFragmentViews((f, v) -> {
            View tabs = v.findViewById(R.id.tabLayout);
            if (f instanceof CateFragment) atStart.add(tabs.getVisibility() == View.VISIBLE ? strip(tabs).getChildCount() : 0);
        });
        MainActivity first = openCategoryTab();
        waitUntil(() -> list(first).getAdapter() != null);
        // Closing the first activity makes the second launch build a fresh tab that can only show
        // tabs from what the first start left behind.
        driver.close(first);
        MainActivity main = openCategoryTab();
        // The first start has nothing cached and shows no tabs, while the second shows all three
        // at once.
        assertEquals("[0, 3]", atStart.toString());

        // Once the answer has drawn the tabs again, choosing one still loads its children.
        waitUntil(() -> list(main).getAdapter() != null);
        AppDriver.idle();
        click(tab(main, 2));
        // startsWith checks only the head of the third tab's children.
        waitUntil(() -> texts(list(main)).startsWith("厨房用具\n炒锅\n刀具\n家纺\n"));
    }

    private MainActivity openCategoryTab() {
        MainActivity main = driver.launch(MainActivity.class);
        // Bottom navigation index 1 is the category tab; index 0 holds the mall home.
        click(((BottomNavigationViewEx) main.findViewById(R.id.navigation)).getBottomNavigationItemView(1));
        return main;
    }

    private static RecyclerView list(Activity main) {
        // The lookup is scoped to contentCate because other tabs hold a view with the same
        // recyclerView id.
        return main.findViewById(R.id.contentCate).findViewById(R.id.recyclerView);
    }

    /** The vertical tab layout's column of tabs. */
    private static ViewGroup strip(View tabs) {
        // The tab layout's first child holds the tabs, so its children are the tabs in position
        // order.
        return (ViewGroup) ((ViewGroup) tabs).getChildAt(0);
    }

    private static ViewGroup tab(Activity main, int position) {
        // Positions start at zero, so 1 is the second tab and 2 the third.
        return (ViewGroup) strip(main.findViewById(R.id.tabLayout)).getChildAt(position);
    }

    /** The sub-category item showing the name. */
    private static View item(Activity main, String name) {
        ArrayList<View> found = new ArrayList<>();
        list(main).findViewsWithText(found, name, View.FIND_VIEWS_WITH_TEXT);
        // The match is the text view inside a sub-category item, and its parent is the item view
        // whose position and click matter. get(0) throws if no view shows the name.
        return (View) found.get(0).getParent();
    }
}
