/*
 * Caches the name text and index icon of one bottom-grid row, kept in the row's view tag by
 * DistrictAdapter.
 */
package com.baidu.security.foreground.harassintercept;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * 第3层区域名和下标
 * 
 */
public final class DistrictViewHolder {
    TextView nameView;
    ImageView indexIcon;

    final DistrictAdapter adapter;

    public DistrictViewHolder(DistrictAdapter districtAdapter) {
        super();
        adapter = districtAdapter;
    }
}
