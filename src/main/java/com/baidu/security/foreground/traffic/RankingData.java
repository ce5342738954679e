/*
 * Holds the sorted day and month ranking lists that LoadRankingTask passes from its background
 * step to onPostExecute. The fields are final, but the lists themselves stay mutable.
 */
package com.baidu.security.foreground.traffic;

import java.util.List;

final class RankingData {
    public final List dayList;
    public final List monthList;
    final TrafficRankingActivity activity;

    public RankingData(TrafficRankingActivity paramTrafficRankingActivity,
            List paramList1, List paramList2) {
        this.activity = paramTrafficRankingActivity;
        this.dayList = paramList1;
        this.monthList = paramList2;
    }
}
