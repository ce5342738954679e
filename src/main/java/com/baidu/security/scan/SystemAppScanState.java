/*
 * Reports stage marker 19 and then walks the appSource entries by index, up to the count that
 * getScanType returns. Each non-null result that arrives while the request is not cancelled is
 * reported. After process returns, ScanState.start calls moveToNext unless a stop was requested.
 * moveToNext goes on to ApkScanningState only when bit 0x8 of stateFlags is set.
 */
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
	public final void moveToNext() {
		if ((0x8 & this.scanner3.stateFlags) == 8) {
			this.scanner3.currentState = new ApkScanningState(this.scanner3, (byte) 0);
			this.scanner3.currentState.start();
		}
	}

	@Override
	public final void process() {
		Logger.debugWithTag("SCAN",
				"SystemAppScanningState " + this.scanner3.sequence + " "
						+ System.currentTimeMillis());
		this.scanner3.reporter.notifyStage(19);
		this.scanner3.reservedProgress = this.scanner3.appSource.getScanType();
		int i = 0;
		// stopRequested is checked before each entry, so a stop ends the loop after the current
		// item. A count of 0 skips the loop entirely.
		while ((i < this.scanner3.reservedProgress) && (!this.scanner3.stopRequested)) {
			AppInfo localAppInfo = this.scanner3.appSource.getRiskById(i);
			ScanResult localScanResult = this.scanner3.scanItem(localAppInfo);
			if ((localScanResult != null) && (!this.scanner3.cancelled)) {
				ScanRequest scanrequest = this.scanner3;
				// pendingProgress counts the kept results. With a count of 20, the fifth result
				// reports 5 / 20 = 0.25, which the listener in mode 1 turns into (0.25 * 0.25 +
				// 0.15) * 100 = 21.25.
				scanrequest.pendingProgress = (1F + scanrequest.pendingProgress);
				localScanResult.setProgress(
						this.scanner3.pendingProgress / this.scanner3.reservedProgress);
				this.scanner3.appSource.insertRisk(localAppInfo);
				this.scanner3.scanner.dispatcher.saveRisk(localScanResult);
				this.scanner3.reporter.notifyProgress(localScanResult);
			}
			i++;
		}
	}
}
