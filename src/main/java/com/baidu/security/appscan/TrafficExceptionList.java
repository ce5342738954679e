/*
 * Static list of exceptions already raised, so each uid-and-type pair is raised once. addException
 * logs the new exception and skips duplicates. It then stores a copy, marks the app excepted and
 * shows its dialog. The remove and clear methods let a pair be raised again, and the has methods
 * query the list.
 */
package com.baidu.security.appscan;

import android.content.Context;

import com.baidu.security.common.Logger;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class TrafficExceptionList {
	//异常列表
	static List exceptionList = new ArrayList();
	
	public static void clearList(){		
		exceptionList.clear();
	}
	
	public static void removeExceptionsByUid(int type, int uid){
		Logger.debug("cleanupTrafficExceptionList uid = " + uid);
    	TrafficExceptionInfo info;
		for(int i = 0; i < exceptionList.size(); i++){ 
			info = (TrafficExceptionInfo)exceptionList.get(i);   			
			// Decrementing i after a removal keeps the element that shifted into slot i from being
			// skipped; removing index 2 of five moves the old index 3 there.
			if(info.type == 1 && info.uid == uid){  	
				Logger.debug("removed !");
				exceptionList.remove(i); 				
				i--;
			}
		}
	}
	
	public static void clearAll(Context context){
		exceptionList.clear();
		
		// Besides emptying the list, this clears excepted flags in the database and tells
		// listeners, through the manager.
		TrafficExceptionManager.getInstance(context).onTrafficReset();
	}

	/**
	 * 添加流量异常
	 */
	public static void addException(Context context, TrafficExceptionInfo info) {
		Logger.debug("TrafficException: new traffic exception:");
		info.logInfo();
		// 记录APP的标签、包名、UID、异常类型、异常时间。
		Logger.debug("TrafficException, APPs' exception list:");
		Logger.debug("APP's name : package name : uid : TrafficExceptionType : mExceptionTime");
		for (int i = 0; i < exceptionList.size(); i++) {
			TrafficExceptionInfo exception = (TrafficExceptionInfo) exceptionList.get(i);
			exception.logInfo();
		}
		// 如果流量异常已经显示，则忽略
		boolean duplicated = false;
		for (Iterator iterator = exceptionList.iterator(); iterator.hasNext();) {
			TrafficExceptionInfo tfInfo = (TrafficExceptionInfo) iterator.next();
			// A match needs both uid and type, so one app can hold several exceptions of different
			// types.
			if (tfInfo.uid == info.uid && tfInfo.type == info.type) {
				duplicated = true;
				break;
			}
		}

		if (duplicated) {
			Logger.debug("TrafficException, this exception has been showed");
			return;
		}
		
		exceptionList.add(new TrafficExceptionInfo(info));
		
		Logger.debug("TrafficException: call dialog uti to show traffic exception:");
		// Marks the app excepted and informs listeners before the dialog task starts; the dialog
		// itself is opened or updated on another thread.
		TrafficExceptionManager.getInstance(context).notifyRestrictionChanged(info.uid, info.packageName, true);
		TrafficExceptionManager.getInstance(context).showExceptionDialog(info);		
	}

	/**
	 * 返回应用是否有本周流量异常信息
	 */
	public static boolean hasWeekException(int uid) {
		for (Iterator iterator = exceptionList.iterator(); iterator.hasNext();) {
			TrafficExceptionInfo info = (TrafficExceptionInfo) iterator.next();
			if (info.uid == uid && info.type == 4)
				return true;
		}

		return false;
	}

	/**
	 * 返回应用是否有两天流量异常信息
	 */
	public static boolean has2DayException(int uid) {
		for (Iterator iterator = exceptionList.iterator(); iterator.hasNext();) {
			TrafficExceptionInfo info = (TrafficExceptionInfo) iterator.next();
			if (info.uid == uid && info.type == 5)
				return true;
		}

		return false;
	}

	/**
	 * 清除锁屏异常
	 */
	public static void removeLockScreenExceptions(int type) {
		int size = exceptionList.size();
		for (int i = 0; i < size; i++) {
			TrafficExceptionInfo info = (TrafficExceptionInfo) exceptionList.get(i);
			if (info.type == 2) {
				exceptionList.remove(i);
				i--;
				// size shrinks along with i, so the loop bound tracks the shorter list.
				size--;
			}
		}
	}

}
