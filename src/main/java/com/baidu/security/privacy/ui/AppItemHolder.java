/*
 * Holds the views of one list row so a recycled row skips repeated view lookups.
 */
package com.baidu.security.privacy.ui;

import android.widget.ImageView;
import android.widget.TextView;

final class AppItemHolder {
    TextView headerTitle;
    ImageView appIcon;
    TextView appName;
    ImageView newIcon;
    TextView permissionCount;
    TextView systemBadge;
}
