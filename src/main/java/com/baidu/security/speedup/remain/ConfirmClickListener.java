/*
 * Runs the cleanup when the user confirms. It records a behavior event, shows a loading dialog,
 * then deletes each collected empty directory and file that still exists. After each deletion it
 * walks up the parent chain, removing directories left empty, and stops at the first non-empty one
 * or at the storage root. Each removal bumps removedCount and reports progress to a
 * CompletionListener, which closes the loading dialog at the end.
 */
package com.baidu.security.speedup.remain;

import android.content.DialogInterface;

import com.baidu.security.R;
import com.baidu.security.database.BehaviorDatabase;

import java.io.File;
import java.util.Iterator;

final class ConfirmClickListener implements DialogInterface.OnClickListener {
	final RemainFileCleaner remainCleaner;

	ConfirmClickListener(RemainFileCleaner remainCleaner) {
		this.remainCleaner = remainCleaner;
	}

	public final void onClick(DialogInterface dialog, int which) {

		BehaviorDatabase.getInstance(remainCleaner.context).sendRecordNumber(
				"1010018");
		remainCleaner.loadingDialog = new LoadingDialog(remainCleaner.context,
				remainCleaner.context.getString(R.string.clean_remain_dialog_text_ing));
		remainCleaner.loadingDialog.getWindow().setType(2003);
		remainCleaner.loadingDialog.showIfNotShowing(true);

		ProgressListener listener = new CompletionListener(this);

		// Completion fires when removedCount reaches this sum of both lists.
		remainCleaner.totalCount = remainCleaner.emptyDirs.size()
				+ remainCleaner.files.size();

		Iterator iterator = remainCleaner.emptyDirs.iterator();
		File file = null;
		File parentFile = null;
		while (iterator.hasNext()) {
			file = (File) iterator.next();
			if (file.exists()) {
				parentFile = file.getParentFile();
				file.delete();
				// 向上删除变空的父文件夹，直到存储根目录
				while (true) {
					File tmp = null;

					// The grandparent is read before the parent is deleted, so the walk can
					// continue upward.
					tmp = parentFile.getParentFile();
					if (parentFile.listFiles().length > 0
							|| parentFile.equals(remainCleaner.storageRoot)) {
						break;
					}

					parentFile.delete();
					parentFile = tmp;
				}

				if (listener != null) {
					remainCleaner.removedCount++;
					listener.onProgress(remainCleaner.totalCount, remainCleaner.removedCount);
				}
			}
		}

		// Files are handled after the empty directories, and their upward walk also removes
		// folders that held only collected files.
		iterator = remainCleaner.files.iterator();
		while (iterator.hasNext()) {
			file = (File) iterator.next();
			if (file.exists()) {
				parentFile = file.getParentFile();
				file.delete();
				while (true) {
					File tmp = null;

					tmp = parentFile.getParentFile();
					if (parentFile.listFiles().length > 0
							|| parentFile.equals(remainCleaner.storageRoot)) {
						break;
					}

					parentFile.delete();
					parentFile = tmp;
				}

				if (listener != null) {
					remainCleaner.removedCount++;
					listener.onProgress(remainCleaner.totalCount, remainCleaner.removedCount);
				}
			}
		}
		dialog.dismiss();
	}
}
