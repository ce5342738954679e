/*
 * Sorts every file found under one rule-matched directory into a ScanResult, either as app data or
 * as junk. The rule's packageName acts as a category keyword that picks an extension list. A file
 * whose lowercased path ends with one of those extensions adds to the app file count, size and
 * appItems; any other file adds to the junk totals and entries. An empty packageName makes every
 * file junk.
 */
package com.baidu.security.speedup.work;

import android.text.TextUtils;

import com.baidu.security.speedup.model.ItemInfo;
import com.baidu.security.speedup.model.ScanResult;
import com.baidu.security.speedup.util.FileExtensions;

import java.io.File;

final class FileClassifier implements FileCallback {
	final ItemInfo rule;
	final ScanResult stats;
	final FileSearcher searcher;

	FileClassifier (FileSearcher searcher, ItemInfo rule, ScanResult stats) {
		this.searcher = searcher;
		this.rule = rule;
		this.stats = stats;
	}

	/**
	 * Stops at the first extension that ends the path; an empty array gives false.
	 */
	private static boolean endsWithAny (FileSearcher searcher, String path, String[] extensions) {
		boolean out = false;
		for (String ex : extensions) {
			if (path.endsWith(ex)) {
				out = true;
				break;
			}
		}
		return out;
	}

	public final void onEmptyDirectory (File f) {
		this.stats.junkSize += f.length();
		this.stats.entries.add(f);
	}

	@Override
	public final void onFile (File f) {
		boolean matched = false;
		if (TextUtils.isEmpty(this.rule.packageName)) {
			stats.junkCount++;
			stats.junkSize += f.length();
			stats.entries.add(f);
		} else {
			// The path is lowercased before matching, so an extension entry with uppercase letters
			// never matches. An unknown keyword leaves matched false and the file counts as junk.
			if (this.rule.packageName.equals("music") && endsWithAny(searcher, f.getPath().toLowerCase(), FileExtensions.musicExtensions)) {
				matched = true;
			} else if (this.rule.packageName.equals("photo") && endsWithAny(searcher, f.getPath().toLowerCase(), FileExtensions.imageExtensions)) {
				matched = true;
			} else if (this.rule.packageName.equals("book") && endsWithAny(searcher, f.getPath().toLowerCase(), FileExtensions.documentExtensions)) {
				matched = true;
			} else if (this.rule.packageName.equals("data") && endsWithAny(searcher, f.getPath().toLowerCase(), FileExtensions.miscExtensions)) {
				matched = true;
			} else if (this.rule.packageName.equals("video") && endsWithAny(searcher, f.getPath().toLowerCase(), FileExtensions.videoExtensions)) {
				matched = true;
			}
			if (matched) {
				stats.fileCount++;
				stats.fileSize += f.length();
				stats.appItems.add(f);
			} else {
				stats.junkCount++;
				stats.junkSize += f.length();
				stats.entries.add(f);
			}
		}
	}
}
