/*
 * Background thread that zeroes one uid's daily traffic in the database inside a transaction, then
 * drops that uid's type 1 entries from the exception list so they can be raised again.
 */
package com.baidu.security.appscan;

public final class TrafficCleanupTask extends Thread {
    final TrafficDetector detector;
    int uid;
    
    public TrafficCleanupTask(TrafficDetector trafficDetector, int uid)
    {
        super();
        detector = trafficDetector;
        this.uid = uid;
    }
    
        public synchronized void run()
        {
            detector.trafficDbHelper.getDatabase().beginTransaction();
            detector.trafficDbHelper.resetDayTraffic(uid);
            detector.trafficDbHelper.getDatabase().setTransactionSuccessful();
            detector.trafficDbHelper.getDatabase().endTransaction();
            TrafficExceptionList.removeExceptionsByUid(1, uid);
        }
}
