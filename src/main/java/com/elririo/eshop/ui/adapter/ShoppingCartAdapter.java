/*
 * Shows the shopping cart grouped by merchant, with a merchant checkbox above a nested list of
 * that merchant's goods. Checking or unchecking a merchant copies the state to all its goods.
 * Changing a goods item updates the merchant box: any unchecked item clears it, and all checked
 * items set it. The shared isNotify flag lets an item clear the merchant box without that change
 * cascading back to the goods, and each item change posts a ShoppingCartCheckEvent on EventBus.
 */
package com.elririo.eshop.ui.adapter;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.elririo.eshop.R;
import com.elririo.eshop.api.bean.CartItem;
import com.elririo.eshop.api.bean.CartList;
import com.elririo.eshop.eventbus.ShoppingCartCheckEvent;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 购物车商品的 adapter
 */

public class ShoppingCartAdapter extends RecyclerView.Adapter<ShoppingCartAdapter.CartHolder> {

    private List<CartList> data;
    /**
     * While false, the merchant listener ignores state changes; it is only lowered briefly around
     * a change made by code.
     */
    private boolean isNotify = true;

    public ShoppingCartAdapter(List<CartList> data) {
        this.data = data;
    }

    @Override
    public CartHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CartHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_shoppping_cart_list, parent, false));
    }

    @Override
    public void onBindViewHolder(final CartHolder holder, final int position) {

        //复用的holder上旧的监听不能响应新数据的状态设置
        holder.checkMerchant.setOnCheckedChangeListener(null);
        // The merchant box shows the saved state, and no listener runs here because it was cleared
        // just before.
        holder.checkMerchant.setChecked(data.get(position).isCheck());
        holder.checkMerchant.setText(data.get(position).getMerchantName());

        // One goods adapter per bind is shared by both listeners below, so the merchant handler
        // refreshes the same list that is shown.
        final ShoppingCartGoodsAdapter adapter = new ShoppingCartGoodsAdapter(data.get(position).getList());

        /**
         * 商户的点击事件
         */
        holder.checkMerchant.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (!isNotify) {//此时是商品的点击事件引起的商户button的状态变换,不需要重复点击的
                    return;
                }

                //设置商户状态
                data.get(position).setCheck(isChecked);

                //设置该商户的所有商品
                for (CartItem item : data.get(position).getList()) {
                    // Every item of this merchant takes the merchant's new state.
                    item.setCheck(isChecked);
                }

                // Redraws the goods rows so their checkboxes show the states just written.
                adapter.notifyDataSetChanged();
            }
        });

        /**
         * 商品的事件
         */
        adapter.setListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                if (!isChecked) {

                    // The flag makes the merchant listener return early, so clearing the merchant
                    // box does not uncheck the other items. It is raised again right after.
                    isNotify = false;
                    holder.checkMerchant.setChecked(false);
                    isNotify = true;

                } else {

                    //选中了，判断是否都选中了，是的话修改
                    boolean checkMerchant = true;
                    // The merchant counts as checked only when no item of it is unchecked.
                    for (CartItem item : data.get(position).getList()) {
                        if (!item.isCheck()) {
                            checkMerchant = false;
                        }
                    }

                    // Unlike the branch above, this call leaves isNotify true. If all items are
                    // checked and the box was off, the merchant listener runs, marks all items
                    // checked again and refreshes the goods list.
                    holder.checkMerchant.setChecked(checkMerchant);
                }

                // Posted on every item change, whichever branch ran.
                EventBus.getDefault().post(new ShoppingCartCheckEvent());
            }
        });

        holder.recyclerView.setAdapter(adapter);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    class CartHolder extends RecyclerView.ViewHolder {

        CheckBox checkMerchant;
        RecyclerView recyclerView;

        public CartHolder(View itemView) {
            super(itemView);
            checkMerchant = (CheckBox) itemView.findViewById(R.id.checkMerchant);
            recyclerView = (RecyclerView) itemView.findViewById(R.id.recyclerView);
            // Goods of one merchant stack vertically inside its card.
            recyclerView.setLayoutManager(new LinearLayoutManager(itemView.getContext()));
        }
    }
}
