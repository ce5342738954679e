/*
 * Tallies files to clean for one app in a main group and an extra group, each with its own list,
 * count and size, and the totals sum both. reset clears everything, while resetFiles and
 * resetExtra clear one group each so the object can be reused.
 */
package com.baidu.security.speedup.model;

import java.io.File;
import java.util.LinkedList;
import java.util.List;

public class CleanResult {
	public List<File> files = new LinkedList<File>();
	public List<File> selectedFiles = new LinkedList<File>();

	/**
	 * Counts and sizes are set by callers rather than derived from the lists, so they have to be
	 * kept in step by hand.
	 */
	public int fileCount;
	public long fileSize;

	public int extraCount;
	public long extraSize;

	public AppInfo app;

	public boolean selected;
	public boolean expanded;

	public List<File> getSelectedFiles() {
		return selectedFiles;
	}

	public List<File> getFiles() {
		return files;
	}

	/**
	 * Example: 3 files plus 2 extra gives 5.
	 */
	public int getTotalCount() {
		return fileCount + extraCount;
	}

	public long getTotalSize() {
		return fileSize + extraSize;
	}

	public int getFileCount() {
		return fileCount;
	}

	public long getFileSize() {
		return fileSize;
	}

	public int getExtraCount() {
		return extraCount;
	}

	public long getExtraSize() {
		return extraSize;
	}

	public AppInfo getApp() {
		return app;
	}

	public void setApp(AppInfo val) {
		app = val;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean val) {
		selected = val;
	}

	public boolean isExpanded() {
		return expanded;
	}

	public void setExpanded(boolean val) {
		expanded = val;
	}

	public void reset() {
		fileSize = fileCount = 0;
		extraSize = extraCount = 0;
		app = null;
		selected = false;
		expanded = false;
		files.clear();
		selectedFiles.clear();
	}

	/**
	 * Leaves extraCount, extraSize, expanded and app untouched.
	 */
	public void resetFiles() {
		fileSize = fileCount = 0;
		selected = false;
		files.clear();
	}
	public void resetExtra(){
		extraSize = extraCount = 0;
		expanded = false;
		selectedFiles.clear();
	}
}
