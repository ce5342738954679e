/*
 * Caches the name text and index icon of one top-grid row; ProvinceAdapter keeps it in the row's
 * tag.
 */
package com.baidu.security.foreground.harassintercept;

import android.widget.ImageView;
import android.widget.TextView;

public final class ProvinceViewHolder {
    TextView nameView;
    ImageView indexIcon;

    final ProvinceAdapter adapter;

    public ProvinceViewHolder(ProvinceAdapter provinceAdapter) {
        super();
        adapter = provinceAdapter;
    }
}
