/*
 * Shows the user's own page: name, head image and a detail line, plus entries for orders,
 * addresses, membership, settings, help and service. init binds the views and fills them through
 * updateView from EShopApp.loginUser; updateView is public, so it can be called again to refresh
 * them. Every click goes through onViewClicked, which sends a user who is not logged in to
 * LoginActivity unless the tapped view is the FAQ or service entry. Otherwise it opens the
 * matching screen, while the message, name and user-info entries do nothing.
 */
package com.elririo.eshop.ui.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.elririo.core.utils.glideutil.ImgLoader;
import com.elririo.eshop.R;
import com.elririo.eshop.api.ApiConfig;
import com.elririo.eshop.api.bean.Order;
import com.elririo.eshop.config.EShopApp;
import com.elririo.eshop.ui.BaseFragment;
import com.elririo.eshop.ui.activity.AddressListActivity;
import com.elririo.eshop.ui.activity.LoginActivity;
import com.elririo.eshop.ui.activity.MemberCenterActivity;
import com.elririo.eshop.ui.activity.OrderListActivity;
import com.elririo.eshop.ui.activity.SettingActivity;
import com.elririo.eshop.ui.activity.WebViewActivity;

public class MineFragment extends BaseFragment {

    Unbinder unbinder;
    @BindView(R.id.tvUserName)
    TextView tvUserName;
    @BindView(R.id.ivMsg)
    ImageView ivMsg;
    @BindView(R.id.ivHead)
    ImageView ivHead;
    @BindView(R.id.tvIntegral)
    TextView tvIntegral;
    @BindView(R.id.llUserInfo)
    LinearLayout llUserInfo;

    @Override
    public int getLayout() {
        return R.layout.fragment_mine;
    }

    @Override
    public void init(View view) {
        unbinder = ButterKnife.bind(this, view);
        updateView();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @OnClick({2131493101, 2131493100, 2131493102, 2131493107, 2131493109, 2131493108, 2131493110, 2131493111,
            2131493112, 2131493113, 2131493114, 2131493009, 2131493115, 2131493116, 2131493106})
    public void onViewClicked(View view) {
        // The login test comes before the switch, so for a logged-out user no case below runs
        // except tvFAQ and tvService.
        if (!EShopApp.loginUser.isLogin()
                && view.getId() != R.id.tvFAQ && view.getId() != R.id.tvService) {
            LoginActivity.start(getContext());
        } else {
            switch (view.getId()) {
                case R.id.ivMsg:
                    break;
                case R.id.tvUserName:
                    break;
                case R.id.llUserInfo:
                    break;
                case R.id.tvMoreOrder:
                    // Each order entry opens OrderListActivity with the status value of its own
                    // Order.Status.
                    OrderListActivity.start(getContext(), Order.Status.ALL.getStatus());
                    break;
                case R.id.tvOrderUnPay:
                    OrderListActivity.start(getContext(), Order.Status.UN_PAY.getStatus());
                    break;
                case R.id.tvOrderUnReceive:
                    OrderListActivity.start(getContext(), Order.Status.UN_RECEIVE.getStatus());
                    break;
                case R.id.tvOrderCancel:
                    OrderListActivity.start(getContext(), Order.Status.CANCEL.getStatus());
                    break;
                case R.id.tvOrderFinish:
                    OrderListActivity.start(getContext(), Order.Status.FINISHED.getStatus());
                    break;

                case R.id.tvService:
                    // Help pages open in WebViewActivity with a title and a URL from ApiConfig;
                    // these two cases are the ones reachable without login.
                    WebViewActivity.start(getContext(), "客服中心", ApiConfig.URL_SERVICE_CENTER);
                    break;
                case R.id.tvFAQ:
                    WebViewActivity.start(getContext(), "常见问题", ApiConfig.URL_FAQ);
                    break;
                case R.id.tvMember:
                    MemberCenterActivity.start(getContext());
                    break;
                case R.id.tvAddress:
                    AddressListActivity.start(getContext());
                    break;
                case R.id.ivSetting:
                    SettingActivity.start(getContext());
                    break;
            }
        }
    }

    public void updateView() {
        // When logged out it shows a login prompt, the default portrait drawable and an empty
        // detail line. When logged in it shows the username, the getMobileShow value in the detail
        // line and the face image loaded through ImgLoader.
        if (!EShopApp.loginUser.isLogin()) {
            tvUserName.setText("请登录");
            ivHead.setImageResource(R.drawable.portrait);
            tvIntegral.setText("");
        } else {
            String username = EShopApp.loginUser.getUserInfo().getUsername();
            tvUserName.setText(username);
            tvIntegral.setText(EShopApp.loginUser.getUserInfo().getMobileShow());
            ImgLoader.loadHead(getContext(), ivHead, EShopApp.loginUser.getUserInfo().getFace());
        }
    }

}
