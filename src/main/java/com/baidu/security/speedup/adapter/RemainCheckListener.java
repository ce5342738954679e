/*
 * Click handler for the junk-part checkbox of a DeepCleanAdapter child row: it flips the
 * ScanResult's checked flag, reports the group and child indexes to the adapter's selection
 * listener, and sends a fixed record number through BehaviorDatabase on each click.
 */
package com.baidu.security.speedup.adapter;

import android.view.View;

import com.baidu.security.database.BehaviorDatabase;
import com.baidu.security.speedup.model.ScanResult;

final class RemainCheckListener
        implements View.OnClickListener {

    final DeepCleanAdapter owner;
    final ScanResult item;
    final int groupIndex;
    final int childIndex;

    RemainCheckListener(final DeepCleanAdapter owner, final ScanResult item, final int groupIndex, final int childIndex) {
        this.owner = owner;
        this.item = item;
        this.groupIndex = groupIndex;
        this.childIndex = childIndex;
    }

    @Override
    public final void onClick(final View view) {
        // Only checked changes; the file part's selected flag belongs to MediaCheckListener.
        if (this.item.checked) {
            this.item.checked = false;
        } else {
            this.item.checked = true;
        }
        if (this.owner.listener != null) {
            this.owner.listener.onSelectionChanged(this.groupIndex, this.childIndex);
        }
        BehaviorDatabase.getInstance(this.owner.context).sendRecordNumber("1008008");
    }
}
