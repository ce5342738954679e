/*
 * Caches a list row's child views so BlackListAdapter can rebind a recycled row without looking
 * each view up again. Title rows fill only titleView, and number rows fill the other fields.
 */
package com.baidu.security.foreground.harassintercept;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

public final class ViewHolder {
    TextView numberView;
    TextView sizeView;
    TextView rightView;
    TextView areaView;
    ImageView msgIcon;
    ImageView phoneIcon;
    ImageView deleteIcon;
    TextView nameView;
    TextView titleView;
    RelativeLayout leftLayout;
    LinearLayout rightLayout;
    final BlackListAdapter adapter;

    public ViewHolder(BlackListAdapter adapter) {
        super();
        this.adapter = adapter;
    }

}
