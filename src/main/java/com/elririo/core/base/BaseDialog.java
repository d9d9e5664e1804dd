/*
 * Base dialog using the library's EDialogStyle. It inflates the subclass layout on creation and
 * then runs init, and on every start it resizes its window to fractions of the screen chosen by
 * the subclass.
 */
package com.elririo.core.base;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.elririo.core.R;

public abstract class BaseDialog extends Dialog {

    public enum BtnWitch {
        cancelBtn,
        okBtn,
        close
    }

    public interface OnBtnClickListener {
        void onBtnClick(BtnWitch witch);
    }

    private Context context;

    public BaseDialog(@NonNull Context context) {
        super(context, R.style.EDialogStyle);
        this.context = context;
    }

    @Override
    protected void onStart() {
        super.onStart();
        setDialogSize();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        init();
    }

    /**
     * 初始化
     */
    protected abstract void init();

    protected abstract int getLayoutId();

    protected abstract float getWidthRate();

    protected abstract float getHeightRate();

    private void setDialogSize() {
        DisplayMetrics dm = (getContext()).getResources().getDisplayMetrics();
        WindowManager.LayoutParams p = getWindow().getAttributes(); // 获取对话框当前的参数值
        p.width = (int) (dm.widthPixels * getWidthRate());
        // A positive height rate scales the screen height, and a negative one copies the width to
        // make a square: 1080 px wide at rate 0.8 gives 864 by 864. Zero keeps the height the
        // style sets.
        if (getHeightRate() > 0) {
            p.height = (int) (dm.heightPixels * getHeightRate());
        } else {
            if (getHeightRate() < 0) {
                p.height = (int) (dm.widthPixels * getWidthRate());
            }
        }
        getWindow().setAttributes(p); // 设置生效
    }

    /**
     * Resolves a string resource through the context passed to the constructor.
     */
    public String $(int id) {
        return context.getString(id);
    }
}
