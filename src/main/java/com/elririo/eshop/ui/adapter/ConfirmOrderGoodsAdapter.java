/*
 * Shows the goods of one confirm-order group: image, name, a line with stock, serial and weight,
 * price and quantity. Tapping the image opens the goods detail. At most fifty items are shown. The
 * context captured in onCreateViewHolder serves both image loading and the detail screen.
 */
package com.elririo.eshop.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.elririo.core.utils.glideutil.ImgLoader;
import com.elririo.eshop.R;
import com.elririo.eshop.api.bean.CartItem;
import com.elririo.eshop.mvp.model.CartModel;
import com.elririo.eshop.ui.activity.GoodsDetailActivity;

import java.text.MessageFormat;
import java.util.List;

/*
 * 类描述：确认订单内商品列表适配器
 */

public class ConfirmOrderGoodsAdapter extends RecyclerView.Adapter<ConfirmOrderGoodsAdapter.ConfirmGoodsHolder> {

    private List<CartItem> data;
    private Context context;
    private CartModel cartModel;
    private CompoundButton.OnCheckedChangeListener listener;

    public ConfirmOrderGoodsAdapter(List<CartItem> data) {
        this.data = data;
        cartModel = new CartModel();
    }

    public void setListener(CompoundButton.OnCheckedChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public ConfirmGoodsHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        context = parent.getContext();
        return new ConfirmGoodsHolder(LayoutInflater.from(context).inflate(
                R.layout.item_confirm_goods, parent, false));
    }

    @Override
    public void onBindViewHolder(ConfirmGoodsHolder holder, final int position) {
        CartItem cartItem = data.get(position);
        ImgLoader.loadImage(context, holder.img, cartItem.getImage_default());
        holder.tvName.setText(cartItem.getName());
        // %d needs an integral value from getStore or String.format throws; %s prints any value,
        // e.g. store 8, sn "X1", weight 250 give 库存:8  商品编号:X1  重量:250g.
        holder.tvInfo.setText(String.format("库存:%d  商品编号:%s  重量:%sg",
                cartItem.getStore(), cartItem.getSn(), cartItem.getWeight()));
        // Two decimals and no grouping, e.g. 12.5 shows as ￥12.50.
        holder.tvPrice.setText(MessageFormat.format("￥{0,number,##0.00}", cartItem.getPrice()));
        // Quantity is prefixed with x, so 3 shows as x3.
        holder.tvNum.setText("x" + cartItem.getNum());
        holder.img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The goods id is read from the list at click time and converted with intValue for
                // the detail screen.
                GoodsDetailActivity.start(context, data.get(position).getGoods_id().intValue());
            }
        });
    }

    @Override
    public int getItemCount() {
        // Caps at fifty: 60 items show 50, 12 show 12.
        return data.size() <= 50 ? data.size() : 50;
    }

    class ConfirmGoodsHolder extends RecyclerView.ViewHolder {
        ImageView img;
        TextView tvName;
        TextView tvInfo;
        TextView tvPrice;
        TextView tvNum;
        View view;

        public ConfirmGoodsHolder(View itemView) {
            super(itemView);
            img = (ImageView) itemView.findViewById(R.id.img);
            tvName = (TextView) itemView.findViewById(R.id.tvName);
            tvInfo = (TextView) itemView.findViewById(R.id.tvInfo);
            tvPrice = (TextView) itemView.findViewById(R.id.tvPrice);
            tvNum = (TextView) itemView.findViewById(R.id.tvNum);
            this.view = itemView;
        }
    }
}
