/*
 * Binds cart items to rows that show each product's check state, image, name, a
 * stock/number/weight line, price and quantity, and lets the user change the check state and the
 * quantity in place. A checkbox change is written back to the item, posted as a
 * ShoppingCartCheckEvent on the default EventBus, then passed to the optional listener. The
 * quantity buttons change the item's num at once and hand the new and old values to updateCart,
 * which sends the new count through CartModel and either recomputes the subtotal or restores the
 * old count. Every row shares one list and one CartModel, and the context is captured in
 * onCreateViewHolder, so binding relies on a holder having been created first.
 */
package com.elririo.eshop.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.elririo.core.utils.glideutil.ImgLoader;
import com.elririo.core.wedget.EToast;
import com.elririo.eshop.R;
import com.elririo.eshop.api.bean.CartItem;
import com.elririo.eshop.eventbus.ShoppingCartCheckEvent;
import com.elririo.eshop.mvp.base.BaseObserver;
import com.elririo.eshop.mvp.model.CartModel;
import com.elririo.eshop.ui.activity.GoodsDetailActivity;

import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;

import java.text.MessageFormat;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class ShoppingCartGoodsAdapter extends RecyclerView.Adapter<ShoppingCartGoodsAdapter.CartGoodsHolder> {

    /**
     * Held by reference, not copied; the listeners and updateCart change these items in place.
     */
    private List<CartItem> data;
    private CartModel cartModel;
    /**
     * Set from the parent in onCreateViewHolder and used for image loading, toasts, the detail
     * screen and the request observer.
     */
    private Context context;
    /**
     * Optional external listener, called after each check change has been stored and posted.
     */
    private CompoundButton.OnCheckedChangeListener listener;


    public ShoppingCartGoodsAdapter(List<CartItem> data) {
        this.data = data;
        cartModel = new CartModel();

    }

    public void setListener(CompoundButton.OnCheckedChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public CartGoodsHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        context = parent.getContext();
        return new CartGoodsHolder(LayoutInflater.from(context).inflate(R.layout.item_shopping_cart_goods, parent, false));
    }

    @Override
    public void onBindViewHolder(final CartGoodsHolder holder, final int position) {
        final CartItem cartItem = data.get(position);

        holder.checkbox.setChecked(cartItem.isCheck());
        ImgLoader.loadImage(context, holder.img, cartItem.getImage_default());
        holder.tvName.setText(cartItem.getName());
        holder.tvInfo.setText(String.format("库存:%d  商品编号:%s  重量:%sg", cartItem.getStore(), cartItem.getSn(), cartItem.getWeight()));
        // The pattern keeps two decimals, at least one integer digit and no grouping, e.g. 5 gives
        // ￥5.00 and 1234.5 gives ￥1234.50.
        holder.tvPrice.setText(MessageFormat.format("￥{0,number,##0.00}", cartItem.getPrice()));
        holder.etNum.setText("" + cartItem.getNum());

        holder.checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // A later bind of this holder fires this listener from setChecked, so it acts on the
                // item bound now, not the one captured here.
                CartItem bound = data.get(holder.getLayoutPosition());
                bound.setCheck(isChecked);
                EventBus.getDefault().post(new ShoppingCartCheckEvent(isChecked, bound.getProduct_id()));
                if (listener != null) {
                    listener.onCheckedChanged(buttonView, isChecked);
                }
            }
        });
        holder.btnAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int old = cartItem.getNum();
                // Adds only while below stock, so with num 3 and store 3 the click does nothing.
                // The item changes before the request and the old count is kept so updateCart can
                // roll it back.
                if (cartItem.getNum() < cartItem.getStore()) {
                    cartItem.setNum(cartItem.getNum() + 1);
                    updateCart(holder, position, cartItem.getNum(), old);
                    holder.etNum.setText("" + cartItem.getNum());
                }
            }
        });

        holder.btnRemove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int old = cartItem.getNum();
                // This button never takes the quantity below 1.
                if (cartItem.getNum() > 1) {
                    cartItem.setNum(cartItem.getNum() - 1);
                    updateCart(holder, position, cartItem.getNum(), old);
                    holder.etNum.setText("" + cartItem.getNum());
                }
            }
        });

        holder.img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GoodsDetailActivity.start(context, data.get(position).getGoods_id().intValue());
            }
        });
    }

    @Override
    public int getItemCount() {
        // Caps the row count at 50, so list items past the fiftieth are never bound.
        return data.size() <= 50 ? data.size() : 50;
    }


    /**
     * Both quantity buttons of the row stay disabled while the request runs, so repeated taps
     * can't send overlapping updates; onComplete turns them back on.
     */
    private void updateCart(final CartGoodsHolder holder, final int position, final int num, final int old) {
        holder.btnRemove.setEnabled(false);
        holder.btnAdd.setEnabled(false);
        cartModel.update(data.get(position).getId(), num).subscribe(new BaseObserver<CartItem>(context) {

            @Override
            protected void onSuc(CartItem cartItem) {
                // The subtotal is recomputed locally as unit price times the new count, e.g. 12.5
                // × 3 = 37.5.
                data.get(position).setSubtotal(data.get(position).getPrice() * num);
                EventBus.getDefault().post(new ShoppingCartCheckEvent());
            }

            @Override
            protected void onErr(String errCode, String msg) {
                EToast.s(context, "修改数量失败");
                // Restores the count captured before the click.
                data.get(position).setNum(old);
            }

            @Override
            public void onSubscribe(@NonNull Disposable d) {

            }

            @Override
            public void onComplete() {
                holder.btnRemove.setEnabled(true);
                holder.btnAdd.setEnabled(true);
                // Rebinds every row so the shown quantities and check states follow the data.
                notifyDataSetChanged();
            }
        });
    }

    /**
     * Caches the row's views, looked up once for each inflated row.
     */
    class CartGoodsHolder extends RecyclerView.ViewHolder {

        CheckBox checkbox;
        ImageView img;
        TextView tvName;
        TextView tvInfo;
        TextView tvPrice;
        EditText etNum;
        ImageView btnAdd;
        ImageView btnRemove;
        View view;

        public CartGoodsHolder(View itemView) {
            super(itemView);
            checkbox = (CheckBox) itemView.findViewById(R.id.checkbox);
            img = (ImageView) itemView.findViewById(R.id.img);
            tvName = (TextView) itemView.findViewById(R.id.tvName);
            tvInfo = (TextView) itemView.findViewById(R.id.tvInfo);
            tvPrice = (TextView) itemView.findViewById(R.id.tvPrice);
            etNum = (EditText) itemView.findViewById(R.id.etNum);
            btnAdd = (ImageView) itemView.findViewById(R.id.btnAdd);
            btnRemove = (ImageView) itemView.findViewById(R.id.btnRemove);
            view = itemView;
        }
    }
}
