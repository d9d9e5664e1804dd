/*
 * Lets the user pick a purchase quantity up to the stock limit and hands it to an
 * OnCommitListener. The count starts at 1. The plus and minus buttons step it within 1..maxNum,
 * while typed input is clamped by a TextWatcher that keeps num and the text in step. Commit passes
 * the current num to the listener and dismisses; cancel and the vDismiss view only dismiss. The
 * constructor shows the dialog, so maxNum and the listener are assigned before that call for init
 * to use.
 */
package com.elririo.eshop.ui.dialog;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.elririo.core.base.BaseDialog;
import com.elririo.core.wedget.EToast;
import com.elririo.eshop.R;

public class PickNumDialog extends BaseDialog implements View.OnClickListener {

    private TextView tvStore;
    private EditText etNum;
    /**
     * The current count; the text watcher can set it to 0 when the field is emptied, which the
     * buttons never do.
     */
    private int num = 1;
    private int maxNum;
    private OnCommitListener onCommitListener;

    public PickNumDialog(@NonNull Context context, int maxNum, OnCommitListener onCommitListener) {
        super(context);
        this.maxNum = maxNum;
        this.onCommitListener = onCommitListener;
        // Clearing these flags lets the window take focus and use the soft keyboard, so the number
        // can be typed; the keyboard starts hidden and the window resizes when it opens.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        show();
    }

    @Override
    protected float getHeightRate() {
        return 0;
    }

    @Override
    protected float getWidthRate() {
        return 1;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_pick_num;
    }

    @Override
    protected void init() {
        tvStore = (TextView) findViewById(R.id.tvStore);
        tvStore.setText(String.format("当前库存:%d", maxNum));
        etNum = (EditText) findViewById(R.id.etNum);
        etNum.setText(String.format("%d", num));
        // Puts the cursor after the last digit.
        etNum.setSelection(etNum.getText().length());
        etNum.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // An empty field sets num to 0 without rewriting the text.
                if (TextUtils.isEmpty(s)) {
                    num = 0;
                } else {
                    int m = Integer.parseInt(s.toString());
                    // Out-of-range values are rewritten: with maxNum 5, typing 12 sets num to 5
                    // and replaces the text with 5, which runs this method again and ends in the
                    // plain branch.
                    if (m > maxNum) {
                        num = maxNum;
                        etNum.setText(String.format("%d", maxNum));
                    } else if (m < 0) {
                        num = 0;
                        etNum.setText(String.format("%d", num));
                    } else {
                        num = m;
                    }
                    // Keeps the cursor at the end after any rewrite.
                    etNum.setSelection(etNum.getText().length());
                }
            }
        });
        findViewById(R.id.vDismiss).setOnClickListener(this);
        findViewById(R.id.btnAdd).setOnClickListener(this);
        findViewById(R.id.btnRemove).setOnClickListener(this);
        findViewById(R.id.btnCommit).setOnClickListener(this);
        findViewById(R.id.btnCancel).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnAdd:
                // Stops at maxNum and shows an over-stock toast instead of adding.
                if (num < maxNum) {
                    num++;
                    etNum.setText(String.format("%d", num));
                } else {
                    EToast.s("选购数量超出库存!");
                }
                break;
            case R.id.btnCommit:
                if (onCommitListener != null) {
                    // Passes num as it stands, including 0 from an emptied field.
                    onCommitListener.onCommit(num);
                }
                dismiss();
                break;
            case R.id.vDismiss:
            case R.id.btnCancel:
                dismiss();
                break;
            case R.id.btnRemove:
                // The button keeps a floor of 1, though typing can still reach 0.
                if (num > 1) {
                    num--;
                    etNum.setText(String.format("%d", num));
                }
                break;
        }
    }

    public void setOnCommitListener(OnCommitListener onCommitListener) {
        this.onCommitListener = onCommitListener;
    }

    public interface OnCommitListener {
        void onCommit(int num);
    }
}
