/*
 * Walks a list of root paths depth-first and hands each regular file to the FileVisitor listener.
 * Before each root it checks that the FileSearcher instance is still scanning, and stops if it is
 * not.
 */
package com.baidu.security.speedup.work;

import android.content.Context;

import java.io.File;
import java.util.List;

public class FileScanner {

	private FileVisitor listener;

	public void setListener(FileVisitor listener) {
		this.listener = listener;
	}

	public void scanFiles(List<File> files, Context context) {
		try {

			for (File f : files) {
				if(!FileSearcher.getInstance(context).isScanning()) {
					return;
				}
				scanDirectory(f);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void scanDirectory(File dir) {
		File[] files = dir.listFiles();
		if (files != null && files.length > 0) {
			for (File f : files) {
				if (f.isFile()) {
					if (listener != null) {
						listener.onFile(f);
					}
				} else {
					scanDirectory(f);
				}

			}

			// Lists the directory again after its children were visited, so onDirectory fires only
			// when the directory has become empty during the walk, e.g. because the listener
			// removed its files.
			if (dir.listFiles() != null && dir.listFiles().length == 0) {
				if (listener != null) {
					listener.onDirectory(dir);
				}
			}
		} else {
			// A root that is a plain file, an empty directory or a path that cannot be listed
			// reaches the listener through onFile.
			if (listener != null) {
				listener.onFile(dir);
			}
		}
	}

	public interface FileVisitor {
		public void onFile(File f);

		public void onDirectory(File dir);
	}
}
