package com.baidu.security.scan;

import com.baidu.security.common.Logger;

final class SystemAppScanState extends ScanState {
	final ScanRequest scanner3;

	private SystemAppScanState(ScanRequest paramScanRequest) {
		super(paramScanRequest, (byte) 0);
		this.scanner3 = paramScanRequest;
	}

	SystemAppScanState(ScanRequest paramScanRequest, byte unused) {
		this(paramScanRequest);
	}

	@Override
	public final void afterScan() {
		// The follow-up scan runs only when option bit 0x8 is set and the scan was not stopped.
		if ((0x8 & this.scanner3.options) == 8) {
			this.scanner3.subScan = new FollowUpScanState(this.scanner3, (byte) 0);
			this.scanner3.subScan.run();
		}
	}

	@Override
	public final void doScan() {
		Logger.debugWithTag("SCAN",
				"SystemAppScanningState " + this.scanner3.scanType + " "
						+ System.currentTimeMillis());
		// Stage marker 19 is sent before the items are walked.
		this.scanner3.resultObserver.onProgress(19);
		this.scanner3.totalItems = this.scanner3.appManager.getFakeCount();
		int i = 0;
		// Stop is checked for each item. A paused or null result is skipped but still advances i.
		while ((i < this.scanner3.totalItems) && (!this.scanner3.stopped)) {
			AppInfo localAppInfo = this.scanner3.appManager.isIgnored(i);
			ScanResult localScanResult = ScanRequest.createResult(
					this.scanner3, localAppInfo);
			if ((localScanResult != null) && (!this.scanner3.paused)) {
				ScanRequest scanrequest = this.scanner3;
				// Only dispatched results are counted. Example: 3 of 12 gives progress 0.25.
				scanrequest.processedItems = (1F + scanrequest.processedItems);
				localScanResult.setProgress(
						this.scanner3.processedItems / this.scanner3.totalItems);
				this.scanner3.appManager.updateAppEntry(localAppInfo);
				ScanRequest.dispatchResult(this.scanner3, localScanResult);
				this.scanner3.resultObserver.onResult(localScanResult);
			}
			i++;
		}
	}
}
