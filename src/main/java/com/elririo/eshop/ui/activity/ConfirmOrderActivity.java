/*
 * Shows the order confirmation step: the goods total passed in the intent, a shipping address, and
 * a fragment holding the goods. The order is submitted through ConfirmOrderPresenter. On start,
 * the presenter is asked for the default address, which arrives in getDefAddressSuc. The user can
 * replace it by picking from AddressListActivity or adding a new one. Every path ends in
 * setAddressView, which keeps shippingAddress and the two address views in step. Leaving by the
 * toolbar or the back key goes through a confirmation dialog.
 */
package com.elririo.eshop.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.elririo.core.base.BaseDialog;
import com.elririo.core.wedget.EToast;
import com.elririo.eshop.R;
import com.elririo.eshop.api.bean.Address;
import com.elririo.eshop.api.bean.ConfirmGoodsList;
import com.elririo.eshop.api.bean.Delivery;
import com.elririo.eshop.api.bean.Order;
import com.elririo.eshop.api.bean.PayInfo;
import com.elririo.eshop.eventbus.ShoppingCartNumEvent;
import com.elririo.eshop.mvp.presenter.ConfirmOrderPresenter;
import com.elririo.eshop.mvp.view.ConfirmOrderView;
import com.elririo.eshop.ui.EShopActivity;
import com.elririo.eshop.ui.dialog.TipsDialog;
import com.elririo.eshop.ui.fragment.AddressPickFragment;
import com.elririo.eshop.ui.fragment.ConfirmOrderFragment;

import java.text.MessageFormat;

import org.greenrobot.eventbus.EventBus;

/**
 * 确认下单
 */
public class ConfirmOrderActivity extends EShopActivity implements ConfirmOrderView {
    public static final String EXTRA_CONFIRM_GOODS_LIST = "EXTRA_CONFIRM_GOODS_LIST";
    /**
     * Both request codes come back to onActivityResult, which reads the address under a different
     * extra key for each.
     */
    private static final int REQUEST_PICK_ADDRESS = 11;
    private static final int REQUEST_ADD_ADDRESS = 12;

    public static void start(Context context, ConfirmGoodsList list) {
        context.startActivity(new Intent(context, ConfirmOrderActivity.class)
                .putExtra(EXTRA_CONFIRM_GOODS_LIST, list));
    }

    @BindView(R.id.tvAddAddress)
    TextView tvAddAddress;
    @BindView(R.id.llHasAddress)
    LinearLayout llHasAddress;
    @BindView(R.id.tvName)
    TextView tvName;
    @BindView(R.id.tvPhone)
    TextView tvPhone;
    @BindView(R.id.tvDef)
    TextView tvDef;
    @BindView(R.id.tvAddress)
    TextView tvAddress;
    @BindView(R.id.tvPrice)
    TextView tvPrice;
    @BindView(R.id.tvNum)
    TextView tvNum;
    @BindView(R.id.frame)
    FrameLayout frame;
    @BindView(R.id.btnCommit)
    TextView btnCommit;

    private ConfirmOrderPresenter presenter;
    private ConfirmOrderFragment fragment;
    private Address shippingAddress;

    @Override
    public int getLayoutId() {
        return R.layout.activity_confirm_order;
    }

    @Override
    public String getTitleText() {
        showBackBtn(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBack();
            }
        });
        return "确认订单信息";
    }

    @Override
    public void init() {
        ButterKnife.bind(this);
        // Created before the presenter starts its requests, so the delivery callback and the
        // commit click always have a fragment to use.
        fragment = new ConfirmOrderFragment();
        presenter = new ConfirmOrderPresenter(this);
        presenter.attachView(this);
        presenter.getDefAddress();
        ConfirmGoodsList list = (ConfirmGoodsList) getIntent().getSerializableExtra(EXTRA_CONFIRM_GOODS_LIST);
        // The total is shown with at least one integer digit and exactly two decimals after a
        // fixed prefix character. For example, 12.5 becomes 12.50 and 0.5 becomes 0.50.
        tvPrice.setText(MessageFormat.format("\uffe5{0,number,##0.00}", Double.valueOf(list.getTotalPrice())));
        // Concatenating with an empty string turns the count into text.
        tvNum.setText(list.getTotalNum() + "");
        getSupportFragmentManager().beginTransaction().replace(frame.getId(), fragment).commitAllowingStateLoss();
    }

    @OnClick({R.id.llHasAddress, R.id.tvAddAddress, R.id.btnCommit})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.llHasAddress:
                AddressListActivity.start4result(this, REQUEST_PICK_ADDRESS);
                break;
            case R.id.tvAddAddress:
                AddAddressActivity.start4Result(this, REQUEST_ADD_ADDRESS);
                break;
            case R.id.btnCommit:
                // The order can't be submitted until setAddressView has stored a non-null address.
                // Type IDs and remarks are read from the fragment at click time.
                if (shippingAddress == null) EToast.s(this, "收货地址不能为空");
                else
                    presenter.createOrder(shippingAddress, fragment.getTypeIds(), fragment.getRemarks());
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_PICK_ADDRESS) {
            if (resultCode == RESULT_OK) {
                // A picked address is read under AddressPickFragment's key, and an added one under
                // AddAddressActivity's key below.
                Address address = (Address) data.getSerializableExtra(AddressPickFragment.EXTRA_ADDRESS);
                setAddressView(address);
            }
        } else if (requestCode == REQUEST_ADD_ADDRESS) {
            if (resultCode == RESULT_OK) {
                Address address = (Address) data.getSerializableExtra(AddAddressActivity.EXTRA_ADDRESS);
                setAddressView(address);
            }
        } else super.onActivityResult(requestCode, resultCode, data);
    }

    private void setAddressView(Address address) {
        shippingAddress = address;
        // A null address, for example when no default exists, shows the add prompt instead of the
        // address block.
        if (shippingAddress == null) {
            tvAddAddress.setVisibility(View.VISIBLE);
            llHasAddress.setVisibility(View.GONE);
        } else {
            llHasAddress.setVisibility(View.VISIBLE);
            tvAddAddress.setVisibility(View.GONE);
            tvName.setText(address.getName());
            tvPhone.setText(address.getMobileShow());
            // The default tag is shown only for the default address.
            tvDef.setVisibility(address.isDef() ? View.VISIBLE : View.GONE);
            tvAddress.setText(address.getFullAddress());
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true stops the default back handling, which would otherwise finish the
        // activity directly.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // leaving is confirmed through the dialog
            onBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void onBack() {
        new TipsDialog(this, "确认要放弃购买吗？", new BaseDialog.OnBtnClickListener() {
            @Override
            public void onBtnClick(BaseDialog.BtnWitch btnWitch) {
                if (btnWitch == BaseDialog.BtnWitch.okBtn) {
                    // The same ShoppingCartNumEvent is posted when an order is created
                    // successfully.
                    EventBus.getDefault().post(new ShoppingCartNumEvent(-111));
                    finish();
                }
            }
        });
    }

    @Override
    public void onError(String type, String message) {

    }

    @Override
    public void showProgress() {
        showLoadingDialog();
    }

    @Override
    public void hideProgress() {
        dismissLoadingDialog();
    }

    @Override
    public void onApiSuc(String data) {

    }

    @Override
    public void getDefAddressSuc(Address address) {
        setAddressView(address);
    }

    @Override
    public void createOrderSuc(PayInfo info) {
        EToast.s(this, "创建订单成功");
        // finish only marks the activity to close, so the event post and the order-list launch
        // below still run with this context.
        finish();
        EventBus.getDefault().post(new ShoppingCartNumEvent(-111));
        // Opens the order list at the unpaid status.
        OrderListActivity.start(this, Order.Status.UN_PAY.getStatus());
    }

    @Override
    public void getDeliverySuc(Delivery delivery) {
        // A null delivery clears the type ID held by the fragment.
        if (delivery == null) fragment.setTypeId(null);
        else fragment.setTypeId(delivery.getType_id());
    }
}
