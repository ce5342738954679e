package com.baidu.security.privacy.ui;

import android.widget.TextView;

/**
 * Views of one row of the permission list; headers set only the title.
 */
final class PermissionItemHolder {
    final PermissionListAdapter adapter;
    TextView title;
    TextView summary;

    PermissionItemHolder(PermissionListAdapter adapter) {
        this.adapter = adapter;
    }
}
