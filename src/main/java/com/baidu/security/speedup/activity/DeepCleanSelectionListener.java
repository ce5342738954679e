/*
 * Keeps the group-2 checkbox in DeepCleanActivity consistent with its children. After every
 * selection change, in any group, it redraws the list and refreshes the views.
 */
package com.baidu.security.speedup.activity;

import com.baidu.security.speedup.adapter.OnSelectionChangedListener;
import com.baidu.security.speedup.model.ScanResult;

final class DeepCleanSelectionListener
    implements OnSelectionChangedListener {
    final DeepCleanActivity activity;
    DeepCleanSelectionListener(DeepCleanActivity activity){
        this.activity=activity;
    }
public final void onSelectionChanged(int group, int child) {
    // Child -1 means the group row itself changed, so its new state is copied to each child. A
    // child's selected flag is set only when fileCount is above 0, and its checked flag only when
    // junkCount is above 0.
    if (child == -1 &&
            group == 2) {
        boolean cb = activity.items2.get(2).isChecked();

        for (ScanResult result : (java.util.List<ScanResult>) activity.adapter2.getChildren()) {
            if (result.fileCount > 0) {
                result.selected = cb;
            }

            if (result.junkCount > 0) {
                result.checked = cb;
            }
        }
    } else if (child >= 0 &&
            group == 2) {
        // Selection state 0 checks the group row; states 1 and 2 both clear it.
        if (activity.adapter2.getSelectionState() == 0) {
            activity.items2.get(2).setChecked(true);
        } else if (activity.adapter2.getSelectionState() == 1) {
            activity.items2.get(2).setChecked(false);
        } else if (activity.adapter2.getSelectionState() == 2) {
            activity.items2.get(2).setChecked(false);
        }
    }

    activity.adapter2.notifyDataSetChanged();
    activity.refreshViews();
    }
}
