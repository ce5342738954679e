/*
 * Click handler for the ignore button in ItemListAdapter rows: flips the bound item's checked flag
 * and reports the row position to the adapter's OnItemChangedListener.
 */
package com.baidu.security.speedup.adapter;

import android.view.View;

import com.baidu.security.speedup.model.ListItem;

final class IgnoreClickListener
        implements View.OnClickListener {

    final ItemListAdapter owner;
    final ListItem item;
    final int position;

    IgnoreClickListener(final ItemListAdapter owner, final ListItem item, final int position) {
        this.owner = owner;
        this.item = item;
        this.position = position;
    }

    @Override
    public final void onClick(final View view) {
        // The adapter's selectedCount is left unchanged here.
        this.item.setChecked(!this.item.isChecked());
        if (this.owner.listener != null) {
            this.owner.listener.onItemChanged(this.position);
        }
    }
}
