/*
 * Shows toasts with a shared one-second throttle. After any overload shows a toast, calls to all
 * three overloads are dropped until a timer resets the flag. The last overload uses the
 * application context.
 */
package com.elririo.core.wedget;

import android.content.Context;
import android.widget.Toast;

import com.elririo.core.base.BaseApplication;

import java.util.Timer;
import java.util.TimerTask;

public class EToast {
    /**
     * Shared by all overloads and reset from each Timer thread, hence volatile.
     */
    private static volatile boolean canShow = true;

    /**
     * Only this overload skips the "CANCELED" message, and showTime is passed straight to Toast as
     * its duration.
     */
    public static void s(Context context, String message, int showTime) {
        //不显示"CANCELED"提示
        if ("CANCELED".equals(message)) {
            return;
        }
        if (!canShow) {
            return;
        }
        Toast.makeText(context, message, showTime).show();
        canShow = false;
        // Each shown toast starts a new Timer whose thread lifts the block after 1000 ms. Messages
        // dropped meanwhile are not queued.
        new Timer().schedule(new TimerTask() {
            @Override
            public void run() {
                canShow = true;
            }
        }, 1000);
    }

    public static void s(Context context, String message) {
        if (!canShow) {
            return;
        }
        Toast toast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
        toast.show();
        canShow = false;
        new Timer().schedule(new TimerTask() {
            @Override
            public void run() {
                canShow = true;
            }
        }, 1000);
    }

    public static void s(String message) {
        if (!canShow) {
            return;
        }
        Toast toast = Toast.makeText(BaseApplication.getAppContext(), message, Toast.LENGTH_SHORT);
        toast.show();
        canShow = false;
        new Timer().schedule(new TimerTask() {
            @Override
            public void run() {
                canShow = true;
            }
        }, 1000);
    }
}
