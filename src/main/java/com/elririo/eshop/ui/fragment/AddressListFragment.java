/*
 * Shows the user's saved addresses in a list where each row can be set as the default, deleted or
 * opened for editing. afterInit creates an AddressListPresenter, attaches this fragment as its
 * view and requests the list. The presenter answers through onApiSuc, which builds a fresh
 * AddressListAdapter and wires its three row callbacks back to the presenter or to
 * AddAddressActivity. setDefSuc and delSuc both request the whole list again, so each change shows
 * up as a rebuilt adapter.
 */
package com.elririo.eshop.ui.fragment;

import android.view.View;

import com.elririo.core.wedget.EToast;
import com.elririo.eshop.api.bean.Address;
import com.elririo.eshop.mvp.presenter.AddressListPresenter;
import com.elririo.eshop.mvp.view.AddressListView;
import com.elririo.eshop.ui.BaseListFragment;
import com.elririo.eshop.ui.activity.AddAddressActivity;
import com.elririo.eshop.ui.adapter.AddressListAdapter;

import java.util.List;

public class AddressListFragment extends BaseListFragment implements AddressListView {

    /**
     * Request code handed to AddAddressActivity.start4Result when a row is opened for editing.
     */
    private static final int REQUEST_ADD_ADDRESS = 11;

    private AddressListPresenter presenter;
    private AddressListAdapter adapter;

    @Override
    public int getRowNum() {
        return 0;
    }

    @Override
    public void afterInit() {
        // Attaching before the first getList lets the presenter's replies reach onApiSuc and the
        // other callbacks of this view.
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
        showLoadingDialog();
    }

    @Override
    public void hideProgress() {
        dismissLoadingDialog();
    }

    @Override
    public void onApiSuc(List<Address> data) {
        // Each successful load replaces the adapter rather than updating it, so all three
        // listeners are set again on the new instance every time.
        adapter = new AddressListAdapter(data);
        setupAdapter(adapter);
        adapter.setOnSetDefaultListener(new AddressListAdapter.OnSetDefaultListener() {
            @Override
            public void onSetDef(int addressId) {
                presenter.setDefault(addressId);
            }
        });

        adapter.setOnDelAddressListener(new AddressListAdapter.OnDelAddressListener() {
            @Override
            public void onDel(int addressId) {
                presenter.del(addressId);
            }
        });
        adapter.setOnEditClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The edit view's tag carries the Address of its row; it is cast and passed to
                // AddAddressActivity together with REQUEST_ADD_ADDRESS.
                AddAddressActivity.start4Result(AddressListFragment.this.getActivity(), (Address) v.getTag(),REQUEST_ADD_ADDRESS);
            }
        });
    }

    @Override
    public void setDefSuc() {
        presenter.getList();
    }

    @Override
    public void delSuc() {
        // Reloads the list so the deleted row disappears, then confirms the deletion with a toast.
        presenter.getList();
        EToast.s(getContext(),"删除成功");
    }

}
