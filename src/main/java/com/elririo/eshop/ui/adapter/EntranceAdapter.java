/*
 * Shows up to ten entry cells, each an Adv with a name and an icon URL. Tapping a cell hands the
 * Adv's url to EShopRouter, so the router decides where a tap leads.
 */
package com.elririo.eshop.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elririo.core.utils.glideutil.ImgLoader;
import com.elririo.eshop.R;
import com.elririo.eshop.api.bean.Adv;
import com.elririo.eshop.utils.EShopRouter;

import java.util.List;

/*
 * 类描述：商城入口
 */

public class EntranceAdapter extends RecyclerView.Adapter<EntranceAdapter.EntranceHolder> {

    private List<Adv> entrance;
    /**
     * Set from the parent in onCreateViewHolder and used for icon loading and routing; null before
     * any row exists.
     */
    private Context context;

    public EntranceAdapter(List<Adv> entrance) {
        this.entrance = entrance;
    }

    @Override
    public EntranceHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        context = parent.getContext();
        return new EntranceHolder(LayoutInflater.from(context).inflate(R.layout.item_mall_entrance,
                parent, false));
    }

    @Override
    public void onBindViewHolder(EntranceHolder holder, final int position) {
        holder.tvEntrance.setText(entrance.get(position).getAname());
        ImgLoader.loadIcon(context, holder.ivEntrance, entrance.get(position).getAtturl());
        holder.view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The url is read from the list at click time through the captured position.
                EShopRouter.getInstance().go(context, entrance.get(position).getUrl());
            }
        });
    }

    @Override
    public int getItemCount() {
        // Ten at most: 12 entries show 10, while a shorter list is shown in full.
        return entrance.size() <= 10 ? entrance.size() : 10;
    }

    class EntranceHolder extends RecyclerView.ViewHolder {
        ImageView ivEntrance;
        TextView tvEntrance;
        View view;

        public EntranceHolder(View itemView) {
            super(itemView);
            this.view = itemView;
            ivEntrance = (ImageView) itemView.findViewById(R.id.ivEntrance);
            tvEntrance = (TextView) itemView.findViewById(R.id.tvEntrance);
        }
    }
}
