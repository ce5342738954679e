/*
 * Scores the second half of the one-key check once the background scanner calls onStart. It
 * covers, in order, malware, privacy, adware and risk package lists, boot-launcher cleanup and a
 * cloud-scan connectivity check. Each stage reads from the activity's backgroundScanner and
 * deducts from the shared securityScore. It also adds to maliciousCount, problemCount or
 * safetyCount, then posts a numbered message (8 to 14) to uiHandler. Cancellation of the owning
 * MedicalScanTask is checked around each scanner call, and a cancelled task stops at the next
 * check. onResult forwards per-app progress as message 15.
 */
package com.baidu.security.foreground.main;

import com.baidu.security.common.CommonUtils;
import com.baidu.security.common.Logger;
import com.baidu.security.common.MobileDataController;
import com.baidu.security.scan.ScanObserver;
import com.baidu.security.scan.ScanResult;

final class MedicalScanListener extends ScanObserver {
	final MedicalScanTask task;

	MedicalScanListener(MedicalScanTask medicalTask) {
		task = medicalTask;
	}

	@Override
	public final void onStart() {
		Logger.debug("Alden 2486 on stop 1key medical scan virus&risk2");
		// performScan clears pendingReset before it starts the scan, so this flag lets only the
		// first onStart of a run apply the deductions; later calls skip all scoring.
		if (!task.activity.pendingReset) {
			task.activity.pendingReset = true;
			MobileDataController.startAdjust(task.activity.getApplicationContext());
			if (!task.isCancelled()) {
				task.activity.virusList = task.activity.backgroundScanner.getMaliciousPackageNames();
				if (!task.isCancelled()) {
					// 计算病毒数量分数
					if (task.activity.virusList.size() != 0) {
						// A nonempty list costs 30 points and counts as one malicious item however
						// many packages it holds, e.g. 100 becomes 70.
						task.activity.maliciousCount++;
						task.activity.securityScore -= 30;
					} else {
						task.activity.safetyCount++;
					}
					Logger.debug("Alden 2505 1key medical virus size : "
							+ task.activity.virusList.size());
					Logger.debug("Alden 2507 1key medical virus score : "
							+ task.activity.securityScore);
					if (!task.isCancelled()) {
						// Messages 8 to 12 carry the running score as the message object.
						task.activity.uiHandler.sendMessage(task.activity.uiHandler
								.obtainMessage(8, task.activity.securityScore));
					}
					// Later stages call setHasRiskAppCount again, so only the value stored last
					// remains.
					task.activity.settings.setHasRiskAppCount(task.activity.virusList.size());

					if (!task.isCancelled()) {
						task.activity.feeList = task.activity.backgroundScanner.getPrivacyPackageNames();
						if (!task.isCancelled()) {
							if (task.activity.feeList.size() != 0) {
								task.activity.maliciousCount++;
								task.activity.securityScore -= 30;
							} else {
								task.activity.safetyCount++;
							}
							Logger.debug("Alden 2524 1key medical fee size : "
									+ task.activity.feeList.size());
							if (!task.isCancelled()) {
								task.activity.uiHandler.sendMessage(task.activity.uiHandler
										.obtainMessage(9, task.activity.securityScore));
							}
							task.activity.settings.setHasRiskAppCount(task.activity.feeList.size());

							if (!task.isCancelled()) {
								task.activity.cyberbankList = task.activity.backgroundScanner.getAdwarePackageNames();
								if (!task.isCancelled()) {
									if (task.activity.cyberbankList.size() != 0) {
										task.activity.maliciousCount++;
										// Adware costs 25 rather than 30 and also turns off
										// deepEnabled.
										task.activity.securityScore -= 25;
										task.activity.deepEnabled = false;
									} else {
										task.activity.safetyCount++;
									}
									Logger.debug("Alden 2547 1key medical cyber size : "
											+ task.activity.virusList.size());
									Logger.debug("Alden 2549 1key medical cyber score : "
											+ task.activity.securityScore);
									if (!task.isCancelled()) {
										task.activity.uiHandler.sendMessage(task.activity.uiHandler
												.obtainMessage(10,
														task.activity.securityScore));
									}
									task.activity.settings.setHasRiskAppCount(task.activity.virusList
											.size() + task.activity.cyberbankList.size());

									if (!task.isCancelled()) {
										task.activity.riskList = task.activity.backgroundScanner.getRiskPackageNames();
										if (!task.isCancelled()) {
											// Message 11 is posted before the risk list is scored,
											// so it carries the score from before the risk
											// deduction below.
											task.activity.uiHandler.sendMessage(task.activity.uiHandler
													.obtainMessage(11,
															task.activity.securityScore));
										}
										if (!task.isCancelled()) {
											if (task.activity.riskList.size() != 0) {
												task.activity.maliciousCount++;
												task.activity.securityScore -= 25;
												// A nonempty risk list also turns off memoryEnabled.
												task.activity.memoryEnabled = false;
											} else {
												task.activity.safetyCount++;
											}
											Logger.debug("Alden 2547 1key medical risk size : "
													+ task.activity.virusList.size());
											Logger.debug("Alden 2549 1key medical risk score : "
													+ task.activity.securityScore);
											task.activity.settings.setHasRiskAppCount(task.activity.virusList
													.size()
													+ task.activity.cyberbankList
															.size()
													+ task.activity.riskList.size());
											if (!task.isCancelled()) {
												// engineHealthy is set in performScan from
												// PrivacyController; when it is false, runCleanup is
												// skipped, bootLauncherCount becomes 0, and no score
												// change or message 12 follows.
												if (task.activity.engineHealthy == true) {
													Logger.debug("Alden 2588 1key medical bootlauncher1");
													task.activity.bootLauncherCount = task.activity.backgroundScanner
															.runCleanup();
													Logger.debug("Alden 2591 1key medical bootlauncher2");
													// 开机启动项分数
													if (!task.isCancelled()) {
														if (task.activity.bootLauncherCount != 0) {
															task.activity.problemCount++;
															// Counts below 5 cost 10 points and 5 or more cost
															// 20, e.g. 3 items take 70 to 60 and 7 items take it
															// to 50.
															if (task.activity.bootLauncherCount < 5) {
																task.activity.securityScore -= 10;
															} else if (task.activity.bootLauncherCount > 4) {
																task.activity.securityScore -= 20;
															}
														} else {
															task.activity.safetyCount++;
														}
														Logger.debug("Alden 2599 1key medical bootlaunch score : "
																+ task.activity.securityScore);
														task.activity.uiHandler
																.sendMessage(task.activity.uiHandler
																		.obtainMessage(
																				12,
																				task.activity.securityScore));
													}
												} else {
													task.activity.bootLauncherCount = 0;
												}

												// 检查云查杀
												if (task.activity.settings
														.isCloudScan()) {
													Logger.debug("Alden 2608 cloud scan engin time1");
													// The cloud step runs whether or not the engine is
													// healthy and only reports connectivity; it never
													// changes the score.
													boolean cloudflag = CommonUtils
															.isNetworkConnected(task.activity);
													Logger.debug("Alden 2611 cloud scan engin time2");
													Logger.debug("Alden 2612 cloud engine is success: "
															+ cloudflag);
													try {
														// An interrupt during the two-second pause is only
														// printed and the checks continue.
														Thread.sleep(2000);
													} catch (InterruptedException e) {
														e.printStackTrace();
													}
													if (!task.isCancelled()) {
														// Message 14 reports no network, and message 13
														// follows it when the task is still not cancelled,
														// whether or not a network is present.
														if (cloudflag == false
																&& !task.isCancelled()) {
															task.activity.uiHandler
																	.sendMessage(task.activity.uiHandler
																			.obtainMessage(
																					14,
																					null));
														}
														if (!task.isCancelled()) {
															task.activity.uiHandler
																	.sendMessage(task.activity.uiHandler
																			.obtainMessage(
																					13,
																					null));
														}
													}
												}
											}
										}
									}
								}
							}
						}
					}
				}
			}
		}
	}

	@Override
	public final void onResult(ScanResult report) {
		Logger.debug("Alden 2473 on report 1key scan app pkg Name : "
				+ report.name + " progress : " + Math.round(report.progress));
		// Reports marked canceled and reports without a package name are dropped; otherwise the
		// rounded progress goes in arg1 and the name in obj.
		if (!report.isCanceled) {
			if (!(report.name == null)) {
				task.activity.uiHandler.sendMessage(task.activity.uiHandler.obtainMessage(15,
						Math.round(report.progress), 0, report.name));
			}
		}
	}
}
