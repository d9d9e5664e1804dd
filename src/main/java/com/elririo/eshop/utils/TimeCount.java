/*
 * Counts down on a TextView: each tick disables the view and shows the remaining seconds after the
 * given text, and the finish restores the text and re-enables it. Optional colors are applied on
 * the first tick and undone at the end.
 */
package com.elririo.eshop.utils;

import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.CountDownTimer;
import android.widget.TextView;

public class TimeCount extends CountDownTimer {
	private TextView textView;
	private String text;
	private boolean alreadySet;
	private int newBackgroundColor;
	private int newTextColor;
	private Drawable oldBackgroundColor;
	private int oldTextColor;

	public TimeCount(TextView textView, long millisInFuture, long countDownInterval, String text) {
		super(millisInFuture, countDownInterval);
		this.textView = textView;
		this.text = text;
	}

	public TimeCount(TextView textView, long millisInFuture, long countDownInterval, String text,
	                 int newBackgroundColor, int newTextColor) {
		super(millisInFuture, countDownInterval);
		this.textView = textView;
		this.text = text;
		this.newBackgroundColor = newBackgroundColor;
		this.newTextColor = newTextColor;
	}

	@Override
	public void onFinish() {
		if(alreadySet) {
			// setBackground exists from API 16; older versions use setBackgroundDrawable.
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
		// Whole seconds by integer division, e.g. 59500 ms left with text "Send" shows
		// "Send(59秒)".
		textView.setText(text + "(" + millisUntilFinished / 1000 + "秒)");
	}

	private void setTextViewBG() {
		// Colors apply only once and only when both are nonzero. The shorter constructor leaves
		// both at 0, so it keeps the view's look unchanged.
		if(!alreadySet && newBackgroundColor != 0 && newTextColor != 0) {
			oldBackgroundColor = textView.getBackground();
			oldTextColor = textView.getCurrentTextColor();
			textView.setBackgroundColor(newBackgroundColor);
			textView.setTextColor(newTextColor);
			alreadySet = true;
		}
	}
}
