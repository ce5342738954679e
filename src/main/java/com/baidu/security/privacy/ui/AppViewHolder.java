/*
 * Caches the views of one list row so getView can rebind a recycled row without repeated lookups.
 * Header rows fill only headerView, and app rows fill the other fields.
 */
package com.baidu.security.privacy.ui;

import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.security.privacy.view.SpinnerButton;

final class AppViewHolder {
    ImageView iconView;
    TextView headerView;
    TextView permissionCountView;
    SpinnerButton stateButton;
    TextView appNameView;
    TextView systemAppView;
    TextView exceptionView;
}
