/*
 * Shows hot search keywords as tappable text rows. A tap puts the keyword string on the clicked
 * view's tag and forwards that view to the listener set through setOnKeyClickListener. With no
 * listener set, taps do nothing.
 */
package com.elririo.eshop.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elririo.eshop.R;

import java.util.List;

/**
 * 热搜
 */

public class HotSearchAdapter extends RecyclerView.Adapter<HotSearchAdapter.HotViewHolder> {

    /**
     * Receives the clicked TextView, whose tag holds that row's keyword; null means taps are
     * ignored.
     */
    private View.OnClickListener onKeyClickListener;
    private List<String> data;

    public void setOnKeyClickListener(View.OnClickListener onKeyClickListener) {
        this.onKeyClickListener = onKeyClickListener;
    }

    public HotSearchAdapter(List<String> data) {
        this.data = data;
    }

    @Override
    public HotViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new HotViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_hot_search, parent, false));
    }

    @Override
    public void onBindViewHolder(final HotViewHolder holder, final int position) {
        holder.tvHotSearch.setText(data.get(position));
        // The listener is replaced on every bind, so a reused holder always reports the keyword of
        // the row it currently shows.
        holder.tvHotSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onKeyClickListener != null) {
                    // The tag is how the keyword reaches the listener, because
                    // View.OnClickListener has no parameter for data.
                    v.setTag(data.get(position));
                    onKeyClickListener.onClick(v);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    class HotViewHolder extends RecyclerView.ViewHolder {

        TextView tvHotSearch;

        public HotViewHolder(View itemView) {
            super(itemView);
            tvHotSearch = (TextView) itemView.findViewById(R.id.tvHotSearch);
        }
    }
}
