/*
 * Goods detail screen, working as the view of GoodsDetailPresenter. It is started with either a
 * full Goods object or just its id. A passed object is drawn at once, and a missing or partial
 * record is fetched with getGoodsById, whose result comes back through onApiSuc. onApiSuc redraws
 * the screen and asks for the picture list. The scroll listener moves the top image at half the
 * scroll speed and fades in the top bar. Cart and buy actions go through PickNumDialog to the
 * presenter. Cart counts move through EShopApp.loginUser and ShoppingCartNumEvent, with
 * registration in init and removal in onDestroy.
 */
package com.elririo.eshop.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.elririo.core.utils.ViewUtil;
import com.elririo.core.wedget.BadgeView;
import com.elririo.core.wedget.EShopPagerView;
import com.elririo.core.wedget.EToast;
import com.elririo.core.wedget.YListenerScrollView;
import com.elririo.eshop.R;
import com.elririo.eshop.api.bean.CartList;
import com.elririo.eshop.api.bean.CartSummary;
import com.elririo.eshop.api.bean.ConfirmGoodsList;
import com.elririo.eshop.api.bean.Goods;
import com.elririo.eshop.api.bean.GoodsParam;
import com.elririo.eshop.api.bean.GoodsParamList;
import com.elririo.eshop.config.EShopApp;
import com.elririo.eshop.eventbus.ShoppingCartNumEvent;
import com.elririo.eshop.mvp.presenter.GoodsDetailPresenter;
import com.elririo.eshop.mvp.view.GoodsDetailView;
import com.elririo.eshop.ui.EShopActivity;
import com.elririo.eshop.ui.adapter.GoodsParamAdapter;
import com.elririo.eshop.ui.dialog.PickNumDialog;
import com.elririo.eshop.ui.fragment.WebViewFragment;
import com.elririo.eshop.utils.BadgeUtil;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 商品详情
 */

public class GoodsDetailActivity extends EShopActivity implements GoodsDetailView {

    @BindView(R.id.viewPager)
    EShopPagerView viewPager;
    @BindView(R.id.tvPrice)
    TextView tvPrice;
    @BindView(R.id.tvMPrice)
    TextView tvMPrice;
    @BindView(R.id.tvName)
    TextView tvName;
    @BindView(R.id.tvGoodsNo)
    TextView tvGoodsNo;
    @BindView(R.id.tvMerchantName)
    TextView tvMerchantName;
    @BindView(R.id.tvParam)
    TextView tvParam;
    @BindView(R.id.paramList)
    RecyclerView paramList;
    @BindView(R.id.flGoodsInfo)
    FrameLayout flGoodsInfo;
    @BindView(R.id.btnShoppingCart)
    ImageView btnShoppingCart;
    /**
     * Only created in init when the user is logged in, so it stays null for a guest.
     */
    private BadgeView badgeCartNo;
    @BindView(R.id.scrollView)
    YListenerScrollView scrollView;
    @BindView(R.id.topBar)
    RelativeLayout topBar;
    @BindView(R.id.tvTopBarTitle)
    TextView tvTopBarTitle;

    private GoodsDetailPresenter presenter;

    /**
     * Null until either the intent carries a Goods or getGoodsById returns. The click handlers
     * check for this.
     */
    private Goods goods;

    public static final String EXTRA_GOODS_ID = "EXTRA_GOODS_ID";

    public static final String EXTRA_GOODS = "EXTRA_GOODS";


    public static void start(Context context, int goodsId) {
        Intent starter = new Intent(context, GoodsDetailActivity.class);
        starter.putExtra(EXTRA_GOODS_ID, goodsId);
        context.startActivity(starter);
    }

    public static void start(Context context, Goods goods) {
        Intent starter = new Intent(context, GoodsDetailActivity.class);
        starter.putExtra(EXTRA_GOODS, goods);
        context.startActivity(starter);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_goods_detail;
    }

    @Override
    public String getTitleText() {
        return null;
    }

    /**
     * A Goods extra wins over the id extra. An id of 0, which is also the default when no id was
     * sent, means nothing to show, so the page finishes. A goods object with isAll already has
     * full data, so only its pictures are fetched. Otherwise the page first shows the partial
     * data, then fetches the full record.
     */
    @Override
    public void init() {
        ButterKnife.bind(this);
        presenter = new GoodsDetailPresenter(this);
        presenter.attachView(this);
        goods = (Goods) getIntent().getSerializableExtra(EXTRA_GOODS);
        if (goods == null) {
            int goodsID = getIntent().getIntExtra(EXTRA_GOODS_ID, 0);
            if (goodsID == 0) {
                finish();
            } else {
                showLoadingDialog();
                presenter.getGoodsById(goodsID);
            }
        } else {
            setUpGoodsView();// show goods first
            if (goods.isAll()) {
                presenter.getGoodsPictures(goods.getGoods_id());
            } else {
                presenter.getGoodsById(goods.getGoods_id());
            }
        }

        scrollView.addOnScrollListener(new YListenerScrollView.OnScrollListener() {

            // Height of the top image, taken from the first scroll event where the pager has been
            // laid out. It is never updated after that.
            int fullImgHeight;

            // The image moves down by scrollY / 2, so it appears to scroll at half the speed of
            // the content.
            final float factor = 2.0f;

            @Override
            public void onScroll(int scrollY) {
                int topImgHeight = viewPager.getHeight();
                if (topImgHeight > 0) {
                    if (fullImgHeight == 0) {
                        fullImgHeight = topImgHeight;
                    }

                    // Near the top the image and bar are reset. Example with fullImgHeight 1000:
                    // scrollY 500 puts the image at y 250 and gives progress 0.5, so the bar's
                    // alpha is (int)127.5 = 127. Past 1000 the image stays at 500, the bar is
                    // solid white and the title is shown.
                    if (scrollY <= 10) {
                        viewPager.setY(0);

                        topBar.setBackgroundColor(Color.TRANSPARENT);
                    } else if (scrollY <= fullImgHeight) {//不超过顶部图片高度
                        viewPager.setY(scrollY / factor);

                        float progress = ((float) scrollY) / fullImgHeight;

                        topBar.setBackgroundColor(Color.argb((int) (255 * progress), 255, 255, 255));

                        if (tvTopBarTitle.getVisibility() == View.VISIBLE) {
                            tvTopBarTitle.setVisibility(View.GONE);
                        }
                    } else {
                        viewPager.setY(fullImgHeight / factor);

                        topBar.setBackgroundColor(Color.WHITE);

                        tvTopBarTitle.setVisibility(View.VISIBLE);
                    }
                }
            }
        });

        if (EShopApp.loginUser.isLogin()) {
            badgeCartNo = BadgeUtil.getDefault(btnShoppingCart, EShopApp.loginUser.getCartNum());
        }

        EventBus.getDefault().register(this);
    }

    /**
     * Sets the pager height to the screen width, so the image area is square, and shows only the
     * main picture until getPicturesSuc brings more. Prices are formatted with ##0.00, so 12.5 is
     * shown as 12.50. Stock, seller, parameters, intro web page and the strike-through on the
     * market price are filled in only for full (isAll) goods.
     */
    private void setUpGoodsView() {
        ViewGroup.LayoutParams layoutParams = viewPager.getLayoutParams();
        layoutParams.height = ViewUtil.getScreenWidth();
        viewPager.setLayoutParams(layoutParams);

        viewPager.show(new String[]{goods.getOriginal()});

        tvName.setText(goods.getName());
        tvTopBarTitle.setText(goods.getName());

        tvPrice.setText(MessageFormat.format("商城价：￥{0,number,##0.00}", goods.getPrice()));
        tvMPrice.setText(MessageFormat.format("市场价：￥{0,number,##0.00}", goods.getMktprice()));

        if (goods.isAll()) {
            tvGoodsNo.setText(String.format("商品货号：%s", goods.getSn()));

            tvGoodsNo.setText(String.format("库存:%d 商品编号:%s 重量:%sg", goods.getEnable_store(), goods.getSn(), goods.getWeight()));
            tvMerchantName.setText(String.format("该商品由 %s 发货，并提供售后服务", goods.getMerchant_name()));

            GoodsParamList params = goods.getParams();
            if (params != null) {
                tvParam.setText(params.getName());
                paramList.setLayoutManager(new LinearLayoutManager(this));

                // Parameters with an empty value are left out of the list.
                List<GoodsParam> showList = new ArrayList<>();
                for (GoodsParam p : goods.getParams().getParamList()) {
                    if (!TextUtils.isEmpty(p.getValue())) {
                        showList.add(p);
                    }
                }

                paramList.setAdapter(new GoodsParamAdapter(showList));
            } else {
                tvParam.setText("暂无商品参数");
            }

            // Allowing state loss lets the commit go ahead even when it runs after the activity
            // state has been saved, for example when the goods arrive late.
            getSupportFragmentManager().beginTransaction()
                    .replace(flGoodsInfo.getId(), WebViewFragment.newInstance(goods.getIntro())).
                    commitAllowingStateLoss();

            tvMPrice.getPaint().setFlags(tvMPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the presenter and unregisters the EventBus subscription made in init, so neither
        // outlives this activity.
        presenter.onStop();
        EventBus.getDefault().unregister(this);
    }

    @OnClick({R.id.ivBack, R.id.btnShoppingCart, R.id.btnAdd, R.id.btnBuy})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ivBack:
                finish();
                break;
            case R.id.btnAdd:
                // Nothing to pick before the goods have loaded. The dialog is given the stock
                // count, and a choice of 0 is rejected with a toast instead of calling the presenter.
                if (goods == null) {
                    break;
                }
                new PickNumDialog(this, goods.getEnable_store(), new PickNumDialog.OnCommitListener() {
                    @Override
                    public void onCommit(int num) {
                        if (num == 0) {
                            EToast.s(GoodsDetailActivity.this, "你选择的商品数量为0");
                        } else {
                            presenter.addCart(goods.getGoods_id(), num);
                        }
                    }
                });
                break;
            case R.id.btnBuy:
                if (goods == null) {
                    break;
                }
                new PickNumDialog(this, goods.getEnable_store(), new PickNumDialog.OnCommitListener() {
                    @Override
                    public void onCommit(int num) {
                        if (num == 0) {
                            EToast.s(GoodsDetailActivity.this, "你选择的商品数量为0");
                        } else {
                            presenter.buyNow(goods.getGoods_id(), num);
                        }
                    }
                });
                break;
            case R.id.btnShoppingCart:
                ShoppingCartActivity.start(this);
                break;
        }
    }

    /**
     * Runs on the main thread, so the badge can be changed here. Any count other than -111 updates
     * the badge and the stored cart number.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ShoppingCartNumEvent event) {
        int num = event.getNum();
        if (num != -111) {
            BadgeUtil.toggleBadgeView(badgeCartNo, num);
            EShopApp.loginUser.setCartNum(num);
        }
    }

    @Override
    public void onError(String errCode, String result) {
        EToast.s(this, result);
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
    public void onApiSuc(Goods data) {
        goods = data;
        setUpGoodsView();

        presenter.getGoodsPictures(goods.getGoods_id());
    }

    @Override
    public void getPicturesFail(String msg) {

    }

    @Override
    public void getPicturesSuc(List<String> strings) {
        // A single picture is already shown from the goods' own image, so the pager is only
        // replaced when there are two or more.
        if (strings.size() > 1) {
            viewPager.show(strings.toArray(new String[0]));
        }
    }

    /**
     * Stores the new cart summary and updates the badge. The posted event also reaches this
     * activity's own onMessageEvent, which saves the count as the user's cart number.
     */
    @Override
    public void addGoodsCartSuc(CartSummary cartSummary) {
        EToast.s("添加购物车成功");
        EShopApp.loginUser.getUserInfo().setCart_summary(cartSummary);
        BadgeUtil.toggleBadgeView(badgeCartNo, cartSummary.getCount());

        EventBus.getDefault().post(new ShoppingCartNumEvent(cartSummary.getCount()));
    }

    @Override
    public void addGoodsCartFail(String msg) {
        EToast.s(this, msg);
    }

    @Override
    public void buyNowSuc(List<CartList> cartLists) {
        ConfirmOrderActivity.start(this, new ConfirmGoodsList(cartLists));
    }
}
