/*
 * Shows the goods of a single order as images. The name is added only when the order holds just
 * one item. The Context comes from the parent in onCreateViewHolder and is used to load each
 * image.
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
import com.elririo.eshop.api.bean.OrderGoods;

import java.util.List;

/**
 * 订单的商品列表
 */

public class OrderListGoodsAdapter extends RecyclerView.Adapter<OrderListGoodsAdapter.GoodsViewHolder> {

    private Context context;
    private List<OrderGoods> data;

    public OrderListGoodsAdapter(List<OrderGoods> data) {
        this.data = data;
    }

    @Override
    public GoodsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        context = parent.getContext();
        return new GoodsViewHolder(LayoutInflater.from(context).inflate(R.layout.item_order_list_goods, parent, false));
    }

    @Override
    public void onBindViewHolder(GoodsViewHolder holder, int position) {

        // With two or more goods only images fit, so names are hidden. A list of size one shows
        // its single name, and an empty list never binds.
        if (data.size() > 1) {
            holder.tvName.setVisibility(View.GONE);
        } else {
            holder.tvName.setVisibility(View.VISIBLE);
            holder.tvName.setText(data.get(position).getName());
        }

        // The image loads for every item whatever the name visibility.
        ImgLoader.loadImage(context, holder.ivImg, data.get(position).getImage());
    }

    @Override
    public int getItemCount() {
        return data.size();
    }


    class GoodsViewHolder extends RecyclerView.ViewHolder {

        ImageView ivImg;
        TextView tvName;

        public GoodsViewHolder(View itemView) {
            super(itemView);
            ivImg = (ImageView) itemView.findViewById(R.id.ivImg);
            tvName = (TextView) itemView.findViewById(R.id.tvName);
        }
    }
}
