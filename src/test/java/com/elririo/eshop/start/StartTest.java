/*
 * Drives the app's start under Robolectric: the storage permission, the lead pages, a later start
 * straight to the main screen, a restart after a crash on a background thread, and leaving by
 * pressing back twice. exitStatusOf installs a SecurityManager that records System.exit's status
 * and throws instead of exiting, then restores the previous manager. The crash and back tests read
 * their outcome from it. crashOnAThread starts and joins a throwing thread so that the app's
 * uncaught exception handler finishes before the caller checks anything.
 */
package com.elririo.eshop.start;

import static com.elririo.eshop.AppDriver.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Dialog;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.elririo.eshop.AppDriver;
import com.elririo.eshop.R;
import com.elririo.eshop.config.EShopApp;
import com.elririo.eshop.ui.activity.FirstActivity;
import com.elririo.eshop.ui.activity.LeadPageActivity;
import com.elririo.eshop.ui.activity.MainActivity;

import java.security.Permission;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowToast;

/** Start (lead pages, restart after a crash) and leaving the main screen by back. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Rule
    public final AppDriver driver = new AppDriver();

    @Test
    public void firstStartAsksStorageShowsLeadPagesAndLaterStartGoesStraightToMain() throws Exception {
        FirstActivity first = driver.launch(FirstActivity.class);
        // Denying the request, which must include write storage, brings up a tips dialog and
        // starts nothing.
        assertTrue(AppDriver.answerPermissions(first, false).contains(Manifest.permission.WRITE_EXTERNAL_STORAGE));
        Dialog tips = AppDriver.latestDialog();
        assertTrue(AppDriver.texts(tips.getWindow().getDecorView()).contains("获取读写内存卡权限失败"));
        assertNull(shadowOf(first).getNextStartedActivityForResult());
        click(tips.findViewById(R.id.btnConfirm));
        AppDriver.answerPermissions(first, true);
        // Granting after the dialog is confirmed shows no new dialog: latestDialog is still the
        // same tips one.
        assertSame(tips, AppDriver.latestDialog());

        // Once granted, the first start finishes itself; runUntil keeps running tasks until then,
        // and follow takes the lead pages it started.
        AppDriver.runUntil(first::isFinishing);
        LeadPageActivity lead = driver.follow(first);
        ViewPager pager = lead.findViewById(R.id.viewPager);
        LinearLayout dots = lead.findViewById(R.id.dotLayout);
        View enter = lead.findViewById(R.id.button);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(3, dots.getChildCount());
        // Pages are visited forward and back. At each one only the current page's dot is enabled,
        // and the enter button is visible only on the last page, index 2.
        for (int page : new int[]{0, 1, 2, 1, 2}) {
            pager.setCurrentItem(page, false);
            // Lets the page change be handled before the dots and the button are read.
            AppDriver.idle();
            for (int i = 0; i < 3; i++) assertEquals(i == page, dots.getChildAt(i).isEnabled());
            assertEquals(page == 2 ? View.VISIBLE : View.GONE, enter.getVisibility());
        }
        click(enter);
        assertTrue(AppDriver.texts(driver.follow(lead)).contains("商城"));
        // closeAll ends this run, so the next FirstActivity is a later start with the lead pages
        // already seen.
        driver.closeAll();

        FirstActivity later = driver.launch(FirstActivity.class);
        AppDriver.runUntil(later::isFinishing);
        assertTrue(driver.follow(later) instanceof MainActivity);
    }

    @Test
    public void crashOnABackgroundThreadRestartsTheAppOnce() {
        MainActivity main = driver.launch(MainActivity.class);
        EShopApp app = (EShopApp) RuntimeEnvironment.getApplication();
        ShadowAlarmManager alarms = shadowOf(app.getSystemService(AlarmManager.class));
        long now = System.currentTimeMillis();
        // The crash ends in System.exit(0), which exitStatusOf catches and records.
        assertEquals(Integer.valueOf(0), exitStatusOf(StartTest::crashOnAThread));
        assertTrue(main.isFinishing());
        // Exactly one restart alarm, of type RTC, set within a second of the crash, whose pending
        // intent starts FirstActivity.
        assertEquals(1, alarms.getScheduledAlarms().size());
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        assertEquals(AlarmManager.RTC, alarm.getType());
        // now is taken before the crash, so the trigger time can be no earlier than it.
        assertTrue(alarm.getTriggerAtMs() >= now && alarm.getTriggerAtMs() - now < 1000);
        assertEquals(FirstActivity.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());

        // The restart went off; a second crash before the main screen leaves without another.
        assertEquals(Integer.valueOf(0), exitStatusOf(StartTest::crashOnAThread));
        // getNextScheduledAlarm above already took the first alarm off, so null here means the
        // second crash scheduled none.
        assertNull(alarms.peekNextScheduledAlarm());
    }

    /** An uncaught exception on a thread of the app, handed to the handler the app installed. */
    private static void crashOnAThread() {
        // Throwing on a new thread leaves the exception to the app's default uncaught handler
        // instead of the test's thread.
        Thread thread = new Thread(() -> {
            throw new IllegalStateException("crash");
        });
        thread.start();
        try {
            // join makes the handler, including its exit call, finish before exitStatusOf returns.
            thread.join();
        } catch (InterruptedException e) {
            // An interruption means the crash may not have been handled, so the test fails.
            throw new AssertionError(e);
        }
    }

    @Test
    public void backTwiceWithinTwoSecondsLeaves() {
        MainActivity main = driver.launch(MainActivity.class);
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        AppDriver.allowToast();
        // The first back shows the hint toast and does not exit, so the status stays null.
        assertNull(exitStatusOf(() -> main.onKeyDown(KeyEvent.KEYCODE_BACK, back)));
        assertEquals("再按一次退出易商城", ShadowToast.getTextOfLatestToast());
        // A second back right after, well within two seconds, exits with status 0 and finishes the
        // screen.
        assertEquals(Integer.valueOf(0), exitStatusOf(() -> main.onKeyDown(KeyEvent.KEYCODE_BACK, back)));
        assertTrue(main.isFinishing());
    }

    /** Runs the action with System.exit stopped; gives the status asked for, or null. */
    private static Integer exitStatusOf(Runnable action) {
        SecurityManager before = System.getSecurityManager();
        // A one-element array, so the anonymous manager can write the status.
        Integer[] status = {null};
        System.setSecurityManager(new SecurityManager() {
            // Both checkPermission overloads allow everything, so only exit is stopped and the
            // rest of the test runs as usual.
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkPermission(Permission perm, Object context) {
            }

            @Override
            public void checkExit(int code) {
                status[0] = code;
                // Throwing keeps System.exit from ending the test run.
                throw new SecurityException("exit " + code);
            }
        });
        try {
            action.run();
        } catch (SecurityException e) {
            // A SecurityException with no recorded status did not come from exit, so it is passed
            // on.
            if (status[0] == null) throw e;
        } finally {
            // Restored in finally, so later code runs under the previous manager even when the
            // action throws.
            System.setSecurityManager(before);
        }
        return status[0];
    }
}
