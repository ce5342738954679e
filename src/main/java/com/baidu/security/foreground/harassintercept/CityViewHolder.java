/*
 * Caches the name text and index icon of one city row so CityAdapter can reuse a recycled view
 * without looking them up again.
 */
package com.baidu.security.foreground.harassintercept;

import android.widget.ImageView;
import android.widget.TextView;

public final class CityViewHolder {
    TextView nameView;
    ImageView indexIcon;

    final CityAdapter adapter;

    public CityViewHolder(CityAdapter cityAdapter) {
        super();
        adapter = cityAdapter;
    }
}
