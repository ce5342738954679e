package com.baidu.security.scan;

abstract class ScanState {
	final ScanRequest scanner;

	private ScanState(ScanRequest paramScanRequest) {
		scanner = paramScanRequest;
	}

	ScanState(ScanRequest paramScanRequest, byte unused) {
		this(paramScanRequest);
	}

	public void doScan() {
	}

	public void afterScan() {
	}

	/**
	 * afterScan runs only when doScan ended without a stop.
	 */
	public final void run() {
		doScan();
		if (!scanner.stopped)
			afterScan();
	}
}
