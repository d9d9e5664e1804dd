/*
 * Lists the user's addresses so that one can be picked and handed back to the calling activity. It
 * reuses AddressListPresenter: afterInit attaches the fragment and requests the list. onApiSuc
 * builds an AddressPickAdapter whose row click puts the tapped Address into the result Intent
 * under EXTRA_ADDRESS and finishes the activity. The set-default and delete callbacks of
 * AddressListView do nothing here, and progress is shown through the list's refresh indicator
 * rather than a dialog.
 */
package com.elririo.eshop.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.elririo.eshop.api.bean.Address;
import com.elririo.eshop.mvp.presenter.AddressListPresenter;
import com.elririo.eshop.mvp.view.AddressListView;
import com.elririo.eshop.ui.BaseListFragment;
import com.elririo.eshop.ui.adapter.AddressPickAdapter;

import java.util.List;

public class AddressPickFragment extends BaseListFragment implements AddressListView {

    /**
     * Key under which the chosen Address is put into the result Intent; the caller reads it back
     * with this same key.
     */
    public static String EXTRA_ADDRESS = "EXTRA_ADDRESS";

    private AddressListPresenter presenter;
    private AddressPickAdapter adapter;

    @Override
    public int getRowNum() {
        return 0;
    }

    @Override
    public void afterInit() {
        presenter = new AddressListPresenter(getContext());
        presenter.attachView(this);
        getAddressList();
    }

    public void getAddressList() {
        presenter.getList();
    }

    @Override
    public OnCustomerRefreshListener getOnRefreshListener() {
        return null;
    }

    @Override
    public void onError(String errCode, String result) {

    }

    @Override
    public void showProgress() {
        showRefresh();
    }

    @Override
    public void hideProgress() {
        hideRefresh();
    }

    @Override
    public void onApiSuc(List<Address> data) {
        adapter = new AddressPickAdapter(data);
        adapter.setOnItemClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The row view's tag holds that row's Address, and setResult comes before finish
                // so the result is delivered when the activity closes.
                Address address = (Address) v.getTag();
                getActivity().setResult(Activity.RESULT_OK, new Intent().putExtra(EXTRA_ADDRESS,address));
                getActivity().finish();
            }
        });
        setupAdapter(adapter);
    }

    @Override
    public void setDefSuc() {

    }

    @Override
    public void delSuc() {

    }
}
