package com.baidu.security.foreground.main;

import android.view.View;

import com.baidu.security.R;
import com.baidu.security.common.Logger;

/**
 * Runs when the scan finishes and swaps the scanning view for the result views and title.
 */
final class ScanResultHandler implements OnFinishListener {
	final SecurityMainActivity activity;

	ScanResultHandler(SecurityMainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onFinished() {
		activity.removeScanResultView();
		// The score widget updates only if a score handler exists; result views refresh either
		// way.
		if (activity.scoreHandler != null) {
			activity.scoreHandler.updateScore(activity.scanScore);
			Logger.debug("Alex 48 handler scan bootlauncher score : "
					+ activity.scanScore);
		}

		activity.updateResultViews();
		activity.scanningView.setVisibility(View.GONE);

		activity.scanButton.setEnabled(false);
		activity.updateButtonState();

		// Exactly 100 shows the health title; any other score goes through showScoreTitle.
		if (activity.scanScore == 100) {
			activity.resultTitleText.setText(activity.formatTitle(activity
					.getString(R.string.main_detection_health_title)));
		} else {
			activity.showScoreTitle(activity.scanScore);
		}

		activity.resultTitleText.setVisibility(View.VISIBLE);
		activity.tipView.clear();
		activity.tipView.setTip(activity.formatTip(activity.resultTip));
		activity.updateState(202);
	}
}
