/*
 * Lets the user enter or edit a shipping address and hands it to a presenter for saving. An
 * Address passed in the intent switches the screen into edit mode and fills the form. Otherwise
 * the address object only exists once a region is picked in PickRegionsDialog, and that object is
 * later filled in and saved. The place label comes either from one of three radio buttons or from
 * a free-text field, and listeners on both keep the two choices exclusive. After a successful
 * save, the address is returned to the caller under EXTRA_ADDRESS.
 */
package com.elririo.eshop.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.elririo.core.wedget.EToast;
import com.elririo.eshop.R;
import com.elririo.eshop.api.bean.Address;
import com.elririo.eshop.mvp.presenter.AddAddressPresenter;
import com.elririo.eshop.mvp.view.AddressAddView;
import com.elririo.eshop.ui.EShopActivity;
import com.elririo.eshop.ui.dialog.PickRegionsDialog;

/**
 * 新增、编辑收货地址
 */
public class AddAddressActivity extends EShopActivity implements AddressAddView {
    /**
     * The same key is used for the address passed in for editing and for the saved address in the
     * result intent.
     */
    public static final String EXTRA_ADDRESS = "EXTRA_ADDRESS";

    public static void start4Result(Activity context, int requestCode) {
        context.startActivityForResult(new Intent(context, AddAddressActivity.class), requestCode);
    }

    public static void start4Result(Activity context, Address address, int requestCode) {
        context.startActivityForResult(new Intent(context, AddAddressActivity.class)
                .putExtra(EXTRA_ADDRESS, address), requestCode);
    }

    @BindView(R.id.etName)
    EditText etName;
    @BindView(R.id.etPhone)
    EditText etPhone;
    @BindView(R.id.etAddress)
    EditText etAddress;
    @BindView(R.id.radioGroup)
    RadioGroup radioGroup;
    @BindView(R.id.ratioCompany)
    RadioButton ratioCompany;
    @BindView(R.id.ratioSchool)
    RadioButton ratioSchool;
    @BindView(R.id.ratioHome)
    RadioButton ratioHome;
    @BindView(R.id.etOtherName)
    EditText etOtherName;
    @BindView(R.id.checkDef)
    CheckBox checkDef;
    @BindView(R.id.tvRegions)
    TextView tvRegions;

    private AddAddressPresenter presenter;
    private Address address;
    /**
     * Chooses between presenter.update and presenter.add, and picks which success message is
     * shown.
     */
    private boolean isEdit = false;

    @Override
    public int getLayoutId() {
        return R.layout.activity_add_address;
    }

    @Override
    public String getTitleText() {
        // Called from the base onCreate before init, so the toolbar already exists here.
        showBackBtn();
        return "新增收货地址";
    }

    @Override
    public void init() {
        ButterKnife.bind(this);
        address = (Address) getIntent().getSerializableExtra(EXTRA_ADDRESS);
        if (address != null) {
            isEdit = true;
            setTitleText("编辑收货地址");
            etName.setText(address.getName());
            etPhone.setText(address.getMobile());
            etAddress.setText(address.getAddr());
            tvRegions.setText(address.getRegions());
            // A saved label that matches one of the three fixed choices checks its radio button.
            // Any other label goes into the free-text field, and an empty label is replaced by a
            // fixed fallback text.
            if ("公司".equals(address.getShipAddressName())) ratioCompany.setChecked(true);
            else if ("学校".equals(address.getShipAddressName())) ratioSchool.setChecked(true);
            else if ("家".equals(address.getShipAddressName())) ratioHome.setChecked(true);
            else
                etOtherName.setText(TextUtils.isEmpty(address.getShipAddressName()) ? "其他" : address.getShipAddressName());
            checkDef.setChecked(address.isDef());
        } else {
            // A new address starts with the first radio choice selected.
            ratioCompany.setChecked(true);
        }
        etOtherName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Clearing the free-text field re-checks a radio button based on the label the
                // address already holds, falling back to the third choice. Typing any text
                // unchecks all the radio buttons.
                if (TextUtils.isEmpty(s)) {
                    // a new address has no address object until a region is picked
                    String shipAddressName = address == null ? null : address.getShipAddressName();
                    if ("公司".equals(shipAddressName)) ratioCompany.setChecked(true);
                    else if ("学校".equals(shipAddressName))
                        ratioSchool.setChecked(true);
                    else ratioHome.setChecked(true);
                } else radioGroup.clearCheck();
            }
        });
        // Checking any radio button empties the free-text field, which runs the watcher above
        // again with empty text.
        CompoundButton.OnCheckedChangeListener listener = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    etOtherName.setText("");
                }
            }
        };
        ratioCompany.setOnCheckedChangeListener(listener);
        ratioSchool.setOnCheckedChangeListener(listener);
        ratioHome.setOnCheckedChangeListener(listener);
        presenter = new AddAddressPresenter(this);
        presenter.attachView(this);
    }

    @OnClick({R.id.tvRegions, R.id.btnSave})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tvRegions:
                // The dialog receives the current address, which is null for a new entry, and its
                // result replaces the field. For a new entry, this is where the whole object comes
                // from.
                new PickRegionsDialog(this, address, new PickRegionsDialog.OnRegionClickListener() {
                    @Override
                    public void onClick(Address addr) {
                        address = addr;
                        tvRegions.setText(address.getRegions());
                    }
                });
                break;
            case R.id.btnSave:
                // Fields are checked in this order, and only the first missing one is reported.
                // The region check tests address itself, which stays null until a region is
                // picked.
                if (TextUtils.isEmpty(etName.getText().toString())) {
                    EToast.s(this, "请输入收货人姓名");
                } else if (TextUtils.isEmpty(etPhone.getText().toString())) {
                    EToast.s(this, "请输入收货人联系方式");
                } else if (address == null) {
                    EToast.s(this, "请选择所在地区");
                } else if (TextUtils.isEmpty(etAddress.getText().toString())) {
                    EToast.s(this, "请输入收货详细地址");
                } else {
                    address.setName(etName.getText().toString());
                    address.setMobile(etPhone.getText().toString());
                    address.setAddr(etAddress.getText().toString());
                    // An empty free-text field means the label is taken from the checked radio
                    // button's text.
                    if (TextUtils.isEmpty(etOtherName.getText()))
                        address.setShipAddressName(((RadioButton) findViewById(radioGroup.getCheckedRadioButtonId())).getText().toString());
                    else address.setShipAddressName(etOtherName.getText().toString());
                    // The default flag is stored as 1 or 0.
                    address.setDef_addr(checkDef.isChecked() ? 1 : 0);
                    if (isEdit) presenter.update(address);
                    else presenter.add(address);
                }
                break;
        }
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
        // address is the same object filled in on save, so the caller receives the values that
        // were just entered.
        EToast.s(this, isEdit ? "修改收货地址成功" : "添加收货地址成功");
        Intent intent = new Intent();
        intent.putExtra(EXTRA_ADDRESS, address);
        setResult(RESULT_OK, intent);
        finish();
    }
}
