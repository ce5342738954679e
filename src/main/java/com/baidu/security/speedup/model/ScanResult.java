/*
 * Totals for one scan entry. Counts add file and junk figures, so fileCount 3 plus junkCount 2
 * gives 5. Sizes add the same way as longs.
 */
package com.baidu.security.speedup.model;

import java.util.LinkedList;
import java.util.List;

/**
 * @name ScanResult.java
 */
public final class ScanResult
{
	public int junkCount;
	public long junkSize;
	public int fileCount;
	public long fileSize;
	public boolean checked;
	public boolean selected;
	public List appItems = new LinkedList();
	public ItemInfo info;
	public List entries = new LinkedList();

	public final int getTotalCount()
	{
		return fileCount + junkCount;
	}

	public final long getTotalSize()
	{
		return fileSize + junkSize;
	}
}
