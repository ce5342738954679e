/*
 * AsyncTask that applies ScanManager's static list of ignored uids as IpFirewall rules. For each
 * uid it then looks up the package through TrafficDao and reports to TrafficExceptionManager that
 * the uid's restriction changed to false.
 */
package com.baidu.security.scan;

import android.os.AsyncTask;

import com.baidu.security.appscan.TrafficExceptionManager;
import com.baidu.security.background.firewall.IpFirewall;
import com.baidu.security.database.TrafficDao;

import java.util.List;

// Referenced classes of package com.baidu.security.scan:
//            RiskListAdapter

final class RefreshIgnoredTask extends AsyncTask
{

    RefreshIgnoredTask(RiskListAdapter riskListAdapter)
    {
        adapter = riskListAdapter;
    }

    @Override
    protected final Object doInBackground(Object params[])
    {
        (new IpFirewall(adapter.context)).applyRules(ScanManager.getIgnoredIds());
        // The list is read again for the notification loop rather than reusing the value passed to
        // applyRules.
        List list = ScanManager.getIgnoredIds();
        TrafficDao trafficdao = new TrafficDao(adapter.context);
        // A null or empty list skips the per-uid notifications; the firewall call above still
        // runs.
        if(list != null && list.size() > 0)
        {
            int i = 0;
            while(i < list.size()) 
            {
                int j = ((Integer)list.get(i)).intValue();
                // The package name comes from TrafficDao's uid lookup and is passed on unchecked.
                String s = trafficdao.getPkgByUid(j);
                TrafficExceptionManager.getInstance(adapter.context).notifyRestrictionChanged(j, s, false);
                i++;
            }
        }
        return null;
    }

    final RiskListAdapter adapter;
}
