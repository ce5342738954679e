package com.baidu.security.traffic;

/**
 * One app's mobile traffic as read from the traffic table for the abnormal-traffic check.
 */
public final class TrafficItem {
    public final String packageName;
    public final String label;
    public final int uid;
    /** today's mobile traffic */
    public final long currentTraffic;
    /** today's mobile traffic five minutes ago */
    public final long trafficFiveMinutesAgo;
    /** yesterday's mobile traffic */
    public final long preDayTraffic;
    /** the earlier days' traffic joined by '_' */
    public final String monthDetail;

    public TrafficItem(String packageName, String label, int uid, long currentTraffic,
            long trafficFiveMinutesAgo, long preDayTraffic, String monthDetail) {
        this.packageName = packageName;
        this.label = label;
        this.uid = uid;
        this.currentTraffic = currentTraffic;
        this.trafficFiveMinutesAgo = trafficFiveMinutesAgo;
        this.preDayTraffic = preDayTraffic;
        this.monthDetail = monthDetail;
    }
}
