/*
 * Runs the first half of the one-key security check on a background thread, then starts the virus
 * scan that MedicalScanListener scores. performScan resets the score to 100 and waits on the
 * shared SecurityMainActivity.lock until pendingCount is zero. It then checks realtime scan, cloud
 * scan, auto-update, URL filter, memory, junk and security-hole state in order, deducting from
 * securityScore and posting messages 0 to 7 to uiHandler. Cancellation is checked between stages,
 * and a cancelled run returns hasVirusOrRisk. The finally block releases its pendingCount slot and
 * wakes waiting runs, so the next run can proceed.
 */
package com.baidu.security.foreground.main;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;

import com.baidu.security.common.CommonUtils;
import com.baidu.security.common.Logger;
import com.baidu.security.privacy.controler.PrivacyController;

final class MedicalScanTask extends AsyncTask {
	final SecurityMainActivity activity;
	
	private MedicalScanTask(SecurityMainActivity activitymain) {
		super();
		activity = activitymain;
	}

	/**
	 * The byte argument is ignored; this only forwards to the private constructor.
	 */
	MedicalScanTask(SecurityMainActivity activitymain, byte unused) {
		this(activitymain);
	}

	/**
	 * Returns false only when performScan throws. Step 8 is posted only when performScan returns
	 * true, which is whatever hasVirusOrRisk returned.
	 */
	private Boolean runScan() {
		Boolean result = true;
		try {
			if (performScan()) {
				activity.postStep(8);
			}
		} catch (Exception e) {
			result = false;
			return result;
		}
		return result;
	}

	private boolean performScan() {		
		this.activity.securityScore = 100;
		// Clearing pendingReset lets MedicalScanListener.onStart score this run. The two cancel
		// flags are also cleared so the previous run's state does not carry over.
		this.activity.pendingReset = false;
		activity.medicalCancelled = false;
		activity.optimizeCancelled = false;
		// Message 0 is posted before the wait below, so the UI hears of the start even while
		// another run holds the counter.
		activity.uiHandler.sendMessage(activity.uiHandler.obtainMessage(0,
				null));
		synchronized (SecurityMainActivity.lock) {
			// Interrupts are swallowed and the loop re-checks the counter. A cancelled task leaves
			// the loop and still increments, which keeps the decrement in finally balanced.
			while (SecurityMainActivity.pendingCount != 0 && !isCancelled()) {
				try {
					SecurityMainActivity.lock.wait();
				} catch (InterruptedException e) {
				}
			}
			// The check and the increment happen under the same lock, so two runs cannot both see
			// zero and proceed together.
			SecurityMainActivity.pendingCount++;
		}
		boolean finishScan = false;
		try {
			try {
				if (activity.settings != null) {
					activity.settings.setMedical(true);
				}

				// Returning here still runs the finally block, so pendingCount is always
				// decremented once claimed.
				if (isCancelled()) {
					return activity.hasVirusOrRisk();
				}

				// 启动总分
				else {
					activity.securityScore = 100;
				}
				// engineHealthy is read later by the leak check here and by the boot-launcher
				// stage in MedicalScanListener.
				activity.engineHealthy = PrivacyController
						.getInstance(activity.getApplicationContext()).isEngineAvailable();
				Logger.debug("Alden 2462 is engine healty:" + activity.engineHealthy);

				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				if (isCancelled()) {
					finishScan = activity.hasVirusOrRisk();
				}

				// 检查实时监控
				else {
					// With null settings the flag keeps whatever value the previous run left.
					if (activity.settings != null) {
						activity.realtimeScanDone = activity.settings
								.isRealtimeScan();
					}
					Logger.debug("Alden 2310 1key medical realtime scan : "
							+ activity.realtimeScanDone);

					if (!isCancelled()) {
						// 计算实时监控后的分数
						if (activity.realtimeScanDone == false) {
							// Each of the four disabled settings costs 10 and counts as malicious,
							// so with all four off the score is 60 before the memory stage.
							activity.securityScore -= 10;
							activity.maliciousCount++;
						} else if (activity.realtimeScanDone == true) {
							activity.safetyCount++;
						}
						// Messages 1 to 4 carry the score after the realtime, cloud, auto-update
						// and URL checks respectively.
						activity.uiHandler.sendMessage(activity.uiHandler
								.obtainMessage(1, activity.securityScore));
					}
					Logger.debug("Alden 2319 1key medical realtimescan score : "
							+ activity.securityScore);
					if (isCancelled()) {
						finishScan = activity.hasVirusOrRisk();
					}

					// 检查云查杀
					else {
						if (activity.settings != null) {
							activity.cloudKillDone = activity.settings
									.isCloudScan();
						}
						Logger.debug("Alden 2350 1key medical cloud kill : "
								+ activity.cloudKillDone);
						if (!isCancelled()) {
							if (activity.cloudKillDone == false) {
								activity.securityScore -= 10;
								activity.maliciousCount++;
							} else if (activity.cloudKillDone == true) {
								activity.safetyCount++;
							}
							activity.uiHandler.sendMessage(activity.uiHandler
									.obtainMessage(2, activity.securityScore));
						}
						Logger.debug("Alden 2359 1key medical cloudkill score : "
								+ activity.securityScore);
						if (isCancelled()) {
							finishScan = activity.hasVirusOrRisk();
						}

						// 检查病毒库自动更新
						else {
							if (activity.settings != null) {
								activity.autoUpdateDone = activity.settings
										.isAutoUodateLibrary();
							}
							Logger.debug("Alden 2370 1key medical auto virus lib: "
									+ activity.autoUpdateDone);
							if (!isCancelled()) {
								if (activity.autoUpdateDone == false) {
									activity.securityScore -= 10;
									activity.maliciousCount++;
								} else if (activity.autoUpdateDone == true) {
									activity.safetyCount++;
								}
								activity.uiHandler.sendMessage(activity.uiHandler
										.obtainMessage(3, activity.securityScore));
							}
							Logger.debug("Alden 2379 1key medical auto virus lib score : "
									+ activity.securityScore);
							if (isCancelled()) {
								finishScan = activity.hasVirusOrRisk();
							}

							// 检查高危网址拦截
							else {
								if (activity.settings != null) {
									activity.riskUrlDone = activity.settings.isUrlFilterOpen();
								}
								Logger.debug("Alden 2389 1key medical risk url : "
										+ activity.riskUrlDone);
								if (!isCancelled()) {
									if (activity.riskUrlDone == false) {
										activity.securityScore -= 10;
										activity.maliciousCount++;
									} else if (activity.riskUrlDone == true) {
										activity.safetyCount++;
									}
									activity.uiHandler.sendMessage(activity.uiHandler
											.obtainMessage(4, activity.securityScore));
								}
								Logger.debug("Alden 2398 1key medical riskurl score : "
										+ activity.securityScore);
								if (isCancelled()) {
									finishScan = activity
											.hasVirusOrRisk();
								}

								// 计算内存占用
								else {
									Context applicationContext = activity.getApplicationContext();
									long totalMemory = CommonUtils.getTotalMemory();
									long availableMemory = CommonUtils
											.getAvailableMemory(applicationContext);
									// Used share of memory in percent, e.g. total 2000 and
									// available 500 give 1500*100/2000 = 75; a zero total yields 0
									// instead of dividing by zero.
									activity.memoryPercent = totalMemory > 0L
											? (int) ((totalMemory - availableMemory) * 100L / totalMemory)
											: 0;

									// Memory is scored only when startSpeedup returns a nonzero
									// count.
									activity.memoryCleanCount = activity.backgroundScanner
											.startSpeedup();

									Logger.debug("Alden 2411 1key medical obtain memory percent num : "
											+ activity.memoryPercent
											+ " memory num : "
											+ activity.memoryCleanCount);
									if (isCancelled()) {
										return activity.hasVirusOrRisk();
									}

									// 计算内存分数
									else {
										if (activity.memoryCleanCount != 0) {
											activity.problemCount++;
											// Bands are below 50 costing 5, 50 to 69 costing 9, 70
											// to 89 costing 13 and 90 or more costing 19, so 75
											// percent takes 13 points.
											if (activity.memoryPercent < 50) {
												activity.securityScore -= 5;
											} else if (activity.memoryPercent > 49
													&& activity.memoryPercent < 70) {
												activity.securityScore -= 9;
											} else if (activity.memoryPercent > 69
													&& activity.memoryPercent < 90) {
												activity.securityScore -= 13;
											} else if (activity.memoryPercent > 89) {
												activity.securityScore -= 19;
											}
										} else {
											activity.safetyCount++;
										}
										Logger.debug("Alden 2429 1key medical memory score : "
												+ activity.securityScore);
										if (!isCancelled()) {
											activity.uiHandler
													.sendMessage(activity.uiHandler
															.obtainMessage(5,
																	activity.securityScore));
										}
									}
									if (isCancelled()) {
										finishScan = activity.hasVirusOrRisk();
									}

									// 启动深度清理扫描
									else {
										Logger.debug("Alden 2440 1key medical deep1");
										// Junk is measured only when external storage is mounted;
										// otherwise deepCleanCount is 0 with no deduction and no
										// message 6.
										if (Environment.getExternalStorageState()
												.equals(Environment.MEDIA_MOUNTED)) {
											activity.deepCleanCount = activity.backgroundScanner
													.getJunkSize();
											Logger.debug("Alden 2445 1key deep num : "
													+ activity.deepCleanCount);

											// 计算深度清理后的分数
											Logger.debug("Alden 2447 1key medical deep2");
											if (isCancelled()) {
												return activity
														.hasVirusOrRisk();
											} else {
												if (activity.deepCleanCount != 0) {
													activity.problemCount++;
													// Any nonzero junk size costs a flat 13 points.
													activity.securityScore -= 13;
												} else {
													activity.safetyCount++;
												}
												if (!isCancelled()) {
													activity.uiHandler
															.sendMessage(activity.uiHandler
																	.obtainMessage(
																			6,
																			activity.securityScore));
												}
												Logger.debug("Alden 2459 1key medical deep score : "
														+ activity.securityScore);
											}
										} else {
											activity.deepCleanCount = 0;
										}
										if (isCancelled()) {
											finishScan = activity
													.hasVirusOrRisk();
										}

										// 检查隐私泄漏
										else {
											if (activity.engineHealthy == true) {
												// leakCount is 2 when the security hole is not fixed
												// and 0 otherwise. A nonzero value costs 30, and
												// with an unhealthy engine it stays 0 and no message
												// 7 is sent.
												if (activity.settings
														.isSecurityHoleFixed()) {
													activity.leakCount = 0;
												} else {
													activity.leakCount = 2;
												}
												// 计算隐私泄漏分数
												if (isCancelled()) {
													return activity
															.hasVirusOrRisk();
												} else {
													if (activity.leakCount != 0) {
														activity.maliciousCount++;
														activity.securityScore -= 30;
													} else {
														activity.safetyCount++;
													}
													if (!isCancelled()) {
														activity.uiHandler
																.sendMessage(activity.uiHandler
																		.obtainMessage(
																				7,
																				activity.securityScore));
													}
													Logger.debug("Alden 2897 1key medical leak score : "
															+ activity.securityScore);
												}
											} else {
												activity.leakCount = 0;
											}
											if (isCancelled()) {
												finishScan = activity
														.hasVirusOrRisk();
											}
											// 启动病毒扫描
											else {
												Logger.debug("Alden 2468 1key medical scan virus&risk1");
												// The remaining checks (messages 8 and up) are
												// scored in the listener's onStart.
												// hasVirusOrRisk is called as soon as startScan
												// returns.
												activity.backgroundScanner
														.startScan(new MedicalScanListener(
																this));
												finishScan = activity
														.hasVirusOrRisk();
											}
										}
									}
								}
							}
						}
					}
				}
			} catch (Exception e) {
				// Any exception in the stages is printed, and the result still comes from
				// hasVirusOrRisk.
				e.printStackTrace();
				finishScan = activity.hasVirusOrRisk();
			}
		} finally {
			synchronized (SecurityMainActivity.lock) {
				// Waiters are woken only when the count reaches zero, which is the condition the
				// wait loop above tests.
				SecurityMainActivity.pendingCount--;
				if (SecurityMainActivity.pendingCount == 0) {
					SecurityMainActivity.lock.notifyAll();
				}
			}
		}
		return finishScan;
	}

	@Override
	protected final Object doInBackground(Object[] aobj) {
		// The Boolean from runScan becomes the task result; onPostExecute here does nothing with
		// it.
		return runScan();
	}

	@Override
	protected final void onCancelled() {
		Logger.debug("Alden 2726 onCancelled-------------");
	}

	@Override
	protected final void onPostExecute(Object obj) {
	}

	@Override
	protected final void onPreExecute() {
		// The counters are zeroed on the UI thread before doInBackground starts; securityScore is
		// reset later, in performScan.
		activity.medicalStatus = 4;
		SecurityMainActivity.medicalRunning = true;
		activity.maliciousCount = 0;
		activity.problemCount = 0;
		activity.safetyCount = 0;
		activity.wakeLock.acquire();
	}
}
