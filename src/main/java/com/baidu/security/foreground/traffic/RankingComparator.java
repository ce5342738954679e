/*
 * Orders AppTrafficInfo items for the ranking lists, using the activity's pkgName to pin one
 * package above the rest.
 */
package com.baidu.security.foreground.traffic;

import com.baidu.security.traffic.AppTrafficInfo;

import java.util.Comparator;

final class RankingComparator implements Comparator<Object> {
    final TrafficRankingActivity activity;

    RankingComparator(TrafficRankingActivity paramTrafficRankingActivity) {
        this.activity = paramTrafficRankingActivity;
    }

    // Selected package first, then flagged apps, then by traffic descending
    public final int compare(Object paramObject1, Object paramObject2) {
        // The default -1 covers both the case where the first item is the selected package and the
        // case where only the first item is flagged.
        int i = -1;
        AppTrafficInfo localAppTrafficInfo1 = (AppTrafficInfo) paramObject1;
        AppTrafficInfo localAppTrafficInfo2 = (AppTrafficInfo) paramObject2;
        if ((this.activity.pkgName == null)
                || !localAppTrafficInfo1.packageName
                        .equals(this.activity.pkgName)) {
            if (this.activity.pkgName != null
                    && localAppTrafficInfo2.packageName
                            .equals(this.activity.pkgName)) {
                i = 1;
            } else if (!localAppTrafficInfo1.flagged
                    || localAppTrafficInfo2.flagged) {
                if ((!localAppTrafficInfo1.flagged)
                        && (localAppTrafficInfo2.flagged)) {
                    i = 1;
                } else {
                    // Example: sizes 300 and 500 give l = 200, which yields 1, so the 500 item
                    // sorts first. Taking the sign instead of casting to int keeps differences
                    // beyond int range correct.
                    long l = localAppTrafficInfo2.size
                            - localAppTrafficInfo1.size;
                    i = l > 0L ? 1 : (l < 0L ? -1 : 0);
                }
            }
        }
        return i;
    }
}
