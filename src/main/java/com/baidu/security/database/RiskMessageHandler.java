/*
 * Runs behavior-recording requests on the Looper it is given. It reads the behavior code and its
 * arguments from the message Bundle and passes them to a BehaviorDatabase static method chosen by
 * msg.what. Codes 5 and 6 first look up virus names for packages, split them on commas, and store
 * one RiskInfo per name for the package's AppInfo. A message is dropped unless the user-experience
 * preference is on or its code is in a fixed allowed set.
 */
package com.baidu.security.database;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.ArrayList;

final class RiskMessageHandler extends Handler {
  final BehaviorDatabase owner;

  RiskMessageHandler(BehaviorDatabase db, Looper looper) {
    super(looper);
    owner = db;
  }

  public void handleMessage(Message msg) {
    int i = 0;
    Bundle data = msg.getData();
    // The preference is read on each message, so a change takes effect from the next message
    // handled.
    boolean isSuperMode = owner.mAppPrefs.isUserEcperienceState();

    // Outside super mode only these behaviors are handled
    if (isSuperMode || data.getString("BehNum").equals("1010002")
        || data.getString("BehNum").equals("1015001")
        || data.getString("BehNum").equals("2015002")
        || data.getString("BehNum").equals("1015003")
        || data.getString("BehNum").equals("1015004")
        || data.getString("BehNum").equals("1015005")
        || data.getString("BehNum").equals("1015006")) {
      switch (msg.what) {
      case 0:
        BehaviorDatabase.recordValue(owner, data.getString("BehNum"), data.getString("Value"));
        break;
      case 1:
        BehaviorDatabase.recordState(owner, data.getString("BehNum"), data.getInt("State"));
        break;
      case 2:
        BehaviorDatabase.recordAppInfo(owner, data.getString("BehNum"), (AppInfo) data.getSerializable("AppInfo"));
        break;
      case 3:
        BehaviorDatabase.recordRisk(owner, data.getString("BehNum"), (RiskInfo) data.getSerializable("RiskInfo"));
        break;
      case 4:
        BehaviorDatabase.doRecord(owner, data.getString("BehNum"));
        break;
      case 5:
        // Code 5 updates existing risk rows, and nothing is written if the package has no virus
        // name or no AppInfo. For example, a stored list of two comma-separated names gives two
        // updateRisk calls with the same level and action.
        AppInfoStore appDb = new AppInfoStore(owner.context);
        String pkgName = data.getString("pkgName");
        String virusName = appDb.getVirusName(pkgName);

        if (virusName != null) {
          String[] virusNames = virusName.split(",");

          AppInfo app = BehaviorDatabase.fetchAppInfo(owner, pkgName);
          if (app != null) {
            while (i < virusNames.length) {
              RiskInfo risk = new RiskInfo(owner);
              risk.virusName = virusNames[i];
              risk.riskLevel = data.getInt("riskLevel");
              risk.action = data.getInt("action");
              risk.appInfo = app;
              BehaviorDatabase.updateRisk(owner, data.getString("BehNum"), risk);
              ++i;
            }
          }
        }
        break;
      case 6:
        AppInfoStore appDb2 = new AppInfoStore(owner.context);
        ArrayList<String> packages = data.getStringArrayList("packages");
        // Code 6 records new risk rows for each package. A virusname in the Bundle overrides the
        // stored names for every package.
        for (String pkgName2: packages) {
          String virusName2 = data.getString("virusname");
          
          if(virusName2 == null) {
            virusName2 = appDb2.getVirusName(pkgName2);
          }

          if (virusName2 != null) {
            String[] virusName2s = virusName2.split(",");
            AppInfo app2 = BehaviorDatabase.fetchAppInfo(owner, pkgName2);

            if (app2 != null) {
              for (i = 0; i < virusName2s.length; i++) {
                RiskInfo risk2 = new RiskInfo(owner);
                risk2.virusName = virusName2s[i];
                risk2.riskLevel = data.getInt("riskLevel");
                risk2.action = data.getInt("action");
                risk2.appInfo = app2;
                BehaviorDatabase.recordRisk(owner, data.getString("BehNum"), risk2);
              }

            } else {
              // Returning here ends handling of the whole list, so packages after one without an
              // AppInfo or a virus name are not recorded.
              return;
            }
          } else {
            return;
          }
        }
        break;
      default:
        break;
      }
    }
  }
}
