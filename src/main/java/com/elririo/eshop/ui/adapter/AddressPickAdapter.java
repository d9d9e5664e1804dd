/*
 * Lists addresses to pick from: each item_pick_address row shows the name, mobile text and full
 * address, plus a default marker only on the default address. Tapping anywhere on a row stores
 * that Address as the tapped view's tag and then calls the single click listener, so the receiver
 * reads the choice with getTag. With no listener set, a tap only sets the tag.
 */
package com.elririo.eshop.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elririo.eshop.R;
import com.elririo.eshop.api.bean.Address;

import java.util.List;

/*
 * 类描述：地址列表
 */

public class AddressPickAdapter extends RecyclerView.Adapter<AddressPickAdapter.PickViewHolder> {
    private List<Address> addresses;
    private View.OnClickListener onItemClickListener;

    public void setOnItemClickListener(View.OnClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public AddressPickAdapter(List<Address> addresses) {
        this.addresses = addresses;
    }

    @Override
    public PickViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new PickViewHolder(LayoutInflater.from(parent.getContext()).inflate(
                R.layout.item_pick_address, parent, false));
    }

    @Override
    public void onBindViewHolder(PickViewHolder holder, int position) {
        final Address address = addresses.get(position);
        holder.tvName.setText(address.getName());
        holder.tvPhone.setText(address.getMobileShow());
        holder.tvAddress.setText(address.getFullAddress());
        // GONE rather than INVISIBLE, so non-default rows leave no gap; both branches are needed
        // because recycled holders keep the previous row's visibility.
        if (address.isDef())
            holder.tvDef.setVisibility(View.VISIBLE);
        else holder.tvDef.setVisibility(View.GONE);
        holder.view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag is set before the null check, so the view carries the Address even when
                // no listener is attached.
                v.setTag(address);
                if (onItemClickListener != null) onItemClickListener.onClick(v);
            }
        });
    }

    @Override
    public int getItemCount() {
        return addresses.size();
    }

    class PickViewHolder extends RecyclerView.ViewHolder{
        View view;
        TextView tvName;
        TextView tvPhone;
        TextView tvDef;
        TextView tvAddress;

        public PickViewHolder(View itemView) {
            super(itemView);
            view = itemView;
            tvName = (TextView) itemView.findViewById(R.id.tvName);
            tvPhone = (TextView) itemView.findViewById(R.id.tvPhone);
            tvDef = (TextView) itemView.findViewById(R.id.tvDef);
            tvAddress = (TextView) itemView.findViewById(R.id.tvAddress);
        }
    }
}
