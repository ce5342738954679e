/*
 * Walker callback that adds one to the count and the file's length to a shared ScanStats; empty
 * directories add only their length.
 */
package com.baidu.security.speedup.work;

import java.io.File;

final class SizeCounter implements FileCallback {
	final ScanStats stats;
	final FileSearcher searcher;

	SizeCounter (FileSearcher searcher, ScanStats stats) {
		this.searcher = searcher;
		this.stats = stats;
	}

	public final void onFile (File f) {
		this.stats.count++;
		this.stats.size += f.length();
	}

	public final void onEmptyDirectory (File f) {
		this.stats.size += f.length();
	}
}
