/*
 * Lifecycle hooks for a presenter: create, attach view and intent, stop.
 */
package com.elririo.eshop.mvp.base;

import android.content.Intent;

public interface Presenter {

    void onCreate();

    void attachView(IView view);

    void attachIncomingIntent(Intent intent);

    void onStop();
}
