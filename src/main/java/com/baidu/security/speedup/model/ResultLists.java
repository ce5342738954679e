/*
 * Groups scan results into six lists: cache, apk, residue, RAM, privacy and system items. Each
 * list is created empty in the constructor and handed out directly by its getter, so callers add
 * to the same lists that clear later empties.
 */
package com.baidu.security.speedup.model;

import java.util.LinkedList;
import java.util.List;

/**
 * 扫描结果的列表
 * 
 * @name ResultLists.java
 */
public final class ResultLists 
{
	private List cacheItems = null;
	private List apkItems = null;
	private List residueItems = null;
	private List ramItems = null;
	private List privacyItems = null;
	private List systemItems = null;
	
	public ResultLists()
	{
		cacheItems = new LinkedList();
		apkItems = new LinkedList();
		residueItems = new LinkedList();
		ramItems = new LinkedList();
		privacyItems = new LinkedList();
		systemItems = new LinkedList();
	}
	
	/**
	 * Synchronized on this instance, but the getters are not, so changes callers make to the lists
	 * are not covered by this lock. Lists are emptied in place, so references callers already hold
	 * stay usable and simply become empty.
	 */
	public final synchronized void clear()
	{
		if ((cacheItems != null) && (!cacheItems.isEmpty()))
			cacheItems.clear();
		if ((apkItems != null) && (!apkItems.isEmpty()))
			apkItems.clear();
		if ((residueItems != null) && (!residueItems.isEmpty()))
			residueItems.clear();
		if ((ramItems != null) && (!ramItems.isEmpty()))
			ramItems.clear();
		if ((privacyItems != null) && (!privacyItems.isEmpty()))
			privacyItems.clear();
		if ((systemItems != null) && (!systemItems.isEmpty()))
			systemItems.clear();
		if ((systemItems != null) && (!systemItems.isEmpty()))
			systemItems.clear();
	}

	public final List getCacheItems()
	{
		return cacheItems;
	}
	
	public final List getApkItems()
	{
		return apkItems;
	}
	
	public final List getResidueItems()
	{
		return residueItems;
	}
	
	public final List getRamItems()
	{
		return ramItems;
	}
	
	public final List getPrivacyItems()
	{
		return privacyItems;
	}

	public final List getSystemItems()
	{
		return systemItems;
	}
}
