/*
 * A small stand-in written for this project for the VerticalTabLayout library
 * (q.rorbin.verticaltablayout), which is not served by any reachable registry.
 * Only the members the app calls are here.
 */
package q.rorbin.verticaltablayout.widget;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * 一个标签：FrameLayout 中居中的标题 TextView；选中时标题用选中色
 */
public class TabView extends FrameLayout {
    private final TextView titleView;
    private ITabView.TabTitle title;
    private boolean checked;

    public TabView(Context context) {
        super(context);
        float density = context.getResources().getDisplayMetrics().density;
        int padH = Math.round(8 * density);
        int padV = Math.round(14 * density);
        setMinimumHeight(Math.round(48 * density));

        titleView = new TextView(context);
        titleView.setGravity(Gravity.CENTER);
        titleView.setPadding(padH, padV, padH, padV);
        addView(titleView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        setClickable(true);
    }

    public TabView setTitle(ITabView.TabTitle title) {
        this.title = title;
        titleView.setText(title.getContent());
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, title.getTextSize());
        refreshColor();
        return this;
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

    public void setChecked(boolean checked) {
        this.checked = checked;
        setSelected(checked);
        refreshColor();
    }

    private void refreshColor() {
        titleView.setTextColor(checked ? title.getColorSelected() : title.getColorNormal());
    }
}
