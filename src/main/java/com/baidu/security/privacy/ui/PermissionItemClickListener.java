/*
 * Opens PermissionApplications for the tapped row of the permission list and passes the permission
 * type in the action_perm_type extra.
 */
package com.baidu.security.privacy.ui;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

final class PermissionItemClickListener implements AdapterView.OnItemClickListener {
    final PermActivity activity;

    PermissionItemClickListener(PermActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemClick(AdapterView parent, View view, int position, long id) {
        Intent intent = new Intent(this.activity, PermissionApplications.class);
        // Positions map to the same types as the permCounts keys used by PermissionListAdapter, so
        // position 5 sends 2. Positions 0 and 3 are headers and, like any other unmatched
        // position, return without opening anything.
        switch (position) {
            case 1:
                intent.putExtra("action_perm_type", 0);
                break;
            case 2:
                intent.putExtra("action_perm_type", 1);
                break;
            case 4:
                intent.putExtra("action_perm_type", 4);
                break;
            case 5:
                intent.putExtra("action_perm_type", 2);
                break;
            case 6:
                intent.putExtra("action_perm_type", 3);
                break;
            case 7:
                intent.putExtra("action_perm_type", 5);
                break;
            case 8:
                intent.putExtra("action_perm_type", 6);
                break;
            case 9:
                intent.putExtra("action_perm_type", 7);
                break;
            default:
                return;
        }
        // Set only when an activity is actually started.
        MainActivity.returnAnimPending = true;
        this.activity.startActivity(intent);
    }
}
