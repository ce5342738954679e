/*
 * Backs the top grid of RegionalInterception with activity.areaList, which holds the provinces up
 * to the end of the selected row, or all of them. The row at activity.areaCode is drawn green and,
 * past position 3, shows its index icon; other rows are grey without the icon. Binding any row
 * resets activity.pendingType to -1, the value DistrictAdapter compares against.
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
 * 各个区域的省adapter
 * 
 */
public final class ProvinceAdapter extends BaseAdapter {
    final RegionalInterception activity;

    public ProvinceAdapter(RegionalInterception regionalInterception) {
        super();
        activity = regionalInterception;
    }

    @Override
    public final int getCount() {
        Logger.debug("Robin Fir adapter count : "
                + activity.areaList.size());
        return activity.areaList.size();
    }

    @Override
    public final Object getItem(int position) {
        return activity.areaList.get(position);
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        ProvinceViewHolder mHolder = null;
        // A recycled view is reused only when its tag is a ProvinceViewHolder; any other view,
        // including one with no tag, is replaced by a fresh inflation.
        if (convertView != null && convertView.getTag() != null
                && convertView.getTag() instanceof ProvinceViewHolder) {
            mHolder = (ProvinceViewHolder) convertView.getTag();
        }
        if (mHolder == null) {
            convertView = LayoutInflater.from(activity).inflate(
                    R.layout.item_area, parent, false);
            mHolder = new ProvinceViewHolder(this);
            mHolder.nameView = (TextView) convertView.findViewById(R.id.tv_area);
            mHolder.indexIcon = (ImageView) convertView
                    .findViewById(R.id.iv_index);
            convertView.setTag(mHolder);
        }

        String area = (String) activity.areaList.get(position);

        // areaList is a prefix of the full province list, so a position here equals the province's
        // full-list index and can be compared with areaCode directly.
        if (position == activity.areaCode) {
            Logger.debug("Robin area : " + area + " fir pos : "
                    + activity.areaCode);

            mHolder.nameView.setTextColor(Color.parseColor("#27a227"));
            // 前4项不显示下标
            if (position == 0 || position == 1 || position == 2 || position == 3) {
                mHolder.indexIcon.setVisibility(View.GONE);
            } else {
                mHolder.indexIcon.setVisibility(View.VISIBLE);
            }
        } else {
            mHolder.nameView.setTextColor(Color.parseColor("#2e2b2b"));
            mHolder.indexIcon.setVisibility(View.GONE);
        }

        // 重置第3层的选中位置
        activity.pendingType = -1;
        mHolder.nameView.setText(area);

        return convertView;
    }

    @Override
    public final void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }
}
