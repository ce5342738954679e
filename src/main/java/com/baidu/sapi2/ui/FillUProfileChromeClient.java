/*
 * Copies WebView load progress onto the activity's progress bar.
 */
package com.baidu.sapi2.ui;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

final class FillUProfileChromeClient extends WebChromeClient {

	final FillUProfileAcivity activity;

	FillUProfileChromeClient(FillUProfileAcivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onProgressChanged(WebView view, int newProgress) {
		super.onProgressChanged(view, newProgress);
		// The value 100 is skipped because FillUProfileWebClient hides the bar once the page
		// finishes.
		if (newProgress < 100) {
			activity.progressBar.setProgress(newProgress);
		}
	}

}
