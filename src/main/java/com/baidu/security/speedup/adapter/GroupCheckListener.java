/*
 * Click handler for a DeepCleanAdapter group checkbox: it flips the group ListItem's checked flag,
 * tells the adapter's selection listener which group changed, and for group 2 also sends a fixed
 * record number through BehaviorDatabase.
 */
package com.baidu.security.speedup.adapter;

import android.view.View;

import com.baidu.security.database.BehaviorDatabase;
import com.baidu.security.speedup.model.ListItem;

final class GroupCheckListener
        implements View.OnClickListener {

    final DeepCleanAdapter owner;
    final ListItem item;
    final int groupIndex;

    GroupCheckListener(final DeepCleanAdapter owner, final ListItem item, final int groupIndex) {
        this.owner = owner;
        this.item = item;
        this.groupIndex = groupIndex;
    }

    @Override
    public final void onClick(final View view) {
        if (this.item.isChecked()) {
            this.item.setChecked(false);
        } else {
            this.item.setChecked(true);
        }
        if (this.owner.listener != null) {
            // Child index -1 marks a group-level change with no particular child.
            this.owner.listener.onSelectionChanged(this.groupIndex, -1);
        }
        if (this.groupIndex == 2) {
            BehaviorDatabase.getInstance(this.owner.context).sendRecordNumber("1008008");
        }
    }
}
