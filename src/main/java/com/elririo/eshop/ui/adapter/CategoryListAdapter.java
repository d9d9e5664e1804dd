/*
 * Shows one titled section per top-level category, each holding a three-column grid of its
 * children drawn by CategoryAdapter, so a section shows at most ten children. updateData replaces
 * the list and redraws all sections.
 */
package com.elririo.eshop.ui.adapter;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elririo.eshop.R;
import com.elririo.eshop.api.bean.Category;

import java.util.List;

public class CategoryListAdapter extends RecyclerView.Adapter<CategoryListAdapter.CateListHolder> {
    private List<Category> data;
    private Context context;

    public CategoryListAdapter(List<Category> data) {
        this.data = data;
    }

    public void updateData(List<Category> data) {
        this.data = data;
        this.notifyDataSetChanged();
    }

    @Override
    public CateListHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Must be assigned before the holder is built, since the holder's constructor hands this
        // context to its GridLayoutManager.
        context = parent.getContext();
        return new CateListHolder(LayoutInflater.from(context).inflate(R.layout.item_category_list, parent, false));
    }

    @Override
    public void onBindViewHolder(CateListHolder holder, int position) {
        holder.tvTitle.setText(data.get(position).getName());
        // A new child adapter is made on every bind, while the grid keeps the layout manager set
        // when its holder was created.
        holder.recyclerView.setAdapter(new CategoryAdapter(data.get(position).getChildren()));
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    class CateListHolder extends RecyclerView.ViewHolder {
        TextView tvTitle;
        RecyclerView recyclerView;

        public CateListHolder(View itemView) {
            super(itemView);
            tvTitle = (TextView) itemView.findViewById(R.id.tvTitle);
            recyclerView = (RecyclerView) itemView.findViewById(R.id.recyclerView);
            // Three columns: seven children lay out as rows of 3, 3 and 1.
            recyclerView.setLayoutManager(new GridLayoutManager(context, 3));
        }
    }
}
