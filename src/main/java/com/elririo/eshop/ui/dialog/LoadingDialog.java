/*
 * Shows a loading message in a dialog half the screen wide, with a progress bar or, when an image
 * resource is given, a static image in its place. The two- and three-argument constructors show it
 * immediately; the one-argument form is set up with the chained setters and then shown by the
 * caller. Touching outside never closes it, while cancelling with the back key follows cancelable
 * or setCanelable, which both call setCancelable.
 */
package com.elririo.eshop.ui.dialog;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.elririo.core.base.BaseDialog;
import com.elririo.eshop.R;

public class LoadingDialog extends BaseDialog {

    private ProgressBar progressBar;
    private TextView tvLoading;
    private String loadingText;
    /**
     * 0 means no image, so the progress bar stays visible.
     */
    private int imgRes;
    private View img;

    public LoadingDialog(@NonNull Context context) {
        super(context);
    }

    public LoadingDialog setLoadingText(String loadingText) {
        this.loadingText = loadingText;
        return this;
    }

    public LoadingDialog setLoadingImg(int imgRes) {
        this.imgRes = imgRes;
        return this;
    }

    public LoadingDialog cancelable(boolean cancelable) {
        setCancelable(cancelable);
        return this;
    }

    public LoadingDialog(@NonNull Context context, String loadingText) {
        super(context);
        this.loadingText = loadingText;
        show();
    }

    public LoadingDialog(@NonNull Context context, String loadingText, int imgRes) {
        super(context);
        this.loadingText = loadingText;
        this.imgRes = imgRes;
        show();
    }


    @Override
    protected float getHeightRate() {
        return -1;
    }

    @Override
    protected float getWidthRate() {
        return 0.5f;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_loading;
    }

    @Override
    protected void init() {
        setCanceledOnTouchOutside(false);

        tvLoading = (TextView) findViewById(R.id.tvLoading);
        img = findViewById(R.id.img);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        // A null or empty text keeps the layout's default message.
        if (!TextUtils.isEmpty(loadingText)) {
            tvLoading.setText(loadingText);
        }
        // Any non-zero id hides the bar and shows the image as the view's background instead.
        if (imgRes != 0) {
            progressBar.setVisibility(View.GONE);
            img.setVisibility(View.VISIBLE);
            img.setBackgroundResource(imgRes);
        }
    }

    public LoadingDialog setCanelable(boolean canelable) {
        setCancelable(canelable);
        return this;
    }
}
