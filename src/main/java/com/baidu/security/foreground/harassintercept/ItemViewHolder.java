/*
 * Caches the TextViews of one list row so ContactListAdapter can refill a recycled row without
 * looking the views up again; views absent from the row's layout stay null.
 */
package com.baidu.security.foreground.harassintercept;

import android.widget.TextView;

/**
 * 列表的每个Item项中的各个控件对象
 */
public final class ItemViewHolder {
    final ContactListAdapter adapter;
    TextView nameView;
    TextView numberView;
    TextView locationView;
    TextView modeView;
    TextView typeView;
    TextView timeView;
    TextView contentView;

    public ItemViewHolder(ContactListAdapter adapter) {
        this.adapter = adapter;
    }
}
