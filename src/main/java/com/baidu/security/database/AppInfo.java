/*
 * Serializable record describing an installed app, tied to the BehaviorDatabase instance that
 * created it.
 */
package com.baidu.security.database;

import java.io.Serializable;

public final class AppInfo implements Serializable {
  final BehaviorDatabase owner;
  public String packageName;
  public String appName;
  public String md5;
  public String icon;
  int securityLevel;
  
  public AppInfo(BehaviorDatabase db) {
    owner = db;
  }
 
}
