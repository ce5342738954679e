/*
 * Sits between a ScanRequest and its config observer. It rescales progress and updates the scan
 * counters on completion. The request calls the notify methods, which map onto the observer
 * callbacks. Those callbacks adjust state and then forward to scanner.config. Stage markers change
 * offset and scale only in mode 1, so in other modes results keep the defaults of offset 0 and
 * scale 1.
 */
package com.baidu.security.scan;

/**
 * 扫描进度监听。整个扫描过程分为若干阶段，mode为1时，onProgress收到阶段标记(9, 19, 29, 39)
 * 时设置progressOffset为当前阶段的初始进度，progressScale为当前阶段的进度乘数。
 * onResult调用时将阶段内进度乘以乘数再加上偏移，换算为0-100的总进度后输出。
 */
final class ScanProgressListener extends ScanObserver {
	final ScanRequest scanner;
	private float progressOffset = 0.0F;
	private float progressScale = 1F;

	private ScanProgressListener(ScanRequest paramScanRequest) {
		scanner = paramScanRequest;
	}

	ScanProgressListener(ScanRequest paramScanRequest, byte unused) {
		this(paramScanRequest);
	}

	// The request's names for the callbacks below: onStart reports completion, onPause the start.
	final void notifyStarted() { onPause(); }
	final void notifyStage(int stage) { onProgress(stage); }
	final void notifyProgress(ScanResult result) { onResult(result); }
	final void notifyProcessing(String name) { onMessage(name); }
	final void notifyCompleted() { onStart(); }
	final void notifyCanceled() { onStop(); }

	@Override
	public final void onStart() {
		System.gc();
		// The counters are floats. SystemAppScanState, for one, adds 1 per kept result, so a value
		// such as 7.0 rounds to 7.
		scanner.scanner.virusCount = Math.round(scanner.installedProgress);
		scanner.scanner.adwareCount = Math.round(scanner.apkProgress);
		scanner.scanner.riskCount = Math.round(scanner.pendingProgress);
		scanner.scanner.fakeCount = Math.round(scanner.fileProgress);
		if (scanner.scanner.scanItems != null) {
			for (ScanItem localScanItem : (java.util.List<ScanItem>) scanner.scanner.scanItems) {
				// Keeps the icon of each risky installed app, so it still shows after an uninstall.
				if (localScanItem.appInfo.installed)
					scanner.appSource.setPath(localScanItem.appInfo.packageName);
			}
		}
		System.gc();
		// Listeners are told only after the counters and paths are updated, and config.onStart
		// runs last.
		scanner.scanner.notifyListeners();
		scanner.config.onStart();
	}

	@Override
	public final void onProgress(int state) {
		if (scanner.scanMode == 1) {
			switch (state) {
			case 9:
				progressOffset = 0F;
				progressScale = 0.15F;
				break;

			case 19:
				progressOffset = 0.15F;
				progressScale = 0.25F;
				break;

			case 29:
				progressOffset = 0.4F;
				progressScale = 0.25F;
				break;

			case 39:
				progressOffset = 0.65F;
				progressScale = 0.35F;
				break;

			default:
				break;
			}
		}
		scanner.config.onProgress(state);
	}

	@Override
	public final void onResult(ScanResult scanresult) {
		// Results that arrive while paused are dropped, and so is null. Progress above 1 is
		// clamped before scaling, so after marker 39 a progress of 1.3 gives (1 * 0.35 + 0.65) *
		// 100 = 100. In mode 1, after marker 29, a progress of 0.5 becomes (0.5 * 0.25 + 0.4) *
		// 100 = 52.5.
		if (!scanner.paused && scanresult != null) {
			if (!scanresult.isCanceled) {
				if (scanresult.progress > 1F)
					scanresult.progress = 1F;
				scanresult.progress = scanresult.progress * progressScale
						+ progressOffset;
				scanresult.progress = 100F * scanresult.progress;
			} else {
				scanresult.progress = 100F;
			}
			// Skipped results still have their progress rewritten, but they never reach config.
			if (!scanresult.isSkipped) {
				scanner.config.onResult(scanresult);
			}
		}
	}

	@Override
	public final void onMessage(String s) {
		scanner.config.onMessage(s);
	}

	@Override
	public final void onPause() {
		System.gc();
		scanner.config.onPause();
	}

	@Override
	public final void onStop() {
		// Cancelling refreshes listeners without copying the counters, so the values from the last
		// completed scan stay in place.
		scanner.scanner.notifyListeners();
		scanner.config.onStop();
	}
}
