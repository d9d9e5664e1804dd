/*
 * Shows a titled ListView of items from a caller-supplied adapter in a dialog 0.6 of the screen
 * wide, and closes it on the first item tap after forwarding that tap to the caller's listener.
 * The four-argument constructor configures the dialog and shows it at once. The one-argument form
 * leaves the adapter, title and listener to the chained setters, which must be called before init
 * reads them when the dialog builds its content.
 */
package com.elririo.eshop.ui.dialog;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.elririo.core.base.BaseDialog;
import com.elririo.eshop.R;

public class ItemsDialog extends BaseDialog {

    private Context context;
    private BaseAdapter adapter;
    private AdapterView.OnItemClickListener onItemClickListener;
    /**
     * Stays 0 unless the four-argument constructor sees more than 8 items, in which case it is
     * 0.6; the setter path never changes it.
     */
    private float heightRate=0.0f;
    private String titleStr;

    public ItemsDialog(@NonNull Context context) {
        super(context);
        this.context = context;

    }


    public ItemsDialog( @NonNull Context context, String titleStr,BaseAdapter adapter,  AdapterView.OnItemClickListener onItemClickListener) {
        super(context);
        this.context = context;
        this.titleStr = titleStr;
        this.adapter = adapter;
        this.onItemClickListener = onItemClickListener;
        // Needs a non-null adapter; e.g. 9 items give a height rate of 0.6, while 8 items leave it
        // at 0.
        if (adapter.getCount() > 8) {
            heightRate = 0.6f;
        }
        show();
    }

    public ItemsDialog setAdapter(BaseAdapter adapter) {
        this.adapter = adapter;
        return this;
    }

    public ItemsDialog setTitleStr(String titleStr) {
        this.titleStr = titleStr;
        return this;
    }

    public ItemsDialog setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
        return this;
    }




    @Override
    protected float getHeightRate() {
        return heightRate;
    }

    @Override
    protected float getWidthRate() {
        return 0.6f;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_items;
    }

    @Override
    protected void init() {

        final ListView lvItems = (ListView) findViewById(R.id.lvItems);
        final TextView tvTitle = (TextView) findViewById(R.id.tvTitle);
        // A null or empty title keeps the layout's own text.
        if (!TextUtils.isEmpty(titleStr)) {
            tvTitle.setText(titleStr);
        }
        lvItems.setAdapter(adapter);

        lvItems.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(adapterView, view, position, id);
                }
                // Dismisses after every tap, whether or not a listener was set.
                dismiss();
            }
        });
    }


}
