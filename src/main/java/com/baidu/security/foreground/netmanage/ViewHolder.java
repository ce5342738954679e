/*
 * Caches a row's child views so that AppListAdapter.getView calls findViewById only when the row
 * is first inflated.
 */
package com.baidu.security.foreground.netmanage;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

final class ViewHolder {
    TextView wifiToggle;
    TextView mobileToggle;

    LinearLayout mobileLayout;
    LinearLayout wifiLayout;

    TextView appName;
    ImageView appIcon;

    TextView systemBadge;

    TextView exceptionStamp;
}
