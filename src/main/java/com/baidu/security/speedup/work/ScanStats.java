/*
 * Count and byte total that SizeCounter accumulates during one pass of FileSearcher.search().
 */
package com.baidu.security.speedup.work;

final class ScanStats {
	long size;
	int count;
	final FileSearcher searcher;

	ScanStats (FileSearcher searcher) {
		this.searcher = searcher;
	}

	public final void reset () {
		this.size = 0L;
		this.count = 0;
	}
}
