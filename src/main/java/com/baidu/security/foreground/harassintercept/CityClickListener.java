/*
 * Handles a tap in the city grid: it stores the tapped position as childAreaCode, shows the chosen
 * area in the address text, reloads the city list for the current province and refreshes the grid
 * and the submit button.
 */
package com.baidu.security.foreground.harassintercept;

import android.view.View;
import android.widget.AdapterView;

import com.baidu.security.R;

final class CityClickListener implements AdapterView.OnItemClickListener {
    final RegionalInterception owner;

    CityClickListener(RegionalInterception restrictNumber) {
        this.owner = restrictNumber;
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        owner.childAreaCode = position;
        // Position 0 is the whole-province entry, so the address shows the province name from
        // areaList at areaCode instead of the entry's own text.
        if (position == 0) {
            owner.addressView.setText(owner.getString(
                    R.string.regional_the_tooltip,
                    owner.areaList.get(owner.areaCode)));
        }
        // The city name is read here, before the list is cleared below; reading it afterwards
        // would fail on the emptied list.
        if (position != 0) {
            owner.addressView.setText(owner.getString(
                    R.string.regional_the_tooltip,
                    owner.childAreaList.get(position)));
        }
        owner.childAreaList.clear();
        // The list is rebuilt for the same areaCode, so its content matches the old one and only
        // the highlight moves.
        owner.childAreaList = LocationUtils.getCities(owner, owner.areaCode);
        owner.centerGrid.setAdapter(owner.centerAdapter);
        owner.centerAdapter.notifyDataSetChanged();
        owner.updateSubmitButton();
    }
}
