/*
 * Deletes each file or empty directory a walker reports, then removes parent directories the
 * deletion left empty, stopping at the storage root held by FileSearcher. Nothing is deleted
 * unless the searcher's scanning flag is set, so after stop() further callbacks do nothing. The
 * searcher's completion listener is notified after a file is handled, and also when the reported
 * path no longer exists.
 */
package com.baidu.security.speedup.work;

import com.baidu.security.speedup.util.AppLogger;

import java.io.File;

final class DeleteCallback implements FileCallback {
	final FileSearcher searcher;

	DeleteCallback (FileSearcher searcher) {
		this.searcher = searcher;
	}

	public final void onFile (File f) {
		if (searcher.scanning) {
			if (f.exists()) {
				AppLogger.log("FileSearcher", "delete " + f.getPath());
				File parent = f.getParentFile();
				f.delete();
				// remove parent directories left empty, stopping at the storage root
				while (parent.exists()) {
					File grand = parent.getParentFile();
					// A null listFiles() result counts as empty, so a parent that cannot be listed
					// is still deleted. Example: after deleting /sd/a/b/x, b and then a are
					// removed if each is now empty, and the loop stops at /sd.
					if ((parent.listFiles() != null && parent.listFiles().length > 0) || parent.equals(searcher.externalStorage)) {
						break;
					}
					parent.delete();
					AppLogger.log("FileSearcher", "delete " + parent.getPath());
					parent = grand;
				}
				if (searcher.completeListener != null) {
					searcher.completeListener.onComplete();
				}
			} else if (searcher.completeListener != null) {
				searcher.completeListener.onComplete();
			}
		}
	}

	public final void onEmptyDirectory (File f) {
		if (searcher.scanning) {
			if (f.exists()) {
				AppLogger.log("FileSearcher", "delete " + f.getPath());
				File parent = f.getParentFile();
				f.delete();
				while (parent.exists()) {
					File grand = parent.getParentFile();
					if ((parent.listFiles() != null && parent.listFiles().length > 0) || parent.equals(searcher.externalStorage)) {
						break;
					}
					parent.delete();
					AppLogger.log("FileSearcher", "delete " + parent.getPath());
					parent = grand;
				}
				if (searcher.completeListener != null) {
					CompleteListener listener = searcher.completeListener;
				}
			} else if (searcher.completeListener != null) {
				searcher.completeListener.onComplete();
			}
		}
	}
}
