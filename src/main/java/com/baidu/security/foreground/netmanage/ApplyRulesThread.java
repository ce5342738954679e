/*
 * A background thread that pushes the adapter's current rules to IpFirewall. The activity's
 * applyingRules flag makes it skip the work while another run is in progress. Otherwise the
 * adapter's list is sorted in place with the shared comparator and passed to applyRules.
 */
package com.baidu.security.foreground.netmanage;

import com.baidu.security.background.firewall.IpFirewall;
import com.baidu.security.common.Logger;

import java.util.ArrayList;
import java.util.Collections;

/**
 * onPause()时，在后台应用NetManageActivity中设置的规则。
 */
final class ApplyRulesThread extends Thread {
    final NetManageActivity activity;

    ApplyRulesThread(NetManageActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void run() {
        super.run();
        Logger.debug("___ferro____onPause____applyIptablesRules___start__");
        if (!activity.applyingRules) {
            activity.applyingRules = true;
            ArrayList list = activity.adapter.getApps();
            Collections.sort(list, NetManageActivity.appComparator);
            // applyIptablesRules
            new IpFirewall(activity).applyRules(activity, list, true);
            // The flag is cleared only after applyRules returns, so a thread started during that
            // time exits without doing anything.
            activity.applyingRules = false;
            Logger.debug("____ferro____onPause____applyIptablesRules___end__");
        }
    }
}
