/*
 * Click listener that calls finishWithTransition on PermissionApplications, closing the screen
 * whatever view was clicked.
 */
package com.baidu.security.privacy.ui;

import android.view.View;

final class ReloadClickListener implements View.OnClickListener {
    final PermissionApplications applications;

    ReloadClickListener(PermissionApplications adapter) {
        this.applications = adapter;
    }

    @Override
    public final void onClick(View view) {
        applications.finishWithTransition();
    }
}
