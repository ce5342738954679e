/*
 * Handler that makes a RiskListAdapter redraw its list when it receives a message whose what is 0;
 * it ignores any other message code.
 */
package com.baidu.security.scan;

import android.os.Handler;
import android.os.Message;

// Referenced classes of package com.baidu.security.scan:
//            RiskListAdapter

final class AdapterRefreshHandler extends Handler
{

    AdapterRefreshHandler(RiskListAdapter riskListAdapter)
    {
        adapter = riskListAdapter;
    }

    @Override
    public final void handleMessage(Message message)
    {
        switch(message.what)
        {
        default:
            return;

        case 0: // '\0'
            adapter.notifyDataSetChanged();
            return;
        }
    }

    final RiskListAdapter adapter;
}
