/*
 * Backs the bottom grid of RegionalInterception with activity.subAreaList, the provinces left
 * after the rows shown in the top grid. Rows reuse item_area with a DistrictViewHolder in the tag.
 * A row is highlighted, with its index icon shown, when its index in the full province list equals
 * activity.pendingType, and binding that row also clears activity.areaCode.
 */
package com.baidu.security.foreground.harassintercept;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.security.R;
import com.baidu.security.common.Logger;

/**
 * 剩余的省adapter
 * 
 */
public final class DistrictAdapter extends BaseAdapter {
    final RegionalInterception activity;

    public DistrictAdapter(RegionalInterception regionalInterception) {
        super();
        activity = regionalInterception;
    }

    @Override
    public final int getCount() {
        // The list field is read on every call, so the adapter follows a newly assigned list once
        // notified.
        return activity.subAreaList.size();
    }

    @Override
    public final Object getItem(int position) {
        return activity.subAreaList.get(position);
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        DistrictViewHolder mHolder;
        // Inflates and tags a new row when none is recycled; a recycled view must already carry a
        // DistrictViewHolder.
        if (convertView == null) {
            mHolder = new DistrictViewHolder(this);
            convertView = LayoutInflater.from(activity).inflate(
                    R.layout.item_area, parent, false);
            mHolder.nameView = (TextView) convertView.findViewById(R.id.tv_area);
            mHolder.indexIcon = (ImageView) convertView
                    .findViewById(R.id.iv_index);
            convertView.setTag(mHolder);
        } else {
            mHolder = (DistrictViewHolder) convertView.getTag();
        }

        String area = (String) activity.subAreaList.get(position);
        // Compare this item's index in the full province list with the stored pendingType.
        if (LocationUtils.findProvinceIndex(activity, area) == activity.pendingType) {
            Logger.debug("Robin area : " + area + " thi pos : "
                    + activity.pendingType);

            mHolder.nameView.setTextColor(Color.parseColor("#27a227"));
            mHolder.indexIcon.setVisibility(View.VISIBLE);
            // Setting areaCode to -1 means no position in ProvinceAdapter matches it, so the top
            // grid loses its highlight on its next redraw.
            activity.areaCode = -1;
        } else {
            mHolder.nameView.setTextColor(Color.parseColor("#2e2b2b"));

            mHolder.indexIcon.setVisibility(View.GONE);
        }
        mHolder.nameView.setText(area);

        return convertView;
    }

    @Override
    public final void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }
}
