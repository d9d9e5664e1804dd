/*
 * A small stand-in written for this project for the VerticalTabLayout library
 * (q.rorbin.verticaltablayout), which is not served by any reachable registry.
 * Only the members the app calls are here.
 */
package q.rorbin.verticaltablayout.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * 一个标签：FrameLayout 中居中的标题 TextView；选中时标题用选中色，并在左侧画一条选中色的指示条
 */
public class TabView extends FrameLayout implements Checkable {
    private final TextView titleView;
    private final Paint indicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int indicatorWidth;
    private ITabView.TabTitle title;
    private boolean checked;

    public TabView(Context context) {
        super(context);
        float density = context.getResources().getDisplayMetrics().density;
        indicatorWidth = Math.max(1, Math.round(3 * density));
        int padH = Math.round(8 * density);
        int padV = Math.round(14 * density);
        setMinimumHeight(Math.round(48 * density));
        // 让 onDraw 画指示条
        setWillNotDraw(false);

        titleView = new TextView(context);
        titleView.setGravity(Gravity.CENTER);
        titleView.setPadding(padH, padV, padH, padV);
        addView(titleView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        setTitle(new ITabView.TabTitle.Builder().build());
        setClickable(true);
    }

    public TabView setTitle(ITabView.TabTitle title) {
        if (title == null) {
            title = new ITabView.TabTitle.Builder().build();
        }
        this.title = title;
        titleView.setText(title.getContent());
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, title.getTextSize());
        refreshColor();
        return this;
    }

    public ITabView.TabTitle getTitle() {
        return title;
    }

    public TextView getTitleView() {
        return titleView;
    }

    /**
     * 背景资源，0 为无背景
     */
    public TabView setBackgroundRes(int resId) {
        if (resId != 0) {
            setBackgroundResource(resId);
        } else {
            setBackground(null);
        }
        return this;
    }

    @Override
    public void setChecked(boolean checked) {
        if (this.checked == checked) {
            return;
        }
        this.checked = checked;
        setSelected(checked);
        refreshColor();
        invalidate();
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    public void toggle() {
        setChecked(!checked);
    }

    private void refreshColor() {
        titleView.setTextColor(checked ? title.getColorSelected() : title.getColorNormal());
        indicatorPaint.setColor(title.getColorSelected());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (checked) {
            canvas.drawRect(0, 0, indicatorWidth, getHeight(), indicatorPaint);
        }
    }
}
