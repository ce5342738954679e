/*
 * Handles messages for the ranking screen. Code 302 carries a package name in obj, and the handler
 * removes that package from both ranking lists and refreshes the day and month adapters. Every
 * message, 302 included, then goes on to Handler.handleMessage.
 */
package com.baidu.security.foreground.traffic;

import android.os.Handler;
import android.os.Message;

import com.baidu.security.traffic.AppTrafficInfo;

import java.util.Iterator;

final class TrafficRankingHandler extends Handler {
    final TrafficRankingActivity activity;

    /**
     * Uses the no-argument Handler constructor, so it is bound to the looper of the thread that
     * creates it.
     */
    TrafficRankingHandler(TrafficRankingActivity paramTrafficRankingActivity) {
        this.activity = paramTrafficRankingActivity;
    }

    public final void handleMessage(Message paramMessage) {
        // The cast runs before the switch, so every message's obj must be a String or null,
        // whatever its code.
        String str = (String) paramMessage.obj;
        switch (paramMessage.what) {
            case 302: {
                // Drop the package from both the day and the month ranking
                Iterator localIterator1 = this.activity.dayItems.iterator();
                while (localIterator1.hasNext()) {
                    if (((AppTrafficInfo) localIterator1.next()).packageName.equals(str)) {
                        localIterator1.remove();
                        // break stops at the first match, so at most one entry per list is
                        // removed.
                        break;
                    }
                }
                Iterator localIterator2 = this.activity.monthItems.iterator();
                while (localIterator2.hasNext()) {
                    if (((AppTrafficInfo) localIterator2.next()).packageName.equals(str)) {
                        localIterator2.remove();
                        break;
                    }
                }
                // Adapters may not exist before the pages are built; the lists are updated either
                // way.
                if (this.activity.dayAdapter != null)
                    this.activity.dayAdapter.notifyDataSetChanged();
                if (this.activity.monthAdapter != null)
                    this.activity.monthAdapter.notifyDataSetChanged();
                break;
            }
            default:
                break;
        }
        super.handleMessage(paramMessage);
    }
}
