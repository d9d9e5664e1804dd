/*
 * Shows the confirm-order list with one row per CartList group: merchant name, item count, total
 * price, the group's goods in a nested list, a remark field and a delivery line. The remark field
 * writes back into its CartList as the user types, so the list passed in also stores the remarks
 * for whoever reads it later. An empty remark is stored as "无" and shown as an empty field, so
 * that marker is never offered as text to edit.
 */
package com.elririo.eshop.ui.adapter;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.elririo.eshop.R;
import com.elririo.eshop.api.bean.CartList;

import java.text.MessageFormat;
import java.util.List;

/*
 * 类描述：确认订单列表适配器
 */

public class ConfirmOrderAdapter extends RecyclerView.Adapter<ConfirmOrderAdapter.ConfirmHolder> {

    private List<CartList> cartLists;

    public ConfirmOrderAdapter(List<CartList> cartLists) {
        this.cartLists = cartLists;
    }

    @Override
    public ConfirmHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ConfirmHolder(LayoutInflater.from(parent.getContext()).inflate(
                R.layout.item_confirm_list, parent, false));
    }

    @Override
    public void onBindViewHolder(ConfirmHolder holder, final int position) {
        holder.tvMerchant.setText(cartLists.get(position).getMerchantName());
        // Appending "" turns the value into a String before it reaches setText.
        holder.tvNum.setText(cartLists.get(position).getTotalNum() + "");
        // The pattern keeps two decimals, at least one integer digit and no grouping: 5 shows as
        // ￥5.00 and 1234.5 as ￥1234.50.
        holder.tvPrice.setText(MessageFormat.format("￥{0,number,##0.00}",
                cartLists.get(position).getTotalPrice()));
        holder.recyclerView.setAdapter(new ConfirmOrderGoodsAdapter(cartLists.get(position).getList()));
        // The watcher of an earlier bind goes first, and the field shows this row's remark.
        holder.etRemark.removeTextChangedListener(holder.remarkWatcher);
        // The text is set while no watcher is attached, so loading the row is not written back as
        // an edit.
        holder.etRemark.setText("无".equals(cartLists.get(position).getRemark()) ? "" : cartLists.get(position).getRemark());
        // A fresh watcher per bind, kept in the holder so the next bind can remove it; it writes
        // to the CartList at the captured position.
        holder.remarkWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Clearing the field stores "无": deleting the last character sets the remark to
                // "无", not to "".
                cartLists.get(position).setRemark(TextUtils.isEmpty(s.toString()) ? "无" : s.toString());
            }
        };
        holder.etRemark.addTextChangedListener(holder.remarkWatcher);
        // Only a null type id shows "暂无"; any set value shows the same fixed delivery text.
        holder.tvDTypeId.setText(cartLists.get(position).getTypeId() == null ? "暂无" : "快递 免邮");
    }

    @Override
    public int getItemCount() {
        return cartLists.size();
    }

    class ConfirmHolder extends RecyclerView.ViewHolder {
        TextView tvMerchant;
        TextView tvNum;
        TextView tvPrice;
        TextView tvDTypeId;
        EditText etRemark;
        RecyclerView recyclerView;
        TextWatcher remarkWatcher;

        public ConfirmHolder(View itemView) {
            super(itemView);
            tvMerchant = (TextView) itemView.findViewById(R.id.tvMerchant);
            tvNum = (TextView) itemView.findViewById(R.id.tvNum);
            tvPrice = (TextView) itemView.findViewById(R.id.tvPrice);
            tvDTypeId = (TextView) itemView.findViewById(R.id.tvDTypeId);
            etRemark = (EditText) itemView.findViewById(R.id.etRemark);
            recyclerView = (RecyclerView) itemView.findViewById(R.id.recyclerView);
            recyclerView.setLayoutManager(new LinearLayoutManager(itemView.getContext()));
        }
    }
}
