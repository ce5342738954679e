/*
 * Serializable record of one detected risk: the affected app, virus name, risk level and action.
 */
package com.baidu.security.database;

import java.io.Serializable;

public final class RiskInfo implements Serializable {
  final BehaviorDatabase owner;
  public AppInfo appInfo;
  public String virusName;
  public int riskLevel;
  public int action;
  Integer extraId;
  
  public RiskInfo(BehaviorDatabase db) {
   owner = db;
  }
  
}
