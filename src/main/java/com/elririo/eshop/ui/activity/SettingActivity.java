/*
 * Settings screen that shows the image cache size and a version label, and handles clearing the
 * cache, logging out and an update check. Clearing and logging out both go through a TipsDialog
 * and act only when its OK button is pressed. Cache clearing first deletes the files under
 * Config.CacheImagePath and then clears Glide's disk cache through clearCacheDiskSelf.
 */
package com.elririo.eshop.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.elririo.core.base.BaseDialog;
import com.elririo.core.utils.FileUtil;
import com.elririo.core.utils.glideutil.Config;
import com.elririo.core.wedget.EToast;
import com.elririo.eshop.R;
import com.elririo.eshop.ui.EShopActivity;
import com.elririo.eshop.ui.dialog.TipsDialog;
import com.elririo.eshop.utils.AppUtil;

import java.io.FileNotFoundException;

public class SettingActivity extends EShopActivity {
    @BindView(R.id.tvImgCacheSize)
    TextView tvImgCacheSize;
    @BindView(R.id.tvVersionName)
    TextView tvVersionName;

    public static void start(Context context) {
        context.startActivity(new Intent(context, SettingActivity.class));
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_setting;
    }

    @Override
    public String getTitleText() {
        showBackBtn();
        return "设置";
    }

    @Override
    public void init() {
        ButterKnife.bind(this);

        // The size returned by FileUtil.getFileOrFilesSize for the cache folder is shown with "M"
        // appended. The same label is reset to "0M" after a clear.
        tvImgCacheSize.setText(FileUtil.getFileOrFilesSize(Config.CacheImagePath, 3) + "M");
        tvVersionName.setText("1.0");
    }

    @OnClick({2131493060, 2131493073, 2131493074, 2131493070})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.llCleanCache:
                new TipsDialog(this, "确认清除所有图片缓存吗？", new BaseDialog.OnBtnClickListener() {
                    @Override
                    public void onBtnClick(BaseDialog.BtnWitch witch) {
                        if (witch == BaseDialog.BtnWitch.okBtn) {
                            try {
                                // A FileNotFoundException from deleteFile skips the Glide clear,
                                // the toast and the label reset, and is only printed.
                                FileUtil.deleteFile(Config.CacheImagePath);
                                clearCacheDiskSelf();
                                EToast.s("删除成功");
                                tvImgCacheSize.setText("0M");
                            } catch (FileNotFoundException e) {
                                e.printStackTrace();
                            }
                        }

                    }
                });
                break;
            case R.id.btnQuick:
                new TipsDialog(this, "确认要注销当前账号吗？", new BaseDialog.OnBtnClickListener() {
                    @Override
                    public void onBtnClick(BaseDialog.BtnWitch witch) {
                        if (witch == BaseDialog.BtnWitch.okBtn) {
                            AppUtil.toLogin();//退出登陆
                        }
                    }
                });
                break;
            case R.id.tvCheckUpdate:
                // No request is made here; the same message is shown on every tap.
                EToast.s("当前已是最新版本");
                break;
        }
    }

    /**
     * 清理缓存的磁盘缓存空间
     */
    private boolean clearCacheDiskSelf() {
        try {
            // Glide's clearDiskCache must not run on the main thread, so a call made from the main
            // looper is handed to a new thread, and a call made elsewhere runs inline. In the
            // threaded case true only means the work was started, and an exception thrown inside
            // that thread is not caught by this try.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Glide.get(SettingActivity.this).clearDiskCache();
                    }
                }).start();
            } else {
                Glide.get(SettingActivity.this).clearDiskCache();
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
