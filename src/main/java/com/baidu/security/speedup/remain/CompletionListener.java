/*
 * Progress callback that the confirm handler calls after each deletion. Once the removed count
 * reaches the total, it closes the loading dialog and shows a toast with the freed size taken from
 * the cleaner's sizeText.
 */
package com.baidu.security.speedup.remain;

import com.baidu.security.R;
import com.baidu.security.common.CommonUtils;
import com.baidu.security.common.Logger;

final class CompletionListener extends ProgressListener {
	final ConfirmClickListener parent;

	CompletionListener(ConfirmClickListener parent) {
		this.parent = parent;
	}

	public final void onProgress(int total, int current) {
		Logger.debug("___totalCount_____" + total + "___currentCount_____" + current);
		// Only the final call, where current equals total, has any visible effect; earlier calls
		// just log.
		if (total == current) {
			// 清除完毕
			if (parent.remainCleaner.loadingDialog != null) {
				parent.remainCleaner.loadingDialog.dismiss();
			}
			CommonUtils
					.showToast(parent.remainCleaner.context, parent.remainCleaner.context.getString(
							R.string.clean_remain_dialog_already,
							parent.remainCleaner.sizeText));

		}
	}

}
