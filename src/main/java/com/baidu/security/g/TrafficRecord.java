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
    /** 应用下载流量 */
    public final long rxBytes;
    /** 应用上传流量 */
    public final long txBytes;
    /** 应用总流量 */
    public final long totalBytes;
    /** 应用近一周流量明细，如 "10_20" */
    public final String weekDetail;
    
    public TrafficRecord(String pkgName, String appName, int uid, long download, long upload,
            long total, String weekDetail) {
        this.name = appName;
        this.uid = uid;
        this.packageName = pkgName;
        this.rxBytes = download;
        this.txBytes = upload;
        this.totalBytes = total;
        this.weekDetail = weekDetail;
    }
}
