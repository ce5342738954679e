/*
 * Listener run when a scan finishes; it switches the activity's main screen to its result state
 * through the activity's fields and methods, refreshing the score ball without animation and
 * disabling cancel.
 */
package com.baidu.security.foreground.main;

import android.view.View;

import com.baidu.security.R;
import com.baidu.security.common.Logger;

final class ScanResultHandler implements OnFinishListener {
	final SecurityMainActivity activity;

	ScanResultHandler(SecurityMainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onFinished() {
		activity.hideMaliciousTitleIfClean();
		if (activity.scoreBall != null) {
			activity.updateScoreBallNoAnim();
			Logger.debug("Alex 48 handler scan bootlauncher score : "
					+ activity.securityScore);
		}

		activity.hideProblemTitleIfClean();
		activity.clearApp.setVisibility(View.GONE);

		activity.cancelButton.setEnabled(false);
		activity.updateButtons();

		// Only a score of exactly 100 uses the fixed health title; every other score gets its
		// title from updateHealthTitle.
		if (activity.securityScore == 100) {
			activity.clearResultTitle.setText(SecurityMainActivity.formatLines(activity
					.getString(R.string.main_detection_health_title)));
		} else {
			activity.updateHealthTitle(activity.securityScore);
		}

		activity.clearResultTitle.setVisibility(View.VISIBLE);
		activity.clearTooltip.setVisibility(View.GONE);
		activity.showMaliciousCount();
		activity.setItemsEnabledState(202);
	}
}
