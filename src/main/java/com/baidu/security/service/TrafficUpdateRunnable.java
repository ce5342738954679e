/*
 * Polls traffic in a loop. Each pass posts message 10, posts message 9 at most every five minutes,
 * and sleeps checkIntervalMs between passes.
 */
package com.baidu.security.service;

final class TrafficUpdateRunnable implements Runnable {
	final TrafficService service;
	int generation;

	TrafficUpdateRunnable(TrafficService trafficService) {
		service = trafficService;
		// Each new instance takes the next sequence value. Creating another one makes every older
		// loop exit on its next pass.
		generation = TrafficService.recordSeq
				.incrementAndGet();
	}

	public final void run() {
		// keeps running until a newer runnable takes over the sequence
		while (true) {
			try {
				if (generation != TrafficService.recordSeq
						.get()) {
					return;
				}
				if (service.workHandler != null) {
					service.workHandler.sendEmptyMessage(10);
				}
				long l1 = System.currentTimeMillis();
				// lastTimeMillis is static and shared. For example, a pass 300000 ms after the
				// last mark posts 9 and moves the mark to now.
				if (l1 - TrafficService.lastTimeMillis >= 300000L) {
					TrafficService.lastTimeMillis = l1;
					if (service.workHandler != null) {
						service.workHandler.sendEmptyMessage(9);
					}
				}
				// When recordStopped is set, the pass skips sleeping and calls
				// updateRecordState(false), then loops again at once.
				if (!TrafficService.recordStopped) {
					Thread.sleep(service.checkIntervalMs);
				} else {
					TrafficService.updateRecordState(false);
				}
			} catch (Exception localException) {
				TrafficService.updateRecordState(false);
			}
		}
	}
}
