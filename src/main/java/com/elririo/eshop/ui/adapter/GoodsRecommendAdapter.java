/*
 * Shows recommended goods as image, name and price cells and opens the goods detail with the whole
 * Goods object on tap. add appends to the held list in place, while refresh swaps in a new list;
 * both redraw every cell. getItemCount caps the shown items at two, so appended goods are kept but
 * only the first two appear. Each holder sizes its image as a square from the screen width, which
 * needs the context captured in onCreateViewHolder.
 */
package com.elririo.eshop.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elririo.core.utils.DeviceUtil;
import com.elririo.core.utils.ViewUtil;
import com.elririo.core.utils.glideutil.ImgLoader;
import com.elririo.eshop.R;
import com.elririo.eshop.api.bean.Goods;
import com.elririo.eshop.ui.activity.GoodsDetailActivity;

import java.text.MessageFormat;
import java.util.List;

/*
 * 类描述：商品推荐
 */

public class GoodsRecommendAdapter extends RecyclerView.Adapter<GoodsRecommendAdapter.GoodsViewHolder> {

    private Context context;
    private List<Goods> goodsList;

    public GoodsRecommendAdapter(List<Goods> goodsList) {
        this.goodsList = goodsList;
    }

    public void add(List<Goods> goodsList) {
        // Appends to the list object given to the constructor or to refresh, so that caller's list
        // grows too.
        this.goodsList.addAll(goodsList);
        this.notifyDataSetChanged();
    }

    public void refresh(List<Goods> goodsList) {
        this.goodsList = goodsList;
        this.notifyDataSetChanged();
    }
    @Override
    public GoodsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Assigned before the holder is built because the holder's constructor reads it for the
        // screen width.
        context = parent.getContext();
        return new GoodsViewHolder(LayoutInflater.from(context).inflate(R.layout.item_recommend,
                parent, false));
    }

    @Override
    public void onBindViewHolder(GoodsViewHolder holder, final int position) {
        ImgLoader.loadImage(context, holder.ivImg, goodsList.get(position).getOriginal());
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
        // Two at most: a list of 5 shows 2, and one of 1 shows 1.
        return goodsList.size() <= 2 ? goodsList.size() : 2;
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
            // Half the screen width after taking off 30dp; if the width is 1080px and 30dp
            // converts to 90px, this gives (1080 - 90) / 2 = 495, and integer division drops any
            // odd pixel.
            int w = (DeviceUtil.getScreenWidth(context) - ViewUtil.dpToPx(30.0F)) / 2;
            ViewGroup.LayoutParams lpI = ivImg.getLayoutParams();
            lpI.width = w;
            // Height equals width, so every image cell is square.
            lpI.height = w;
            ivImg.setLayoutParams(lpI);
        }
    }
}
