/*
 * Lists orders, one card per order, showing the merchant, status text, goods count, a formatted
 * total and a horizontal strip of the order's goods. The goods strip is a nested
 * OrderListGoodsAdapter created on each bind. The Context captured in onCreateViewHolder is used
 * by the holder constructor for the strip's layout manager.
 */
package com.elririo.eshop.ui.adapter;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elririo.eshop.R;
import com.elririo.eshop.api.bean.Order;

import java.text.MessageFormat;
import java.util.List;

/**
 * 订单
 */

public class OrderAdapter extends RecyclerView.Adapter<OrderAdapter.OrderViewHolder> {

    List<Order> orders;
    private Context context;

    public OrderAdapter(List<Order> orders) {
        this.orders = orders;
    }

    @Override
    public OrderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Set before the holder is built, because the OrderViewHolder constructor reads it for its
        // layout manager.
        context = parent.getContext();
        return new OrderViewHolder(LayoutInflater.from(context).inflate(R.layout.item_order, parent, false));
    }

    @Override
    public void onBindViewHolder(OrderViewHolder holder, int position) {

        Order order = orders.get(position);
        holder.tvMerchant.setText("商家:" + order.getMerchant_name());
        holder.tvStatusName.setText(order.getOrderStatus());
        // The empty-string concatenation turns the count into text; passing an int to setText
        // would be read as a string resource id instead.
        holder.tvNum.setText("" + order.getGoods_num());
        // The pattern gives two decimals and no grouping, so 12.5 becomes ￥12.50 and 1234.5
        // becomes ￥1234.50.
        holder.tvPrice.setText(MessageFormat.format("￥{0,number,##0.00}", order.getOrder_amount()));

        // The pay button appears only for unpaid orders, and every other status hides it
        // explicitly because the holder may have shown it for an earlier order.
        if (order.getStatus() == Order.Status.UN_PAY.getStatus()) {
            holder.btnToPay.setVisibility(View.VISIBLE);
            holder.btnToPay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
        } else {
            holder.btnToPay.setVisibility(View.GONE);
        }

        // A new goods adapter on each bind keeps a reused card from showing the previous order's
        // items.
        holder.recyclerView.setAdapter(new OrderListGoodsAdapter(order.getItems()));
    }

    @Override
    public int getItemCount() {
        return orders.size();
    }


    class OrderViewHolder extends RecyclerView.ViewHolder {

        RecyclerView recyclerView;
        TextView tvMerchant, tvStatusName, tvNum, tvPrice;
        TextView btnToReceive, btnCancel, btnToPay;

        public OrderViewHolder(View itemView) {
            super(itemView);
            recyclerView = (RecyclerView) itemView.findViewById(R.id.recyclerView);
            tvMerchant = (TextView) itemView.findViewById(R.id.tvMerchant);
            tvStatusName = (TextView) itemView.findViewById(R.id.tvStatusName);
            tvNum = (TextView) itemView.findViewById(R.id.tvNum);
            tvPrice = (TextView) itemView.findViewById(R.id.tvPrice);
            btnToReceive = (TextView) itemView.findViewById(R.id.btnToReceive);
            btnCancel = (TextView) itemView.findViewById(R.id.btnCancel);
            btnToPay = (TextView) itemView.findViewById(R.id.btnToPay);

            // The goods of one order scroll sideways inside the card.
            recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        }
    }
}
