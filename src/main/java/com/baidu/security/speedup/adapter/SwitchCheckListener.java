/*
 * Switch callback for mode-2 rows of ItemListAdapter: on a real state change it sets the item's
 * checked flag, moves the adapter's selectedCount by one and reports the row position to the
 * listener.
 */
package com.baidu.security.speedup.adapter;

import android.widget.CompoundButton;

import com.baidu.security.speedup.model.ListItem;

final class SwitchCheckListener
        implements CompoundButton.OnCheckedChangeListener {

    final ItemListAdapter owner;
    final ListItem item;
    final int position;

    SwitchCheckListener(final ItemListAdapter owner, final ListItem item, final int position) {
        this.owner = owner;
        this.item = item;
        this.position = position;
    }

    @Override
    public final void onCheckedChanged(final CompoundButton compoundButton, final boolean checked) {
        // A callback reporting the state the item already has does nothing, so getView re-syncing
        // a switch to the item's flag leaves the count unchanged.
        if (this.item.isChecked() != checked) {
            if (checked) {
                this.item.setChecked(true);
                this.owner.selectedCount += 1;
            } else {
                this.item.setChecked(false);
                this.owner.selectedCount -= 1;
            }
            if (this.owner.listener != null) {
                this.owner.listener.onItemChanged(this.position);
            }
        }
    }
}
