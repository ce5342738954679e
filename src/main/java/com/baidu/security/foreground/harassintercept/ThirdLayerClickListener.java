/*
 * Handles a tap in the bottom grid: it turns the tapped position into a full-list province index
 * and makes that province the selection. It then rebuilds the three lists around it, shows the top
 * and bottom grids and refreshes all adapters and the submit button.
 */
package com.baidu.security.foreground.harassintercept;

import android.view.View;
import android.widget.AdapterView;

import com.baidu.security.R;
import com.baidu.security.common.Logger;

final class ThirdLayerClickListener implements AdapterView.OnItemClickListener {
    final RegionalInterception owner;

    ThirdLayerClickListener(RegionalInterception restrictNumber) {
        this.owner = restrictNumber;
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        // 第3层的位置换算为在全部省列表中的位置
        int subAreaPos = owner.areaList.size() + position;
        // The whole-province entry becomes the city selection, as after a top-grid tap.
        owner.childAreaCode = 0;
        owner.subAreaCode = subAreaPos;
        // areaCode and subAreaCode hold the same index afterwards, so ProvinceAdapter highlights
        // the new province.
        owner.areaCode = owner.subAreaCode;

        owner.areaList.clear();
        owner.childAreaList.clear();
        owner.subAreaList.clear();
        // The new top list always extends past subAreaCode, so the get below finds the selected
        // province.
        owner.areaList = LocationUtils.getPrimaryRegions(owner, owner.subAreaCode);

        owner.addressView.setText(owner.getString(
                R.string.regional_the_tooltip,
                owner.areaList.get(owner.subAreaCode)));

        owner.childAreaList = LocationUtils.getCities(owner, owner.subAreaCode);
        owner.subAreaList = LocationUtils.getSecondaryRegions(owner,
                owner.subAreaCode);

        Logger.debug("Robin Thi province L : " + owner.areaList.size()
                + " city L : " + owner.childAreaList.size() + " surplus : "
                + owner.subAreaList.size() + " pos : " + owner.subAreaCode);

        owner.bottomGrid.setVisibility(View.VISIBLE);
        owner.topGrid.setVisibility(View.VISIBLE);
        owner.topGrid.setAdapter(owner.topAdapter);
        owner.centerAdapter.notifyDataSetChanged();
        owner.bottomAdapter.notifyDataSetChanged();
        owner.topAdapter.notifyDataSetChanged();
        owner.updateSubmitButton();
    }
}
