/*
 * Background thread that resets week details in the database inside one transaction;
 * TrafficDetector.resetAndSync starts it after clearing the exception list.
 */
package com.baidu.security.appscan;

final class TrafficResetTask extends Thread {
	final TrafficDetector detector;

	TrafficResetTask(TrafficDetector trafficDetector) {
		super();
		detector = trafficDetector;
	}

	public synchronized void run() {
		detector.trafficDbHelper.getDatabase().beginTransaction();
		detector.trafficDbHelper.resetWeekDetails();
		detector.trafficDbHelper.getDatabase().setTransactionSuccessful();
		detector.trafficDbHelper.getDatabase().endTransaction();
	}
}
