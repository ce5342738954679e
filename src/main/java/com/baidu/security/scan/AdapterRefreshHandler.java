package com.baidu.security.scan;

import android.os.Handler;
import android.os.Message;

// Referenced classes of package com.baidu.security.scan:
//            ScanResultAdapter2

final class AdapterRefreshHandler extends Handler
{

    /**
     * Only message code 0 is handled, and it calls notifyDataSetChanged. The handler is built in
     * the adapter's constructor, so it runs on that thread's looper.
     */
    AdapterRefreshHandler(ScanResultAdapter2 scanresultadapter2)
    {
        adapter = scanresultadapter2;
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

    final ScanResultAdapter2 adapter;
}
