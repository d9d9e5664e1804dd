/*
 * Shows goods parameters in a RecyclerView, one inflated row per list entry. Each row's name and
 * value texts come from the entry at that position.
 */
package com.elririo.eshop.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elririo.eshop.R;
import com.elririo.eshop.api.bean.GoodsParam;

import java.util.List;

/**
 * 商品参数，每行一个参数名和值
 */
public class GoodsParamAdapter extends RecyclerView.Adapter<GoodsParamAdapter.ParamHolder> {

    private List<GoodsParam> params;

    public GoodsParamAdapter(List<GoodsParam> params) {
        this.params = params;
    }

    @Override
    public ParamHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the row itself; the parent is still
        // passed so the row's layout parameters apply.
        return new ParamHolder(LayoutInflater.from(parent.getContext()).inflate(
                R.layout.item_goods_param, parent, false));
    }

    @Override
    public void onBindViewHolder(ParamHolder holder, int position) {
        holder.tvName.setText(params.get(position).getName());
        holder.tvValue.setText(params.get(position).getValue());
    }

    @Override
    public int getItemCount() {
        return params.size();
    }

    /**
     * Looks up the two text views once per row, so binding only sets text.
     */
    class ParamHolder extends RecyclerView.ViewHolder {
        TextView tvName;
        TextView tvValue;

        public ParamHolder(View itemView) {
            super(itemView);
            tvName = (TextView) itemView.findViewById(R.id.tvName);
            tvValue = (TextView) itemView.findViewById(R.id.tvValue);
        }
    }
}
