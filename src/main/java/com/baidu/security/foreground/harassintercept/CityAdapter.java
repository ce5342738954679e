/*
 * Backs the city grid of RegionalInterception with activity.childAreaList, reading the field on
 * every call so a newly assigned list is shown after notifyDataSetChanged. Rows come from
 * item_area with a CityViewHolder cached in the view tag. The row whose position equals
 * activity.childAreaCode is drawn green, the rest dark grey, and the index icon is hidden on every
 * row.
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
 * 各个区域的市adapter
 * 
 */
public final class CityAdapter extends BaseAdapter {
    final RegionalInterception activity;

    public CityAdapter(RegionalInterception regionalInterception) {
        super();
        activity = regionalInterception;
    }

    @Override
    public final int getCount() {
        // Counts and items follow whatever list childAreaList currently refers to; the click
        // listeners replace it before notifying.
        return activity.childAreaList.size();
    }

    @Override
    public final Object getItem(int position) {
        return activity.childAreaList.get(position);
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        CityViewHolder mHolder;
        // A null convertView is inflated and tagged with a new holder; a recycled one is expected
        // to carry a CityViewHolder tag.
        if (convertView == null) {
            mHolder = new CityViewHolder(this);
            convertView = LayoutInflater.from(activity).inflate(
                    R.layout.item_area, parent, false);
            mHolder.nameView = (TextView) convertView.findViewById(R.id.tv_area);
            mHolder.indexIcon = (ImageView) convertView
                    .findViewById(R.id.iv_index);
            convertView.setTag(mHolder);
        } else {
            mHolder = (CityViewHolder) convertView.getTag();
        }

        String area = (String) activity.childAreaList.get(position);
        // childAreaCode is a position in this list; 0 is the whole-province entry that getCities
        // puts first, and a province tap resets the selection to it.
        if (position == activity.childAreaCode) {
            Logger.debug("Robin sec pos : " + activity.childAreaCode
                    + " area : " + area);

            mHolder.nameView.setTextColor(Color.parseColor("#27a227"));
        } else {
            mHolder.nameView.setTextColor(Color.parseColor("#2e2b2b"));
        }
        mHolder.nameView.setText(area);
        // City rows never show the index icon, whatever their state.
        mHolder.indexIcon.setVisibility(View.GONE);
        return convertView;
    }

    @Override
    public final void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }
}
