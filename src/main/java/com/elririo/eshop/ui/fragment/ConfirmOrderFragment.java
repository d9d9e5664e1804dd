/*
 * Shows the goods of an order being confirmed and gives the hosting activity the remark and type
 * id of each cart group. afterInit reads the ConfirmGoodsList that ConfirmOrderActivity put into
 * its Intent and lists its cart groups. getRemarks and getTypeIds read values from those groups,
 * and setTypeId changes the list and redraws it. All three need afterInit to have run first,
 * because goodsList and adapter are set there.
 */
package com.elririo.eshop.ui.fragment;

import com.elririo.eshop.api.bean.ConfirmGoodsList;
import com.elririo.eshop.ui.BaseListFragment;
import com.elririo.eshop.ui.activity.ConfirmOrderActivity;
import com.elririo.eshop.ui.adapter.ConfirmOrderAdapter;

public class ConfirmOrderFragment extends BaseListFragment{

    private ConfirmOrderAdapter adapter;
    private ConfirmGoodsList goodsList;
    @Override
    public int getRowNum() {
        return 0;
    }

    @Override
    public void afterInit() {
        goodsList = (ConfirmGoodsList) getActivity().getIntent().getSerializableExtra(ConfirmOrderActivity.EXTRA_CONFIRM_GOODS_LIST);
        adapter = new ConfirmOrderAdapter(goodsList.getCartLists());
        setupAdapter(adapter);
    }

    @Override
    public OnCustomerRefreshListener getOnRefreshListener() {
        return null;
    }

    public String [] getRemarks(){
        // Both arrays are sized to the cart-group count and filled in the same order, so index i
        // of getRemarks and of getTypeIds describes the same group; with no groups both arrays are
        // empty.
        String [] remarks = new String[goodsList.getCartLists().size()];
        for (int i = 0; i < goodsList.getCartLists().size(); i++) {
            remarks[i] = goodsList.getCartLists().get(i).getRemark();
        }
        return remarks;
    }

    public Integer [] getTypeIds(){
        Integer [] typeIds = new Integer[goodsList.getCartLists().size()];
        for (int i = 0; i < goodsList.getCartLists().size(); i++) {
            typeIds[i] = goodsList.getCartLists().get(i).getTypeId();
        }
        return typeIds;
    }

    /**
     * Sets the type id on the whole goods list, then redraws every row so the adapter shows the
     * change.
     */
    public void setTypeId(Integer typeId){
        goodsList.setTypeId(typeId);
        adapter.notifyDataSetChanged();
    }

}
