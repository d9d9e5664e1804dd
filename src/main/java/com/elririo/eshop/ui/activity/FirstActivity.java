/*
 * Splash page that refreshes the saved login before moving on. From Android M up it first asks for
 * storage permission through PermissionUtil and only logs in once PermissionGen reports a grant;
 * older versions log in at once. The login result updates the shared EShopApp.loginUser and the
 * stored preferences. Success, failure and error all end in countDown, whose animation on rootView
 * calls jump, which opens the next page and finishes this one.
 */
package com.elririo.eshop.ui.activity;

import android.animation.Animator;
import android.annotation.TargetApi;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;

import com.elririo.eshop.R;
import com.elririo.eshop.api.bean.BaseEntity;
import com.elririo.eshop.api.bean.UserInfo;
import com.elririo.eshop.config.EShopApp;
import com.elririo.eshop.mvp.model.UserModel;
import com.elririo.eshop.ui.dialog.TipsDialog;
import com.elririo.eshop.utils.PermissionUtil;
import com.elririo.eshop.utils.PreferencesUtil;

import io.reactivex.Observer;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;

import java.util.Timer;
import java.util.TimerTask;

import kr.co.namee.permissiongen.PermissionFail;
import kr.co.namee.permissiongen.PermissionGen;
import kr.co.namee.permissiongen.PermissionSuccess;

/**
 * 欢迎页
 */

public class FirstActivity extends AppCompatActivity {
    /**
     * Kept so countDown can animate the whole page after onCreate has set it as the content view.
     */
    private View rootView;
    /**
     * Request code shared by the permission request and the two PermissionGen callbacks, so they
     * must all use this same value.
     */
    private final int REQUEST_CODE_STORAGE = 100;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        rootView = LayoutInflater.from(this).inflate(R.layout.activity_first, null);
        setContentView(rootView);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            PermissionUtil.initStoragePermission(this, REQUEST_CODE_STORAGE);
        } else {
            autoLogin();
        }
    }

    /**
     * Success stores the returned user and saves it. A failed response clears the user, the saved
     * login and the cookie.
     */
    private void autoLogin() {
        new UserModel().autoLogin().subscribe(new Observer<BaseEntity<UserInfo>>() {
            @Override
            public void onSubscribe(@io.reactivex.annotations.NonNull Disposable d) {

            }

            @Override
            public void onNext(@io.reactivex.annotations.NonNull BaseEntity<UserInfo> response) {
                if (response.isSuccess()) {
                    EShopApp.loginUser.setUserInfo(response.getData());
                    PreferencesUtil.saveLoginUser();
                } else {
                    EShopApp.loginUser.setUserInfo(null);
                    PreferencesUtil.delLoginUser();
                    PreferencesUtil.delCookie();
                }
            }

            @Override
            public void onError(@io.reactivex.annotations.NonNull Throwable e) {
                // An error leaves loginUser as it was but still goes through onComplete, so the
                // splash never stalls on a network failure.
                onComplete();
            }

            @Override
            public void onComplete() {
                countDown();
            }
        });
    }

    private void countDown() {
        // Waits 1000 ms, then animates for 1000 ms, so the page lasts about 2 s after login
        // returns. Timer runs on its own thread, so the view is animated through runOnUiThread; the
        // one task cancels the timer, which ends that thread.
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                timer.cancel();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        rootView.animate().scaleXBy(0.1f)
                                .scaleYBy(.1f)
                                .alphaBy(.1f)
                                .setDuration(1000)
                                .setListener(animatorListener)
                                .start();
                    }
                });
            }
        }, 1000);
    }

    private Animator.AnimatorListener animatorListener = new Animator.AnimatorListener() {
        @Override
        public void onAnimationStart(Animator animation) {

        }

        @Override
        public void onAnimationEnd(Animator animation) {
            // Only the end callback matters. It is reached once, after the 1000 ms animation
            // started by countDown.
            jump();
        }

        @Override
        public void onAnimationCancel(Animator animation) {

        }

        @Override
        public void onAnimationRepeat(Animator animation) {

        }
    };

    /**
     * needLeadPage picks LeadPageActivity, otherwise MainActivity. Finishing removes the splash,
     * so Back from the next page does not return here.
     */
    private void jump() {
        if (PreferencesUtil.needLeadPage()) {
            LeadPageActivity.start(this);
        } else {
            MainActivity.start(this);
        }
        // Turns off the system transition between activities, so the scale and fade of the splash
        // is the only visible effect.
        overridePendingTransition(0, 0);
        finish();
    }

    @PermissionSuccess(requestCode = REQUEST_CODE_STORAGE)
    public void granted() {
        autoLogin();
    }

    @PermissionFail(requestCode = REQUEST_CODE_STORAGE)
    public void deny() {
        // On denial the tip's dismiss listener asks for storage permission again, so autoLogin and
        // the rest of the splash wait on a grant.
        new TipsDialog(this, "获取读写内存卡权限失败，确保能正常使用，请开放相关权限。")
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @TargetApi(Build.VERSION_CODES.M)
                    @Override
                    public void onDismiss(DialogInterface dialogInterface) {
                        PermissionUtil.initStoragePermission(FirstActivity.this, REQUEST_CODE_STORAGE);
                    }
                });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @android.support.annotation.NonNull String[] permissions, @android.support.annotation.NonNull int[] grantResults) {
        // Hands the system result to PermissionGen, which calls granted or deny for the methods
        // annotated with this request code.
        PermissionGen.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

}
