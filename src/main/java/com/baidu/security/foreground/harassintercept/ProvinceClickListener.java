/*
 * Handles a tap in the top province grid: it records the province as areaCode with the
 * whole-province city entry selected and shows the address text. It then rebuilds the top, city
 * and bottom lists through LocationUtils and chooses which lower grids are visible. Last, it
 * refreshes all three adapters and the submit button and scrolls the page.
 */
package com.baidu.security.foreground.harassintercept;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ScrollView;

import com.baidu.security.R;
import com.baidu.security.common.Logger;

final class ProvinceClickListener implements AdapterView.OnItemClickListener {
    final RegionalInterception owner;

    ProvinceClickListener(RegionalInterception restrictNumber) {
        this.owner = restrictNumber;
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        // areaList is a prefix of the full province list, so the tapped position is also the
        // province's full-list index.
        owner.areaCode = position;
        owner.childAreaCode = 0;
        owner.tooltipView.setVisibility(View.INVISIBLE);
        owner.addressView.setVisibility(View.VISIBLE);
        // The name is read here, before the list is cleared below.
        owner.addressView.setText(owner.getString(
                R.string.regional_the_tooltip,
                owner.areaList.get(owner.areaCode)));
        // The old lists are emptied and new ones assigned; the adapters read these fields on every
        // call and so show the new lists once notified.
        owner.areaList.clear();
        owner.childAreaList.clear();
        owner.subAreaList.clear();
        owner.areaList = LocationUtils.getPrimaryRegions(owner, owner.areaCode);
        owner.childAreaList = LocationUtils.getCities(owner, owner.areaCode);
        owner.subAreaList = LocationUtils.getSecondaryRegions(owner,
                owner.areaCode);

        // Positions 0 to 3 show no cities and no bottom grid; for 30 the cities show, and
        // getPrimaryRegions returns the full list, leaving nothing for the bottom grid.
        if (position == 0 || position == 1 || position == 2 || position == 3) {
            owner.centerGrid.setVisibility(View.GONE);
            owner.bottomGrid.setVisibility(View.GONE);
        } else if (position == 30) {
            owner.centerGrid.setVisibility(View.VISIBLE);
            owner.bottomGrid.setVisibility(View.GONE);
        } else {
            owner.centerGrid.setVisibility(View.VISIBLE);
            owner.bottomGrid.setVisibility(View.VISIBLE);
        }
        // True only in the last branch, where both lower grids are visible.
        boolean isThreeLayer = !(owner.bottomGrid.getVisibility() != View.VISIBLE);
        Logger.debug("Robin Fir province L : " + owner.areaList.size()
                + " city L : " + owner.childAreaList.size() + " surplus : "
                + owner.subAreaList.size() + " isThreeLayer : " + isThreeLayer
                + " pos :" + owner.areaCode);
        // Setting the adapter again rebuilds the top grid from the new, possibly shorter list.
        owner.topGrid.setAdapter(owner.topAdapter);
        owner.centerAdapter.notifyDataSetChanged();
        owner.bottomAdapter.notifyDataSetChanged();
        owner.topAdapter.notifyDataSetChanged();
        owner.updateSubmitButton();

        // Only position 30 scrolls to the bottom; every other position scrolls back to the top.
        if (position == 30) {
            owner.scrollView.fullScroll(ScrollView.FOCUS_DOWN);
        } else {
            owner.scrollView.fullScroll(ScrollView.FOCUS_UP);
        }
    }
}
