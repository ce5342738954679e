/*
 * Click handler for one trusted-app row's state button; it passes the row position it was built
 * with to the activity's untrustApp.
 */
package com.baidu.security.foreground.traffic;

import android.view.View;

final class TrustAppItemClickListener implements View.OnClickListener {
    final int position;
    final TrustAppAdapter adapter;

    TrustAppItemClickListener(TrustAppAdapter owner, int pos) {
        adapter = owner;
        position = pos;
    }

    @Override
    public final void onClick(View v) {
        adapter.activity.untrustApp(position);
    }
}
