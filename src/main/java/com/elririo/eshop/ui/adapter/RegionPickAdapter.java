/*
 * Lists regions by their local names for picking. A tap hands the whole Region object of that row
 * to the OnRegionClickListener, if one is set. setRegions swaps the list and redraws, so one
 * adapter can step through successive region lists.
 */
package com.elririo.eshop.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elririo.eshop.R;
import com.elririo.eshop.db.bean.Region;

import java.util.List;

/**
 * 选地区的列表
 */

public class RegionPickAdapter extends RecyclerView.Adapter<RegionPickAdapter.RegionHolder> {

    private List<Region> regions;
    private OnRegionClickListener onRegionClickListener;

    /**
     * Replaces the list and redraws every row; the row count then comes from the new list.
     */
    public void setRegions(List<Region> regions) {
        this.regions = regions;
        notifyDataSetChanged();
    }

    public RegionPickAdapter(List<Region> regions) {
        this.regions = regions;
    }

    @Override
    public RegionHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RegionHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_regions_picker, parent, false));
    }

    @Override
    public void onBindViewHolder(RegionHolder holder, final int position) {
        // The row shows getLocal_name, but the click reports the full Region so the caller has
        // more than the label.
        holder.tvName.setText(regions.get(position).getLocal_name());
        holder.tvName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onRegionClickListener != null) {
                    // The region is looked up from the current list when clicked, using the
                    // position captured at bind time.
                    onRegionClickListener.onClick(regions.get(position));
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return regions.size();
    }

    class RegionHolder extends RecyclerView.ViewHolder {

        TextView tvName;

        public RegionHolder(View itemView) {
            super(itemView);
            tvName = (TextView) itemView.findViewById(R.id.tvName);
        }
    }

    /**
     * Callback for a picked region; it receives the list entry itself, not its name.
     */
    public interface OnRegionClickListener {
        void onClick(Region region);
    }

    public void setOnRegionClickListener(OnRegionClickListener onRegionClickListener) {
        this.onRegionClickListener = onRegionClickListener;
    }
}
