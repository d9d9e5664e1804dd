/*
 * Shows the shopping cart as CartList groups, lets the user tick items, and then either checks out
 * or deletes the ticked ones. The presenter loads the cart through getAll and answers through the
 * ShoppingCartView callbacks. onApiSuc swaps in a new list and adapter, and the check-all box,
 * price and button label are then recomputed from the data field. Item check changes arrive as
 * ShoppingCartCheckEvent on the main thread, and each load or check change posts a
 * ShoppingCartNumEvent with the total quantity. The isEdit flag switches the commit button between
 * checkout and delete.
 */
package com.elririo.eshop.ui.fragment;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.elririo.core.base.BaseDialog;
import com.elririo.core.wedget.EToast;
import com.elririo.eshop.R;
import com.elririo.eshop.api.bean.CartItem;
import com.elririo.eshop.api.bean.CartList;
import com.elririo.eshop.api.bean.ConfirmGoodsList;
import com.elririo.eshop.eventbus.ShoppingCartCheckEvent;
import com.elririo.eshop.eventbus.ShoppingCartNumEvent;
import com.elririo.eshop.mvp.presenter.ShoppingCartPresenter;
import com.elririo.eshop.mvp.view.ShoppingCartView;
import com.elririo.eshop.ui.BaseFragment;
import com.elririo.eshop.ui.activity.ConfirmOrderActivity;
import com.elririo.eshop.ui.adapter.ShoppingCartAdapter;
import com.elririo.eshop.ui.dialog.TipsDialog;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 购物车列表页面
 */
public class ShoppingCartFragment extends BaseFragment implements ShoppingCartView {


    @BindView(R.id.refreshLayout)
    SwipeRefreshLayout refreshLayout;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.checkAll)
    CheckBox checkAll;
    @BindView(R.id.tvPrice)
    TextView tvPrice;
    @BindView(R.id.btnCommit)
    TextView btnCommit;
    @BindView(R.id.emptyView)
    LinearLayout emptyView;
    @BindView(R.id.tvState)
    TextView tvState;
    @BindView(R.id.ivState)
    ImageView ivState;
    @BindView(R.id.btnEdit)
    TextView btnEdit;
    @BindView(R.id.llPrice)
    LinearLayout llPrice;
    private ShoppingCartPresenter presenter;
    private List<CartList> data;
    private ShoppingCartAdapter adapter;

    /**
     * Cleared by updateCheckAll while it sets the check-all box from code, so the box's listener
     * does not treat that change as a user tap and push a check-all to the presenter and to every
     * group.
     */
    private boolean isNotify = true;
    private boolean isEdit = false;
    Unbinder unbinder;


    @Override
    public int getLayout() {
        return R.layout.fragment_shopping_cart;
    }

    @Override
    public void init(View view) {
        unbinder = ButterKnife.bind(this, view);
        EventBus.getDefault().register(this);
        presenter = new ShoppingCartPresenter(getContext());
        presenter.attachView(this);

        refreshLayout.setColorSchemeResources(R.color.main_color);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.addItemDecoration(new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL));

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                presenter.getAll();
            }
        });

        checkAll.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Skipped before the first load, while data is still null, and while
                // updateCheckAll changes the box from code. A user tap sets each group's flag
                // locally, redraws the list and refreshes price and count without waiting for the
                // presenter.
                if (isNotify && data != null) {
                    presenter.checkAll(isChecked);
                    for (CartList cart : data) {
                        cart.setCheck(isChecked);
                    }
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                    // The pattern keeps two decimals, so 12.5 shows as ￥12.50 and a cart with
                    // nothing ticked shows ￥0.00.
                    tvPrice.setText(MessageFormat.format("￥{0,number,##0.00}", getCheckPrice()));
                    if (isEdit) {
                        btnCommit.setText("删除(" + getCheckSum() + ")");
                    } else {
                        btnCommit.setText("去结算(" + getCheckSum() + ")");
                    }
                }
            }
        });
        presenter.getAll();
    }


    /**
     * 监听选中的事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ShoppingCartCheckEvent event) {
        // The totals are read from the flags held in data at this moment, and the presenter call
        // is skipped when the event carries no ids.
        updateCheckAll();
        EventBus.getDefault().post(new ShoppingCartNumEvent(getCartSum()));
        if(event.getIds()!=null)
        presenter.check(event.isCheck(), event.getIds());
    }

    public ShoppingCartFragment() {
        // Required empty public constructor
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The presenter is stopped before the bound views are released and the fragment leaves the
        // event bus it joined in init.
        presenter.onStop();
        unbinder.unbind();
        EventBus.getDefault().unregister(this);
    }


    @OnClick({R.id.btnCommit, R.id.btnEdit, R.id.repair, R.id.retry})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btnCommit:
                // getCheckIds returns an empty array when nothing is loaded yet, so a tap before
                // the first load also ends here with the toast.
                if (getCheckIds().length == 0) {
                    EToast.s(getContext(), "没有选中任何商品");
                    return;
                }
                if (isEdit) {
                    // Deletion runs only on the OK button, with the ids collected at that moment;
                    // success comes back through delSuc.
                    new TipsDialog(getContext(), "确认删除选中的购物车选项吗？", new BaseDialog.OnBtnClickListener() {
                        @Override
                        public void onBtnClick(BaseDialog.BtnWitch witch) {
                            if (witch == BaseDialog.BtnWitch.okBtn) {
                                presenter.delById(getCheckIds());
                            }
                        }
                    });
                    return;
                }

                List<CartList> toBuyList = new ArrayList<>();


                // Each group contributes what getCheckedCartList returns, and groups for which it
                // returns null are left out of the order.
                for (CartList list : data) {
                    CartList cartList = list.getCheckedCartList();
                    if (cartList != null) {
                        toBuyList.add(cartList);
                    }
                }
                ConfirmOrderActivity.start(getContext(), new ConfirmGoodsList(toBuyList));


                break;
            case R.id.btnEdit:
                if (isEdit) {
                    isEdit = false;
                    btnEdit.setText("编辑");
                    // Leaving edit mode restores the checkout label and shows the price row again;
                    // INVISIBLE below keeps the row's space, unlike GONE, so the bottom bar does
                    // not shift.
                    btnCommit.setText("去结算(" + getCheckSum() + ")");
                    llPrice.setVisibility(View.VISIBLE);
                } else {
                    isEdit = true;
                    btnEdit.setText("完成");
                    btnCommit.setText("删除(" + getCheckSum() + ")");
                    llPrice.setVisibility(View.INVISIBLE);
                }
                break;


        }
    }


    /**
     * 获取选中列表的cartIds
     */
    private Integer[] getCheckIds() {

        List<Integer> cartIds = new ArrayList<>();
        if (data == null) {
            return cartIds.toArray(new Integer[0]);
        }
        for (CartList cart : data) {
            for (CartItem item : cart.getList()) {
                if (item.isCheck()) {
                    cartIds.add(item.getId());
                }
            }
        }
        return cartIds.toArray(new Integer[0]);
    }


    /**
     * 获取选中列表总价
     */
    private double getCheckPrice() {
        // Adds getSubtotal of each ticked item, so the price comes from item subtotals rather than
        // from a unit price times quantity computed here.
        double price = 0;
        for (CartList cart : data) {
            for (CartItem item : cart.getList()) {

                if (item.isCheck()) {
                    price = price + item.getSubtotal();
                }
            }

        }
        return price;
    }

    /**
     * 获取选中列表总数
     */
    private int getCheckSum() {
        // Counts quantity, not lines: ticked items with num 2 and 3 give 5, shown as 去结算(5).
        // Returns 0 before the first load.
        int sum = 0;
        if (data == null) {
            return sum;
        }
        for (CartList cart : data) {
            for (CartItem item : cart.getList()) {

                if (item.isCheck()) {
                    sum = sum + item.getNum();
                }
            }

        }
        return sum;
    }

    /**
     * 获取总列表总数
     */
    private int getCartSum() {
        // Sums num over every item, ticked or not; this is the figure posted in
        // ShoppingCartNumEvent.
        int sum = 0;
        for (CartList cart : data) {
            for (CartItem item : cart.getList()) {
                sum = sum + item.getNum();

            }

        }
        return sum;
    }


    /**
     * 判断是否全部选中了
     */
    private boolean isCheckAll() {
        // Decides from each group's own isCheck flag, not from its items; an empty list returns
        // true, so an empty cart shows the box ticked.
        for (CartList cart : data) {
            if (!cart.isCheck()) {
                return false;
            }
        }
        return true;
    }

    /**
     * 刷新全选框、总价和按钮数量，更新全选框时不触发其监听
     */
    private void updateCheckAll() {
        // The flag is false only around setChecked, so the listener's check-all path is skipped
        // just for this change made from code.
        isNotify = false;
        //做比较判断是否全选了
        checkAll.setChecked(isCheckAll());
        isNotify = true;
        tvPrice.setText(MessageFormat.format("￥{0,number,##0.00}", getCheckPrice()));
        if (isEdit) {
            btnCommit.setText("删除(" + getCheckSum() + ")");
        } else {
            btnCommit.setText("去结算(" + getCheckSum() + ")");
        }
    }


    public void loadData() {
        presenter.getAll();
    }

    @Override
    public void onError(String errCode, String result) {
        // Only a failure before any successful load shows the retry text; once an adapter exists,
        // a failed refresh leaves the current list on screen.
        if (adapter == null) {
            tvState.setText("获取购物车失败，点击重试");
            tvState.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    presenter.getAll();
                }
            });
        }
    }

    @Override
    public void showProgress() {
        refreshLayout.setRefreshing(true);
    }

    @Override
    public void hideProgress() {
        refreshLayout.setRefreshing(false);
    }

    @Override
    public void onApiSuc(List<CartList> data) {
        // Each successful load replaces both the list and the adapter, so ticks made locally are
        // reset to what getAll delivered.
        this.data = data;
        adapter = new ShoppingCartAdapter(this.data);
        recyclerView.setAdapter(adapter);
        // The empty view is hidden on every success, including when the returned list is empty.
        emptyView.setVisibility(View.GONE);
        updateCheckAll();
        EventBus.getDefault().post(new ShoppingCartNumEvent(getCartSum()));

    }

    @Override
    public void updateSuc() {

    }

    @Override
    public void delSuc() {
        // The cart is reloaded to drop the deleted items, and the count event below is posted
        // without waiting for that reload.
        EToast.s(getContext(), "删除成功");
        presenter.getAll();
        EventBus.getDefault().post(new ShoppingCartNumEvent(-111)); //如果是删除直接减

    }

    @Override
    public void checkSuc() {

    }

    @Override
    public void checkFails() {
        // A failed check update reloads the cart so the ticks on screen match the loaded data
        // again.
        presenter.getAll();
    }
}
