/*
 * Shows past search keywords as tappable rows. A tap writes the row's key string into the clicked
 * view's tag and forwards the view to the listener from setOnHistoryClickListener, the same
 * hand-off HotSearchAdapter uses for hot keywords. With no listener set, taps are ignored.
 */
package com.elririo.eshop.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elririo.eshop.R;
import com.elririo.eshop.db.bean.SearchHistory;

import java.util.List;

/**
 * 搜索历史
 */

public class SearchHistoryAdapter extends RecyclerView.Adapter<SearchHistoryAdapter.HistoryViewHolder> {

    /**
     * Receives the clicked TextView, whose tag holds the SearchHistory key; null means taps are
     * ignored.
     */
    private View.OnClickListener onHistoryClickListener;
    private List<SearchHistory> data;

    public void setOnHistoryClickListener(View.OnClickListener onHistoryClickListener) {
        this.onHistoryClickListener = onHistoryClickListener;
    }

    public SearchHistoryAdapter(List<SearchHistory> data) {
        this.data = data;
    }

    @Override
    public HistoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new HistoryViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_search_history, parent, false));
    }

    @Override
    public void onBindViewHolder(HistoryViewHolder holder, final int position) {
        // The row shows getKey, and the same key is what the click hands over.
        holder.tvKey.setText(data.get(position).getKey());
        holder.tvKey.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onHistoryClickListener != null) {
                    // The tag carries the key because View.OnClickListener takes no data argument.
                    v.setTag(data.get(position).getKey());
                    onHistoryClickListener.onClick(v);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // Each SearchHistory entry makes exactly one row.
        return data.size();
    }

    class HistoryViewHolder extends RecyclerView.ViewHolder {

        TextView tvKey;

        public HistoryViewHolder(View itemView) {
            super(itemView);
            tvKey = (TextView) itemView.findViewById(R.id.tvKey);
        }
    }
}
