/*
 * Lets the user pick an address one level at a time, loading the province, city, region and town
 * lists from RegionDBController and showing each in one RecyclerView through RegionPickAdapter.
 * Each pick stores that level's id and name, loads the next list, and inserts a tab named after
 * the pick just before a trailing placeholder tab, so the tabs read like a breadcrumb. Tapping an
 * earlier tab shows the list kept for that level again. When a region has no towns, or a town is
 * picked, the picks are written into an Address, handed to the listener, and the dialog is
 * dismissed.
 */
package com.elririo.eshop.ui.dialog;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.elririo.core.base.BaseDialog;
import com.elririo.eshop.R;
import com.elririo.eshop.api.bean.Address;
import com.elririo.eshop.db.bean.Region;
import com.elririo.eshop.db.ctrler.RegionDBController;
import com.elririo.eshop.ui.adapter.RegionPickAdapter;

import java.util.List;

public class PickRegionsDialog extends BaseDialog {
    private View vDismiss;
    private TabLayout tabLayout;
    private RecyclerView recyclerView;

    /**
     * Lists kept per level and matched to tab positions 0 to 3 in onTabSelected; each one is
     * replaced whenever the level above it is picked.
     */
    private List<Region> provinceList, cityList, regionList, townList;
    // false while a tab is selected from code, so the list is not switched
    private boolean canChange = true;

    private OnRegionClickListener onRegionClickListener;
    /**
     * Optional address to fill in; when one is passed, setAddressData overwrites the fields of the
     * caller's own object instead of creating a new one.
     */
    private Address address;

    /**
     * The address and listener are assigned before show(), so both are in place when the dialog is
     * displayed.
     */
    public PickRegionsDialog(@NonNull Context context, Address address, OnRegionClickListener onRegionClickListener) {
        super(context);
        this.address = address;
        this.onRegionClickListener = onRegionClickListener;
        show();
    }

    public PickRegionsDialog(@NonNull Context context, OnRegionClickListener onRegionClickListener) {
        super(context);
        this.onRegionClickListener = onRegionClickListener;
        show();
    }

    @Override
    protected float getHeightRate() {
        return 0;
    }

    @Override
    protected float getWidthRate() {
        return 1;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_pick_regions;
    }

    @Override
    protected void init() {
        vDismiss = findViewById(R.id.vDismiss);
        tabLayout = (TabLayout) findViewById(R.id.tabLayout);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);

        vDismiss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // The placeholder tab starts selected and stays last, because every picked level is
        // inserted at an index before it.
        tabLayout.addTab(tabLayout.newTab().setText("请选择"), true);
        provinceList = RegionDBController.getInstance().getProvinceList();
        adapter = new RegionPickAdapter(provinceList);

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);

        adapter.setOnRegionClickListener(new RegionPickAdapter.OnRegionClickListener() {
            @Override
            public void onClick(Region region) {
                // The grade tells which list the item came from: 1 from provinces, 2 from cities,
                // 3 from regions, 4 from towns; any other grade changes nothing except the tab
                // selection after the switch.
                switch (region.getRegion_grade()){
                    case 1:
                        // Choosing a different province discards all earlier picks and tabs;
                        // picking the same province again keeps them.
                        if(!TextUtils.isEmpty(pName) && !pName.equals(region.getLocal_name())){
                            reset();
                        }

                        pId = region.getRegion_id();
                        pName = region.getLocal_name();
                        cityList = RegionDBController.getInstance().getCityList(region.getRegion_id());
                        // On a first pick the single placeholder tab becomes two tabs, the
                        // province at 0 and the placeholder at 1; later province picks only rename
                        // tab 0.
                        if(tabLayout.getTabCount() > 1){
                            TabLayout.Tab tab = tabLayout.getTabAt(0);
                            if(null != tab) { tab.setText(region.getLocal_name()); }
                        }else{
                            tabLayout.addTab(tabLayout.newTab().setText(region.getLocal_name()), 0, false);
                        }
                        adapter.setRegions(cityList);
                        break;
                    case 2:
                        if(!TextUtils.isEmpty(cName) && !cName.equals(region.getLocal_name())){
                            for (int i = 2; i < tabLayout.getTabCount() - 1; i++) {
                                tabLayout.removeTabAt(i);
                            }
                        }
                        cId = region.getRegion_id();
                        cName = region.getLocal_name();
                        regionList = RegionDBController.getInstance().getRegionList(region.getRegion_id());
                        // Same pattern one level down: with tabs [province, placeholder] the city
                        // is inserted at 1, giving three tabs; otherwise tab 1 is renamed.
                        if(tabLayout.getTabCount() > 2){
                            TabLayout.Tab tab = tabLayout.getTabAt(1);
                            if(null != tab) { tab.setText(region.getLocal_name()); }
                        }else {
                            tabLayout.addTab(tabLayout.newTab().setText(region.getLocal_name()), 1, false);
                        }
                        adapter.setRegions(regionList);
                        break;
                    case 3:
                        if(!TextUtils.isEmpty(rName) && !rName.equals(region.getLocal_name())){
                            for (int i = 3; i < tabLayout.getTabCount() - 1; i++) {
                                tabLayout.removeTabAt(i);
                            }
                        }
                        rId = region.getRegion_id();
                        rName = region.getLocal_name();
                        townList = RegionDBController.getInstance().getTownList(region.getRegion_id());
                        // A region with no towns ends the selection here, so tId and tName keep
                        // their current values, which are 0 and null on a first pass.
                        if(townList == null || townList.size() == 0){
                            setAddressData();
                            onRegionClickListener.onClick(address);
                            dismiss();
                        }else {
                            if(tabLayout.getTabCount() > 3){
                                TabLayout.Tab tab = tabLayout.getTabAt(2);
                                if(null != tab) { tab.setText(region.getLocal_name()); }
                            }else {
                                tabLayout.addTab(tabLayout.newTab().setText(region.getLocal_name()), 2, false);
                            }
                            adapter.setRegions(townList);
                        }
                        break;
                    case 4:
                        // A town is the last level, so no further list is loaded before finishing.
                        tId = region.getRegion_id();
                        tName = region.getLocal_name();
                        setAddressData();
                        onRegionClickListener.onClick(address);
                        dismiss();
                        break;
                }
                // Selects the last tab, the placeholder after an insert, while canChange blocks
                // the tab listener from replacing the list set above; this still runs after a
                // dismiss.
                canChange = false;
                TabLayout.Tab tab = tabLayout.getTabAt(tabLayout.getTabCount() - 1);
                if(null != tab) {
                    tab.select();
                }
                canChange = true;
            }
        });
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                if(canChange){
                    // Each position shows its cached list without querying the database again.
                    switch (tab.getPosition()){
                        case 0:
                            adapter.setRegions(provinceList);
                            break;
                        case 1:
                            adapter.setRegions(cityList);
                            break;
                        case 2:
                            adapter.setRegions(regionList);
                            break;
                        case 3:
                            adapter.setRegions(townList);
                            break;
                    }
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    /**
     * Copies all eight picked values; levels never picked stay 0 or null, so an address that stops
     * at a region carries no town id.
     */
    private void setAddressData() {
        if(address == null){
            address = new Address();
        }
        address.setProvince_id(pId);
        address.setProvince(pName);
        address.setCity_id(cId);
        address.setCity(cName);
        address.setRegion_id(rId);
        address.setRegion(rName);
        address.setTown_id(tId);
        address.setTown(tName);
    }

    /**
     * Called once with the filled address when a selection finishes, just before the dialog
     * dismisses.
     */
    public interface OnRegionClickListener{
        void onClick(Address address);
    }

    private RegionPickAdapter adapter;
    /**
     * Picked ids and names, set in cases 1, 2, 3 and 4 respectively; 0 and null mean that level
     * has not been picked.
     */
    private int pId, cId, rId, tId;
    private String pName, cName, rName, tName;
    /**
     * Clears every pick and rebuilds the tabs as the single selected placeholder; the cached lists
     * are left alone and get overwritten as levels are picked again.
     */
    private void reset(){
        pId = 0; cId = 0; rId = 0; tId = 0;
        pName = null; cName = null; rName = null; tName = null;
        tabLayout.removeAllTabs();
        tabLayout.addTab(tabLayout.newTab().setText("请选择"), true);
    }
}
