/*
 * Hosts the shipping address list in one of two modes, chosen by the EXTRA_IS_PICK flag: a plain
 * management list, or a pick mode started for a result. The add button opens AddAddressActivity.
 * When that returns RESULT_OK, whichever fragment is on screen reloads its list.
 */
package com.elririo.eshop.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.FrameLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.elririo.eshop.R;
import com.elririo.eshop.ui.EShopActivity;
import com.elririo.eshop.ui.fragment.AddressListFragment;
import com.elririo.eshop.ui.fragment.AddressPickFragment;

/**
 * 管理收货地址
 */
public class AddressListActivity extends EShopActivity {
    private static final String EXTRA_IS_PICK = "EXTRA_IS_PICK";
    private static final int REQUEST_ADD_ADDRESS = 11;

    public static void start(Context context) {
        context.startActivity(new Intent(context, AddressListActivity.class));
    }

    public static void start4result(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(activity, AddressListActivity.class)
                .putExtra(EXTRA_IS_PICK, true), requestCode);
    }

    @BindView(R.id.container)
    FrameLayout container;

    private AddressListFragment listFragment;
    private AddressPickFragment pickFragment;

    @Override
    public int getLayoutId() {
        return R.layout.activity_address_list;
    }

    @Override
    public String getTitleText() {
        showBackBtn();
        return "收货地址";
    }

    @Override
    public void init() {
        ButterKnife.bind(this);
        // Only one of the two fragments is created per launch, depending on the flag. replace
        // swaps out whatever the container held before.
        if (getIntent().getBooleanExtra(EXTRA_IS_PICK, false)) {
            if (pickFragment == null) pickFragment = new AddressPickFragment();
            getSupportFragmentManager().beginTransaction()
                    .replace(container.getId(), pickFragment).commitAllowingStateLoss();
        } else {
            if (listFragment == null) listFragment = new AddressListFragment();
            getSupportFragmentManager().beginTransaction()
                    .replace(container.getId(), listFragment).commitAllowingStateLoss();
        }
    }

    @OnClick(R.id.tvAdd)
    public void onViewClicked() {
        // The result comes back to onActivityResult under REQUEST_ADD_ADDRESS.
        AddAddressActivity.start4Result(this, REQUEST_ADD_ADDRESS);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only add-address results are handled here. Any other request code is passed to the
        // superclass.
        if (requestCode == REQUEST_ADD_ADDRESS) {
            // A cancelled add leaves the list untouched. Because init creates just one fragment,
            // only one of the two refresh branches can apply.
            if (resultCode == RESULT_OK) {
                if (listFragment != null) listFragment.getAddressList();
                else if (pickFragment != null) pickFragment.getAddressList();
            }
        } else super.onActivityResult(requestCode, resultCode, data);
    }
}
