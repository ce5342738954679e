/*
 * Keeps the process-wide list of traffic exceptions already shown, so the detector raises each uid
 * and type pair only once until it is removed. showException drops a repeat, stores a copy, marks
 * the app as excepted through ExceptionTrafficManager and asks it to show the dialog. The remove
 * and reset methods clear entries so they can be raised again.
 */
package com.baidu.security.traffic.exception;

import android.content.Context;

import com.baidu.security.common.DebugLog;

import java.util.ArrayList;
import java.util.List;

public class TrafficExceptionList {

  static List<TrafficExceptionInfo> exceptionList = new ArrayList<TrafficExceptionInfo>();
        
  public static void showException(Context context, TrafficExceptionInfo info) {

      DebugLog.debug("TrafficException: new traffic exception:");
      info.logInfo();
      logList();

      // The repeat check uses uid and type only, so a later run with a higher byte count for the
      // same pair shows nothing new.
      if (containsException(info)) {
          DebugLog.debug("TrafficException, this exception has been showed");
          return;
      }

      exceptionList.add(new TrafficExceptionInfo(info));

      DebugLog.debug("TrafficException: call dialog uti to show traffic exception:");

      ExceptionTrafficManager.getInstance(context).notifyExceptionChanged(info.uid, info.packageName, true);
      ExceptionTrafficManager.getInstance(context).showExceptionDialog(info);
  }

  public static boolean hasWeekException(int uid) {
      for (TrafficExceptionInfo info : exceptionList) {
          if (info.uid == uid && info.getType() == 4) {
              return true;
          }
      }

      return false;
  }

  public static boolean hasTwoDayException(int uid) {
      for (TrafficExceptionInfo info : exceptionList) {
          if (info.uid == uid && info.getType() == 5) {
              return true;
          }
      }

      return false;
  }

  public static void clearList() {
      exceptionList.clear();
  }

  /**
   * Unlike clearList, also resets every app's excepted flag and notifies listeners through
   * notifyAppsChanged.
   */
  public static void resetList(Context context) {
      exceptionList.clear();
      ExceptionTrafficManager.getInstance(context).notifyAppsChanged();
  }

  public static void removeByType(int type) {
    for (int i = 0, length = exceptionList.size(); i < length; i++) {
      if (exceptionList.get(i).getType() == type) {
        exceptionList.remove(i);
        // After a removal the next element has shifted into index i, so i and length both step
        // back; e.g. types [2, 2, 3] with type 2 removes both 2s and keeps 3.
        i--; length--;
      }
    }
  }

  public static void removeByTypeAndUid(int type, int uid) {
      
    DebugLog.debug("cleanupTrafficExceptionList uid = " + uid);
    
    for (int i = 0, length = exceptionList.size(); i < length; i++) {
      TrafficExceptionInfo exception = exceptionList.get(i);
      if (exception.getType() == type && exception.uid == uid) {
        DebugLog.debug("removed !");
        exceptionList.remove(i);
        i--; length--;
      }
    }
  }

  private static boolean containsException(TrafficExceptionInfo exception) {

      for (TrafficExceptionInfo info : exceptionList) {
          if (info.isSameException(exception)) {
              return true;
          }
      }
      return false;
  }

  private static void logList() {
      DebugLog.debug("TrafficException, APPs' exception list:");
      DebugLog.debug("APP's name : package name : uid : TrafficExceptionType : mExceptionTime");
      for (int i = 0; i < exceptionList.size(); i++) {
          TrafficExceptionInfo e = exceptionList.get(i);
          e.logInfo();
      }
  }
}
