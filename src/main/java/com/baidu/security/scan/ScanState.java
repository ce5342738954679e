package com.baidu.security.scan;

abstract class ScanState {
	final ScanRequest scanner;

	private ScanState(ScanRequest paramScanRequest) {
		scanner = paramScanRequest;
	}

	ScanState(ScanRequest paramScanRequest, byte unused) {
		this(paramScanRequest);
	}

	public void process() {
	}

	public void moveToNext() {
	}

	/**
	 * moveToNext runs only when process ended without a stop.
	 */
	public final void start() {
		process();
		if (!scanner.stopRequested)
			moveToNext();
	}
}
