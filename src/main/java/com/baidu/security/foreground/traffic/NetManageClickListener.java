/*
 * Opens NetManageActivity from the ranking screen, replacing the default transition with the
 * right-side enter and exit animations.
 */
package com.baidu.security.foreground.traffic;

import android.content.Intent;
import android.view.View;

import com.baidu.security.R;
import com.baidu.security.foreground.netmanage.NetManageActivity;

final class NetManageClickListener implements View.OnClickListener {
    final TrafficRankingActivity activity;

    NetManageClickListener(TrafficRankingActivity paramTrafficRankingActivity) {
        this.activity = paramTrafficRankingActivity;
    }

    public final void onClick(View paramView) {
        Intent localIntent = new Intent(this.activity,
                NetManageActivity.class);
        this.activity.startActivity(localIntent);
        // Takes effect for this launch because it directly follows startActivity.
        this.activity.overridePendingTransition(
                R.anim.enter_right_anim, R.anim.exit_right_anim);
    }
}
