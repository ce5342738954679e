/*
 * Immutable per-app traffic snapshot holding today's, five-minutes-ago and previous-day mobile
 * data counts plus a week detail string. Every field is final and set once by the constructor.
 */
package com.baidu.security.g;

/**
 * 流量历史记录类，记录每一个类
 */
public class TrafficRecord {
    /** 应用名 */
    public final String name;
    /** 应用UID */
    public final int uid;
    /** 应用包名 */
    public final String packageName;
    /** 应用今日GPRS流量 */
    public final long todayTraffic;
    /** 应用5分钟前的今日GPRS流量 */
    public final long todayTraffic5MinAgo;
    /** 应用前一天GPRS流量 */
    public final long preDayTraffic;
    /** 应用近一周流量明细，如 "10_20" */
    public final String weekDetail;
    
    /**
     * Takes the package name before the app name, the reverse of the field order. Swapping the two
     * string arguments compiles without error but mislabels the record.
     */
    public TrafficRecord(String pkgName, String appName, int uid, long todayTraffic,
            long todayTraffic5MinAgo, long preDayTraffic, String weekDetail) {
        this.name = appName;
        this.uid = uid;
        this.packageName = pkgName;
        this.todayTraffic = todayTraffic;
        this.todayTraffic5MinAgo = todayTraffic5MinAgo;
        this.preDayTraffic = preDayTraffic;
        this.weekDetail = weekDetail;
    }
}
