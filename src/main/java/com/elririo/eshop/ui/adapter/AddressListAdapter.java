/*
 * Binds each Address in the list to an item_address row showing the name, the mobile text, an
 * optional tag, regions plus street, and a default checkbox. User actions never change the list
 * here; they are passed out through listeners. Checking the box sends the address id to the
 * set-default listener. The edit button passes the clicked view, tagged with the Address, to the
 * edit listener. Delete first builds a TipsDialog and calls the delete listener only on its OK
 * button. Each listener is read when its event happens, so it may be set at any time, and a null
 * one is skipped.
 */
package com.elririo.eshop.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.elririo.core.base.BaseDialog;
import com.elririo.eshop.R;
import com.elririo.eshop.api.bean.Address;
import com.elririo.eshop.ui.dialog.TipsDialog;

import java.util.List;

/*
 * 类描述：收货地址适配器
 */

public class AddressListAdapter extends RecyclerView.Adapter<AddressListAdapter.AddressViewHolder> {

    /**
     * Held by reference, not copied; bind and count read it directly, so a caller that changes
     * this list must notify the adapter.
     */
    private List<Address> addresses;
    private OnSetDefaultListener onSetDefaultListener;
    private OnDelAddressListener onDelAddressListener;
    private View.OnClickListener onEditClickListener;
    /**
     * Taken from the parent in onCreateViewHolder, so it is null until the first row is created;
     * the delete dialog is built with it.
     */
    private Context context;

    public void setOnSetDefaultListener(OnSetDefaultListener onSetDefaultListener) {
        this.onSetDefaultListener = onSetDefaultListener;
    }

    public void setOnDelAddressListener(OnDelAddressListener onDelAddressListener) {
        this.onDelAddressListener = onDelAddressListener;
    }

    public void setOnEditClickListener(View.OnClickListener onEditClickListener) {
        this.onEditClickListener = onEditClickListener;
    }

    public AddressListAdapter(List<Address> addresses) {
        this.addresses = addresses;
    }

    @Override
    public AddressViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        context = parent.getContext();
        return new AddressViewHolder(LayoutInflater.from(context).inflate(R.layout.item_address,
                parent, false));
    }

    @Override
    public void onBindViewHolder(AddressViewHolder holder, int position) {
        // Final so the listeners created below capture this row's Address; each bind replaces all
        // three listeners, so a recycled holder acts on its new address.
        final Address address = addresses.get(position);
        holder.tvName.setText(address.getName());
        holder.tvPhone.setText(address.getMobileShow());
        // A null or empty ship address name hides the tag; GONE also frees its space, and both
        // branches set visibility because recycled holders keep the last row's state.
        if (TextUtils.isEmpty(address.getShipAddressName())) {
            holder.tvTag.setVisibility(View.GONE);
        } else {
            holder.tvTag.setVisibility(View.VISIBLE);
            holder.tvTag.setText(address.getShipAddressName());
        }
        // Regions and street are joined by two spaces, e.g. "A B" and "No. 5" give "A B  No. 5".
        holder.tvAddress.setText(address.getRegions() + "  " + address.getAddr());
        // The label follows the default flag: "默认地址" for the default address, "设为默认" for all
        // others. The listener of an earlier bind is dropped first, so restoring the state reports
        // nothing.
        holder.checkDef.setOnCheckedChangeListener(null);
        if (address.isDef()) {
            holder.checkDef.setChecked(true);
            holder.checkDef.setText("默认地址");
        } else {
            holder.checkDef.setChecked(false);
            holder.checkDef.setText("设为默认");
        }
        // Only a change to checked is reported; clicking the current default unchecks the box and
        // reports nothing, and the label changes only on the next bind.
        holder.checkDef.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked && onSetDefaultListener != null)
                    onSetDefaultListener.onSetDef(address.getAddr_id());
            }
        });
        holder.btnEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onEditClickListener != null) {
                    // The Address rides on the view's tag so one shared listener can tell which
                    // row was edited; it is set only when a listener exists.
                    v.setTag(address);
                    onEditClickListener.onClick(v);
                }
            }
        });
        holder.btnDel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new dialog is built on every click; cancel or any other button leaves the list
                // untouched.
                new TipsDialog(context, "确定要删除当前地址吗？",
                        new BaseDialog.OnBtnClickListener() {
                    @Override
                    public void onBtnClick(BaseDialog.BtnWitch witch) {
                        if (witch == BaseDialog.BtnWitch.okBtn && onDelAddressListener != null)
                            onDelAddressListener.onDel(address.getAddr_id());
                    }
                });
            }
        });
    }

    @Override
    public int getItemCount() {
        return addresses.size();
    }

    /**
     * Looks up the row's views once per inflated layout so binds do not repeat findViewById.
     */
    class AddressViewHolder extends RecyclerView.ViewHolder {
        CheckBox checkDef;
        TextView tvName;
        TextView tvPhone;
        TextView tvTag;
        TextView tvAddress;
        TextView btnEdit;
        TextView btnDel;

        public AddressViewHolder(View itemView) {
            super(itemView);
            checkDef = (CheckBox) itemView.findViewById(R.id.checkDef);
            tvName = (TextView) itemView.findViewById(R.id.tvName);
            tvPhone = (TextView) itemView.findViewById(R.id.tvPhone);
            tvTag = (TextView) itemView.findViewById(R.id.tvTag);
            tvAddress = (TextView) itemView.findViewById(R.id.tvAddress);
            btnEdit = (TextView) itemView.findViewById(R.id.btnEdit);
            btnDel = (TextView) itemView.findViewById(R.id.btnDel);
        }
    }

    /**
     * Receives the addr_id of the address the user checked as default.
     */
    public interface OnSetDefaultListener {
        void onSetDef(int addr_id);
    }

    public interface OnDelAddressListener {
        void onDel(int addr_id);
    }
}
