/*
 * Caches one settings row's views for PermSettingsAdapter and keeps a reference to that adapter.
 */
package com.baidu.security.privacy.ui;

import android.widget.TextView;

import com.baidu.security.privacy.view.SpinnerButton;

final class SectionViewHolder {
    TextView countView;
    SpinnerButton stateButton;
    TextView nameView;
    TextView summaryView;
    final PermSettingsAdapter owner;

    private SectionViewHolder(PermSettingsAdapter adapter) {
        this.owner = adapter;
    }

    /**
     * The byte argument is ignored; it only exposes the private constructor to the package.
     */
    SectionViewHolder(PermSettingsAdapter adapter, byte unused) {
        this(adapter);
    }
}
