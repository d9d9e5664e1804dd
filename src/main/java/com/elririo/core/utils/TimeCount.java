/*
 * Drives a countdown on a TextView. Each tick disables the view and shows the label plus the
 * remaining seconds, and finish restores the plain label and re-enables it. When both replacement
 * colours are non-zero, the first tick saves the view's current background and text colour and
 * applies the new ones. Finish puts the saved ones back, so it restores colours only after a tick
 * has swapped them.
 */
package com.elririo.core.utils;

import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.CountDownTimer;
import android.widget.TextView;

public class TimeCount extends CountDownTimer {
    private TextView textView;
    private String text;
    private Drawable oldBackgroundColor;
    /**
     * A zero for either new colour means no colour swap happens, and the first constructor leaves
     * both at zero.
     */
    private int oldTextColor, newBackgroundColor, newTextColor;
    private boolean alreadySet;

    public TimeCount(TextView textView, long millisInFuture, long countDownInterval, String text) {
        super(millisInFuture, countDownInterval);
        this.textView = textView;
        this.text = text;
    }

    public TimeCount(TextView textView, long millisInFuture, long countDownInterval, String text, int newBackgroundColor, int newTextColor) {
        super(millisInFuture, countDownInterval);
        this.textView = textView;
        this.text = text;
        this.newBackgroundColor = newBackgroundColor;
        this.newTextColor = newTextColor;
    }

    @Override
    public void onFinish() {
        if (alreadySet) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                textView.setBackground(oldBackgroundColor);
            } else {
                textView.setBackgroundDrawable(oldBackgroundColor);
            }
            textView.setTextColor(oldTextColor);
            alreadySet = false;
        }
        textView.setText(text);
        textView.setClickable(true);
        textView.setEnabled(true);
    }

    @Override
    public void onTick(long millisUntilFinished) {
        setTextViewBG();
        textView.setClickable(false);
        textView.setEnabled(false);
        // Integer division truncates, so 59999 ms shows as 59.
        textView.setText(text + "(" + millisUntilFinished / 1000 + "秒)");
    }

    private void setTextViewBG() {
        if (!alreadySet && newBackgroundColor != 0 && newTextColor != 0) {
            oldBackgroundColor = textView.getBackground();
            oldTextColor = textView.getCurrentTextColor();
            textView.setBackgroundColor(newBackgroundColor);
            textView.setTextColor(newTextColor);
            alreadySet = true;
        }
    }
}
