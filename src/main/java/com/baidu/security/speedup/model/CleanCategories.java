/*
 * Sorts found files into five lists (junk, cache, APK, log and temp) and keeps a list of per-app
 * clean results. The getters return the live lists, so callers fill them in place, and clearAll
 * empties every one for reuse.
 */
package com.baidu.security.speedup.model;

import java.io.File;
import java.util.LinkedList;
import java.util.List;

public class CleanCategories {
	private List<File> junkFiles= new LinkedList<File>();
	private List<File> cacheFiles= new LinkedList<File>();
	private List<File> apkFiles= new LinkedList<File>();
	private List<File> logFiles= new LinkedList<File>();
	private List<File> tempFiles= new LinkedList<File>();	
	private List<CleanResult>results=new LinkedList<CleanResult>();
	
	/**
	 * Synchronized on this instance so two callers never clear at the same time; the lists stay
	 * the same objects, so references taken earlier see them emptied.
	 */
	synchronized public void clearAll(){
		if(junkFiles!=null && !junkFiles.isEmpty())
			junkFiles.clear();
		if(cacheFiles!=null && !cacheFiles.isEmpty())
			cacheFiles.clear();
		if(apkFiles!=null && !apkFiles.isEmpty())
			apkFiles.clear();
		if(logFiles!=null && !logFiles.isEmpty())
			logFiles.clear();
		if(tempFiles!=null && !tempFiles.isEmpty())
			tempFiles.clear();
		if(results!=null && !results.isEmpty())
			results.clear();
		if(results!=null && !results.isEmpty())
			results.clear();
	}
	
	public List<File> getJunkFiles(){
		return junkFiles;
	}
	
	public List<File> getCacheFiles(){
		return cacheFiles;
	}
	
	public List<File> getApkFiles(){
		return apkFiles;
	}
	
	public List<File> getLogFiles(){
		return logFiles;
	}
	
	public List<File> getTempFiles(){
		return tempFiles;
	}
	
	public List<CleanResult> getResults(){
		return results;
	}
}
