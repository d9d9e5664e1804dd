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
import com.elririo.eshop.api.bean.Goods;
import com.elririo.eshop.ui.activity.GoodsDetailActivity;

import java.text.MessageFormat;
import java.util.List;

/**
 * 商品列表
 */
public class GoodsAdapter extends RecyclerView.Adapter<GoodsAdapter.GoodsViewHolder> {

    private Context context;
    private List<Goods> goodsList;

    public GoodsAdapter(List<Goods> goodsList) {
        this.goodsList = goodsList;
    }

    /**
     * 加载更多时追加一页
     */
    public void add(List<Goods> goodsList) {
        this.goodsList.addAll(goodsList);
        this.notifyDataSetChanged();
    }

    @Override
    public GoodsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        context = parent.getContext();
        return new GoodsViewHolder(LayoutInflater.from(context).inflate(R.layout.item_goods,
                parent, false));
    }

    @Override
    public void onBindViewHolder(GoodsViewHolder holder, final int position) {
        ImgLoader.loadImageInList(context, holder.ivImg, goodsList.get(position).getOriginal());
        holder.tvName.setText(goodsList.get(position).getName());
        holder.tvPrice.setText(MessageFormat.format("￥{0,number,##0.00}",
                goodsList.get(position).getPrice()));
        holder.view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GoodsDetailActivity.start(context, goodsList.get(position));
            }
        });
    }

    @Override
    public int getItemCount() {
        return goodsList.size();
    }

    class GoodsViewHolder extends RecyclerView.ViewHolder {
        ImageView ivImg;
        TextView tvName;
        TextView tvPrice;
        View view;

        public GoodsViewHolder(View itemView) {
            super(itemView);
            ivImg = (ImageView) itemView.findViewById(R.id.ivImg);
            tvName = (TextView) itemView.findViewById(R.id.tvName);
            tvPrice = (TextView) itemView.findViewById(R.id.tvPrice);
            view = itemView;
        }
    }
}
