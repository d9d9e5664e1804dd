/*
 * Shows up to ten categories as icon and name cells and opens the goods list for a category when
 * its cell is tapped. updateData swaps in a new list and redraws every cell. The context captured
 * when a holder is created serves both image loading and starting the activity.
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
import com.elririo.eshop.api.bean.Category;
import com.elririo.eshop.ui.activity.GoodsListActivity;

import java.util.List;

/*
 * 类描述：分类列表适配器
 */

public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.CateHolder> {
    private List<Category> categoryList;
    private Context context;

    public CategoryAdapter(List<Category> categoryList) {
        this.categoryList = categoryList;
    }

    public void updateData(List<Category> categoryList) {
        this.categoryList = categoryList;
        this.notifyDataSetChanged();
    }

    @Override
    public CateHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        context = parent.getContext();
        return new CateHolder(LayoutInflater.from(context).inflate(R.layout.item_category, parent, false));
    }

    @Override
    public void onBindViewHolder(CateHolder holder, final int position) {
        // Each bind reads categoryList afresh, so a list swapped in by updateData is used from the
        // next bind.
        ImgLoader.loadIcon(context, holder.img, categoryList.get(position).getImage());
        holder.tvName.setText(categoryList.get(position).getName());
        holder.view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The category is looked up again at click time from the current list, not from
                // the one seen at bind time.
                GoodsListActivity.startByCat(context, categoryList.get(position).getCat_id());
            }
        });
    }

    @Override
    public int getItemCount() {
        // Caps the count at ten: a list of 14 shows 10 cells, a list of 3 shows 3; categories past
        // the tenth are never bound.
        return categoryList.size() <= 10 ? categoryList.size() : 10;
    }

    class CateHolder extends RecyclerView.ViewHolder {
        ImageView img;
        TextView tvName;
        View view;

        public CateHolder(View itemView) {
            super(itemView);
            this.view = itemView;
            img = (ImageView) itemView.findViewById(R.id.img);
            tvName = (TextView) itemView.findViewById(R.id.tvName);
        }
    }
}
