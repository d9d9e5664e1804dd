/*
 * Hosts the app's four main tabs (mall, categories, cart, mine) as FrameLayouts switched by a
 * bottom navigation bar. Selecting a tab shows its container, hides the other three, and creates
 * that tab's fragment on the first visit. Cart counts arrive as EventBus events, which update the
 * cart badge and set isUpdateShoppingCart so the cart fragment reloads the next time it is shown
 * or the activity resumes. init registers for events and onDestroy unregisters. The back key must
 * be pressed twice within two seconds to quit.
 */
package com.elririo.eshop.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomNavigationView;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.elririo.core.wedget.BadgeView;
import com.elririo.core.wedget.BottomNavigationViewEx;
import com.elririo.core.wedget.EToast;
import com.elririo.eshop.R;
import com.elririo.eshop.api.bean.CartSummary;
import com.elririo.eshop.config.EShopApp;
import com.elririo.eshop.eventbus.MineNumEvent;
import com.elririo.eshop.eventbus.ShoppingCartNumEvent;
import com.elririo.eshop.mvp.base.BaseObserver;
import com.elririo.eshop.mvp.model.CartModel;
import com.elririo.eshop.ui.EShopActivity;
import com.elririo.eshop.ui.fragment.CateFragment;
import com.elririo.eshop.ui.fragment.MallFragment;
import com.elririo.eshop.ui.fragment.MineFragment;
import com.elririo.eshop.ui.fragment.ShoppingCartFragment;
import com.elririo.eshop.utils.BadgeUtil;
import com.elririo.eshop.utils.PreferencesUtil;

import io.reactivex.disposables.Disposable;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainActivity extends EShopActivity {
    @BindView(R.id.contentMall)
    FrameLayout contentMall;
    @BindView(R.id.contentCate)
    FrameLayout contentCate;
    @BindView(R.id.contentShoppingCart)
    FrameLayout contentShoppingCart;
    @BindView(R.id.contentMine)
    FrameLayout contentMine;

    @BindView(R.id.navigation)
    BottomNavigationViewEx navigation;

    private MallFragment mallFragment;

    private CateFragment cateFragment;

    private ShoppingCartFragment shoppingCartFragment;

    private MineFragment mineFragment;

    private BadgeView badgeCartNo;

    private BadgeView badgeMine;

    private long mExitTime;

    /**
     * 判断购物车数据是否需要更新
     */
    private boolean isUpdateShoppingCart = false;

    /**
     * Each known tab id returns true so the bar marks that item selected; any other id returns
     * false and leaves the selection unchanged.
     */
    private BottomNavigationView.OnNavigationItemSelectedListener navigationListener = new BottomNavigationView.OnNavigationItemSelectedListener() {

        @Override
        public boolean onNavigationItemSelected(@NonNull MenuItem item) {
            switch (item.getItemId()) {
                case R.id.navigation_mall:
                    contentMall.setVisibility(View.VISIBLE);
                    contentCate.setVisibility(View.GONE);
                    contentShoppingCart.setVisibility(View.GONE);
                    contentMine.setVisibility(View.GONE);
                    setTitleText(getResources().getString(R.string.tab_mall));
                    hideToolbar();
                    if (mallFragment == null) {
                        mallFragment = new MallFragment();
                        // commitAllowingStateLoss lets the first-visit transaction go through even
                        // if the activity's state has already been saved, where a plain commit
                        // would throw.
                        getSupportFragmentManager().beginTransaction().replace(contentMall.getId(), mallFragment)
                                .commitAllowingStateLoss();
                    }
                    return true;
                case R.id.navigation_cate:
                    contentMall.setVisibility(View.GONE);
                    contentCate.setVisibility(View.VISIBLE);
                    contentShoppingCart.setVisibility(View.GONE);
                    contentMine.setVisibility(View.GONE);
                    setTitleText(getResources().getString(R.string.tab_cate));
                    hideToolbar();
                    if (cateFragment == null) {
                        cateFragment = new CateFragment();
                        getSupportFragmentManager().beginTransaction().replace(contentCate.getId(), cateFragment)
                                .commitAllowingStateLoss();
                    }
                    return true;
                case R.id.navigation_shopping_cart:
                    contentCate.setVisibility(View.GONE);
                    contentMall.setVisibility(View.GONE);
                    contentShoppingCart.setVisibility(View.VISIBLE);
                    contentMine.setVisibility(View.GONE);
                    setTitleText(getResources().getString(R.string.tab_shopping_cart));
                    hideToolbar();
                    // While logged out, a new cart fragment replaces the old one on every visit.
                    // When logged in and one already exists, it is kept and reloads only if a cart
                    // event arrived since the last visit.
                    if (shoppingCartFragment == null || !EShopApp.loginUser.isLogin()) {
                        shoppingCartFragment = new ShoppingCartFragment();
                        getSupportFragmentManager().beginTransaction().replace(contentShoppingCart.getId(), shoppingCartFragment)
                                .commitAllowingStateLoss();
                    } else {
                        if (isUpdateShoppingCart) {
                            shoppingCartFragment.loadData();
                        }
                    }
                    // The flag is cleared on every cart visit because the shown fragment is now
                    // either new or freshly loaded.
                    isUpdateShoppingCart = false;
                    return true;
                case R.id.navigation_mine:
                    contentCate.setVisibility(View.GONE);
                    contentMall.setVisibility(View.GONE);
                    contentShoppingCart.setVisibility(View.GONE);
                    contentMine.setVisibility(View.VISIBLE);
                    setTitleText(getResources().getString(R.string.tab_mine));
                    hideToolbar();
                    if (mineFragment == null) {
                        mineFragment = new MineFragment();
                        getSupportFragmentManager().beginTransaction().replace(contentMine.getId(), mineFragment)
                                .commitAllowingStateLoss();
                    }
                    return true;
            }
            return false;
        }
    };

    public static void start(Context context) {
        Intent intent = new Intent(context, MainActivity.class);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_main;
    }

    /**
     * The starting title is the mall tab's, the tab that init selects at index 0.
     */
    @Override
    public String getTitleText() {
        return getResources().getString(R.string.tab_mall);
    }

    @Override
    public void init() {
        PreferencesUtil.cancelLeadPage();
        // Binding must come before any use of navigation or the content layouts.
        ButterKnife.bind(this);
        navigation.setOnNavigationItemSelectedListener(navigationListener);

        navigation.enableShiftingMode(false);
        navigation.enableItemShiftingMode(false);
        navigation.setCurrentItem(0);

        // The cart badge sits on bar item 2, the index onNewIntent treats as the cart tab. It
        // exists only if the user is already logged in; otherwise it stays null until onNewIntent
        // finds a logged-in user.
        if (EShopApp.loginUser.isLogin()) {
            badgeCartNo = BadgeUtil.getDefault(navigation.getBottomNavigationItemView(2), EShopApp.loginUser.getCartNum());
        }

        // Registration comes after the badge is set up, so cart and mine events from here on can
        // update the badges.
        EventBus.getDefault().register(this);

        PreferencesUtil.enableRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The mine tab is refreshed on every resume, not only when it is visible.
        if (mineFragment != null)
            mineFragment.updateView();

        // Pending cart changes are reloaded here without clearing the flag, so the next cart tab
        // selection loads again and then clears it.
        if (isUpdateShoppingCart && shoppingCartFragment != null) {
            shoppingCartFragment.loadData();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back shows a toast and records the time when the last recorded press is over 2000 ms
        // old; a second press sooner finishes and ends the process. Example: a press at 10000 ms
        // records; a press at 11500 (diff 1500) exits; a press at 12500 instead (diff 2500) only
        // toasts again. Other keys go to the default handling.
        if(keyCode == KeyEvent.KEYCODE_BACK){
            if(System.currentTimeMillis() - mExitTime > 2000){
                EToast.s("再按一次退出" + getString(R.string.app_name));
                mExitTime = System.currentTimeMillis();
            }else {
                finish();
                System.exit(0);
            }
            return  true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Runs on the main thread, so the badge can be touched directly. A real count updates the
     * badge and the stored count on loginUser. The reload value fetches a summary whose success
     * posts a new event carrying the real count, which comes back through this handler. Both paths
     * mark the cart for reload.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ShoppingCartNumEvent event) {
        int num = event.getNum();
        // -111 asks for the cart count to be reloaded from the server
        if (num == -111)
            getCartSummary();
        else {
            BadgeUtil.toggleBadgeView(badgeCartNo, num);

            EShopApp.loginUser.setCartNum(num);
        }
        isUpdateShoppingCart = true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MineNumEvent event) {
        // The mine badge, on item 3, is made by the first event.
        if (badgeMine == null)
            badgeMine = BadgeUtil.getDefault(navigation.getBottomNavigationItemView(3), event.getNum());
        else
            BadgeUtil.toggleBadgeView(badgeMine, event.getNum());
    }

    /**
     * Reached when the activity is brought to the front with a new intent. It creates or refreshes
     * the cart badge from the stored count for a logged-in user.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        if (EShopApp.loginUser.isLogin()) {
            if (badgeCartNo == null)
                badgeCartNo = BadgeUtil.getDefault(navigation.getBottomNavigationItemView(2), EShopApp.loginUser.getCartNum());
            else {
                BadgeUtil.toggleBadgeView(badgeCartNo, EShopApp.loginUser.getCartNum());
            }
        }

        // If the cart tab is showing, a logged-in user gets a fresh load. Otherwise the fragment
        // gets onError with null code and message, and the bar moves back to the mall tab.
        if (navigation.getCurrentItem() == 2) {
            if (EShopApp.loginUser.isLogin()) {
                shoppingCartFragment.loadData();
            } else {
                shoppingCartFragment.onError(null, null);
                navigation.setCurrentItem(0);
            }
        }
    }

    /**
     * On success, the server's cart count is re-posted as a ShoppingCartNumEvent, so the count
     * reaches the badge and loginUser through onMessageEvent. Errors, completion and the
     * subscription handle are all ignored.
     */
    private void getCartSummary() {
        new CartModel().getSummary().subscribe(new BaseObserver<CartSummary>(this) {
            @Override
            protected void onSuc(CartSummary entity) {
                EventBus.getDefault().post(new ShoppingCartNumEvent(entity.getCount()));
            }

            @Override
            protected void onErr(String errCode, String msg) {

            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onSubscribe(@io.reactivex.annotations.NonNull Disposable d) {

            }
        });
    }


}
