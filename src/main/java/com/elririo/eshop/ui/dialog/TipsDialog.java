/*
 * Shows a text message with a confirm button and, when a listener is given, a cancel button. Every
 * constructor except the first stores its arguments and calls show(); init() then fills in the
 * message and any custom button labels. Without a listener the cancel button and its divider are
 * hidden and the confirm button gets a different background. Either button reports which one was
 * pressed when a listener exists, then dismisses the dialog.
 */
package com.elririo.eshop.ui.dialog;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.elririo.core.base.BaseDialog;
import com.elririo.eshop.R;

/**
 * 提示弹框
 */

public class TipsDialog extends BaseDialog implements View.OnClickListener{
    TextView tvTitle;
    TextView tvTipsText;
    TextView btnCancel;
    TextView btnConfirm;

    private Context context;

    private String tipsText;
    private String okBtnText;
    private String cancelBtnText;
    private OnBtnClickListener onBtnClickListener;

    /**
     * Only stores the context; it does not show the dialog and leaves tipsText null, so the caller
     * must do both.
     */
    public TipsDialog(@NonNull Context context) {
        super(context);
        this.context = context;
    }

    /**
     * The one constructor where the caller chooses whether the dialog can be cancelled; it takes
     * no listener, so only the confirm button appears.
     */
    public TipsDialog(@NonNull Context context, String tipsText, boolean cancelable) {
        super(context);
        this.context = context;
        this.tipsText = tipsText;
        setCancelable(cancelable);
        show();
    }

    /**
     * Not cancelable and without a listener, so only a confirm button appears.
     */
    public TipsDialog(@NonNull Context context, @NonNull String tipsText) {
        super(context);
        setCancelable(false);
        this.context = context;
        this.tipsText = tipsText;
        show();
    }

    public TipsDialog(@NonNull Context context, @NonNull String tipsText, OnBtnClickListener onBtnClickListener) {
        super(context);
        setCancelable(false);
        this.context = context;
        this.tipsText = tipsText;
        this.onBtnClickListener = onBtnClickListener;
        show();
    }

    public TipsDialog(@NonNull Context context, @NonNull String tipsText, String okBtnText, OnBtnClickListener onBtnClickListener) {
        super(context);
        setCancelable(false);
        this.context = context;
        this.tipsText = tipsText;
        this.okBtnText = okBtnText;
        this.onBtnClickListener = onBtnClickListener;
        show();
    }

    /**
     * Note the argument order: the cancel label comes before the confirm label.
     */
    public TipsDialog(@NonNull Context context, @NonNull String tipsText, String cancelBtnText, String okBtnText, OnBtnClickListener onBtnClickListener) {
        super(context);
        setCancelable(false);
        this.context = context;
        this.tipsText = tipsText;
        this.okBtnText = okBtnText;
        this.cancelBtnText = cancelBtnText;
        this.onBtnClickListener = onBtnClickListener;
        show();
    }

    @Override
    protected float getHeightRate() {
        return 0;
    }

    @Override
    protected float getWidthRate() {
        return 0.7f;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_tips;
    }

    @Override
    protected void init() {
        tvTipsText = (TextView)findViewById(R.id.tvTipsText);
        btnCancel = (TextView)findViewById(R.id.btnCancel);
        btnConfirm = (TextView)findViewById(R.id.btnConfirm);

        btnCancel.setOnClickListener(this);
        btnConfirm.setOnClickListener(this);

        tvTipsText.setText(tipsText);
        // A null or empty label keeps the text set in the layout.
        if(!TextUtils.isEmpty(okBtnText)){
            btnConfirm.setText(okBtnText);
        }

        if(!TextUtils.isEmpty(cancelBtnText)){
            btnCancel.setText(cancelBtnText);
        }

        // With no listener there is nothing to report, so only the confirm button is left visible.
        if(null == onBtnClickListener){
            btnCancel.setVisibility(View.GONE);
            findViewById(R.id.btnDivider).setVisibility(View.GONE);
            btnConfirm.setBackgroundResource(R.drawable.radius_corner_b_selector);
        }

        // A touch outside never closes the dialog; only the back key follows the cancelable
        // setting.
        setCanceledOnTouchOutside(false);
    }

    @Override
    public void onClick(View view) {
        // The listener is notified before dismiss(), so it runs while the dialog is still showing.
        switch (view.getId()){
            case R.id.btnConfirm:
                if(null != onBtnClickListener){
                    onBtnClickListener.onBtnClick(BtnWitch.okBtn);
                }
                dismiss();
                break;
            case R.id.btnCancel:
                if(null != onBtnClickListener){
                    onBtnClickListener.onBtnClick(BtnWitch.cancelBtn);
                }
                dismiss();
                break;
        }
    }
}
