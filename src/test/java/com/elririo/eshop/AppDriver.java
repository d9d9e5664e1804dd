package com.elririo.eshop;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application.ActivityLifecycleCallbacks;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.elririo.core.wedget.BadgeView;
import com.elririo.core.wedget.EToast;
import com.elririo.eshop.net.EShopApiHelper;
import com.elririo.eshop.standin.ShopServer;
import com.elririo.eshop.ui.activity.ConfirmOrderActivity;
import com.elririo.eshop.ui.activity.GoodsDetailActivity;
import com.elririo.eshop.ui.activity.LoginActivity;
import com.elririo.eshop.utils.AppUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BiConsumer;
import java.util.function.BooleanSupplier;

import okhttp3.OkHttpClient;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * Plays the host and the user under Robolectric: starts the screens the app asks for, lets
 * answers from the stand-in shop server arrive on the main looper, taps views and reads screens.
 */
public class AppDriver extends ExternalResource {

    private static ShopServer server;

    private final List<ActivityController<? extends Activity>> controllers = new ArrayList<>();

    /**
     * One stand-in server for all tests of a sandbox: EShopApiHelper builds Retrofit once, with the
     * base URL read from the eshop.baseUrl property. A test in another graphics mode runs in a
     * sandbox of its own and should open no screen, or it repoints that property.
     */
    public static synchronized ShopServer server() {
        if (server == null) {
            server = ShopServer.start();
            System.setProperty("eshop.baseUrl", server.url());
        }
        return server;
    }

    /**
     * Before each test: the server back to its seed, and the statics that outlive each test's
     * application cleared of earlier tests' activities and dialogs.
     */
    @Override
    protected void before() {
        server().reset();
        try {
            Field list = AppUtil.class.getDeclaredField("activityList");
            list.setAccessible(true);
            ((List<?>) list.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        ShadowDialog.reset();
    }

    public <T extends Activity> T launch(Class<T> cls) {
        return launch(cls, new Intent(RuntimeEnvironment.getApplication(), cls));
    }

    public <T extends Activity> T launch(Class<T> cls, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
        controllers.add(controller);
        idle();
        return controller.get();
    }

    /**
     * Opens the screen that the given one asked for, as the system would.
     */
    @SuppressWarnings("unchecked")
    public <T extends Activity> T follow(Activity from) {
        if (from.isFinishing()) {
            close(from);
        }
        Intent next = shadowOf(from).getNextStartedActivity();
        // The permission request starts the system's own screen, which has no component here.
        while (next != null && next.getComponent() == null) {
            next = shadowOf(from).getNextStartedActivity();
        }
        if (next == null) {
            throw new AssertionError("no screen was started from " + from.getClass().getSimpleName());
        }
        try {
            return launch((Class<T>) Class.forName(next.getComponent().getClassName()), next);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Logs in with the seed account through the login screen, as a user does; the main screen that
     * login opens on leaving is taken off the queue.
     */
    public void logIn() {
        LoginActivity login = launch(LoginActivity.class);
        ((EditText) login.findViewById(R.id.etAcc)).setText("eshop");
        ((EditText) login.findViewById(R.id.etPassword)).setText("123456");
        click(login, R.id.btnConfirm);
        waitUntil(login::isFinishing);
        close(login);
        shadowOf(login).getNextStartedActivity();
    }

    /** Opens a goods' detail screen and waits until it shows the goods. */
    public GoodsDetailActivity openGoods(int goodsId) {
        GoodsDetailActivity detail = launch(GoodsDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), GoodsDetailActivity.class)
                        .putExtra(GoodsDetailActivity.EXTRA_GOODS_ID, goodsId));
        waitUntil(() -> texts(detail).contains("库存"));
        return detail;
    }

    /** Buys one of a goods at once from its detail screen; returns the confirmation it opens. */
    public ConfirmOrderActivity buyNow(int goodsId) {
        GoodsDetailActivity detail = openGoods(goodsId);
        click(detail, R.id.btnBuy);
        click(latestDialog().findViewById(R.id.btnCommit));
        waitUntil(() -> shadowOf(detail).peekNextStartedActivity() != null);
        ConfirmOrderActivity confirm = follow(detail);
        close(detail);
        return confirm;
    }

    /** Fills the address form as a user does, picking the regions level by level. */
    public static void fillAddress(Activity add, String name, String phone, String[] regions, String address) {
        ((EditText) add.findViewById(R.id.etName)).setText(name);
        ((EditText) add.findViewById(R.id.etPhone)).setText(phone);
        click(add, R.id.tvRegions);
        View dialog = latestDialog().getWindow().getDecorView();
        for (String region : regions) tapRegion(dialog, region);
        ((EditText) add.findViewById(R.id.etAddress)).setText(address);
    }

    /** Taps the row of the region picker that shows the name. */
    public static void tapRegion(View dialog, String name) {
        RecyclerView list = dialog.findViewById(R.id.recyclerView);
        idle();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView row = list.getChildAt(i).findViewById(R.id.tvName);
            if (name.contentEquals(row.getText())) {
                click(row);
                return;
            }
        }
        throw new AssertionError(name + " not in " + texts(list));
    }

    /** Answers the system's permission screen as the user would; gives the permissions asked for. */
    public static List<String> answerPermissions(Activity activity, boolean grant) {
        Intent asked = shadowOf(activity).getNextStartedActivityForResult().intent;
        String[] names = asked.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES");
        if (grant) shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(names);
        int[] results = new int[names.length];
        Arrays.fill(results, grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        shadowOf(activity).receiveResult(asked, Activity.RESULT_OK, new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", names)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results));
        idle();
        return Arrays.asList(names);
    }

    /**
     * Hands a finished screen's result back to the screen that started it for a result.
     */
    public void returnResult(Activity from, Activity to) {
        Intent request = shadowOf(to).getNextStartedActivityForResult().intent;
        shadowOf(to).receiveResult(request, shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
        idle();
    }

    /**
     * Takes a screen through to onDestroy, as the system does after finish().
     */
    public void close(Activity activity) {
        for (int i = controllers.size() - 1; i >= 0; i--) {
            if (controllers.get(i).get() == activity) {
                controllers.remove(i).pause().stop().destroy();
            }
        }
        idle();
    }

    @Override
    protected void after() {
        closeAll();
    }

    public void closeAll() {
        for (int i = controllers.size() - 1; i >= 0; i--) {
            try {
                controllers.get(i).pause().stop().destroy();
            } catch (RuntimeException ignored) {
                // already destroyed by the app itself
            }
        }
        controllers.clear();
    }

    /**
     * Hands each fragment view made from now on, in any screen, to the watcher as soon as it is
     * made, before any answer can fill it.
     */
    public static void watchFragmentViews(BiConsumer<Fragment, View> watcher) {
        FragmentManager.FragmentLifecycleCallbacks callbacks = new FragmentManager.FragmentLifecycleCallbacks() {
            @Override
            public void onFragmentViewCreated(FragmentManager fm, Fragment f, View v, Bundle state) {
                watcher.accept(f, v);
            }
        };
        RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override public void onActivityCreated(Activity a, Bundle b) {
                ((FragmentActivity) a).getSupportFragmentManager().registerFragmentLifecycleCallbacks(callbacks, false);
            }
            @Override public void onActivityStarted(Activity a) { }
            @Override public void onActivityResumed(Activity a) { }
            @Override public void onActivityPaused(Activity a) { }
            @Override public void onActivityStopped(Activity a) { }
            @Override public void onActivitySaveInstanceState(Activity a, Bundle b) { }
            @Override public void onActivityDestroyed(Activity a) { }
        });
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Idles the main looper until the condition holds, for answers coming from other threads.
     */
    public static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * Waits until the server has answered the app's requests. A tap's request goes out from an io
     * thread a moment later, so it first pauses, as a user does before leaving a screen.
     */
    public static void waitForAnswers() {
        OkHttpClient client = (OkHttpClient) EShopApiHelper.getInstance().getRetrofit().callFactory();
        try {
            Thread.sleep(100);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        waitUntil(() -> client.dispatcher().runningCallsCount() == 0);
    }

    /**
     * Lets time pass on the main looper (the splash waits on a timer, then animates) until the
     * condition holds.
     */
    public static void runUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("the app did not move on");
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The user pulls the list down past its top: the layout spins and calls its refresh listener. */
    public static void pull(SwipeRefreshLayout refresh) {
        try {
            Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
            listener.setAccessible(true);
            refresh.setRefreshing(true);
            ((SwipeRefreshLayout.OnRefreshListener) listener.get(refresh)).onRefresh();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Scrolls smoothly to the list's last row and lets the scroll run until it settles. */
    public static void scrollToEnd(RecyclerView list) {
        scrollTo(list, list.getAdapter().getItemCount() - 1);
    }

    /** Scrolls smoothly to the row and lets the scroll run until it settles. */
    public static void scrollTo(RecyclerView list, int position) {
        list.smoothScrollToPosition(position);
        int frames = 0;
        do {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        } while (++frames < 500 && list.getScrollState() != RecyclerView.SCROLL_STATE_IDLE);
        if (list.getScrollState() != RecyclerView.SCROLL_STATE_IDLE) throw new AssertionError("still scrolling");
    }

    /** The text each row of the list shows in the given view, all rows, as the list binds them. */
    public static List<String> rows(RecyclerView list, int textId) {
        waitUntil(() -> list.getAdapter() != null);
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = list.getAdapter();
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            texts.add(((TextView) holder.itemView.findViewById(textId)).getText().toString());
        }
        return texts;
    }

    /** The first view of the type in the tree, or null. */
    public static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) return type.cast(view);
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) return found;
        }
        return null;
    }

    /** The screen's cart badge as the user sees it: its count, or "" while it is hidden. */
    public static String badge(Activity activity) {
        BadgeView badge = find(activity.getWindow().getDecorView(), BadgeView.class);
        return badge != null && badge.isShown() ? badge.getText().toString() : "";
    }

    /** Waits until the view shows a picture that Glide loaded, not its placeholder. */
    public static void waitForPicture(View view) {
        waitUntil(() -> ((ImageView) view).getDrawable() instanceof GlideDrawable);
    }

    /**
     * Lets the next toast through: EToast drops one shown within a second of the last.
     */
    public static void allowToast() {
        try {
            Field canShow = EToast.class.getDeclaredField("canShow");
            canShow.setAccessible(true);
            canShow.set(null, true);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    public static void click(View view) {
        allowToast();
        view.performClick();
        idle();
    }

    public static void click(Activity activity, int id) {
        click(activity.findViewById(id));
    }

    public static Dialog latestDialog() {
        return ShadowDialog.getLatestDialog();
    }

    /**
     * The visible texts of a view tree, one a line.
     */
    public static String texts(View view) {
        StringBuilder sb = new StringBuilder();
        collect(view, sb);
        return sb.toString();
    }

    private static void collect(View view, StringBuilder sb) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            sb.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), sb);
            }
        }
    }

    public static String texts(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }

    /**
     * Draws the screen into a PNG file.
     */
    public static void picture(Activity activity, File file) throws Exception {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
