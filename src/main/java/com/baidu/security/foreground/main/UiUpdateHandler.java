package com.baidu.security.foreground.main;

import android.content.pm.PackageInfo;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.baidu.security.R;
import com.baidu.security.common.CommonUtils;

/**
 * Every case changes views of the activity, so this handler must be created on the UI thread. The
 * no-argument Handler constructor binds it to the looper of the calling thread.
 */
final class UiUpdateHandler extends Handler {
    final SecurityMainActivity activity;

    UiUpdateHandler(SecurityMainActivity activity) {
        super();
        this.activity = activity;
    }

    /**
     * Scan steps 0 to 15 run only while isScanUiActive is set, so a step that arrives after the
     * scan screen is left is dropped. Step 16 is gated by isOptimizing instead, and codes from 20
     * on always run.
     */
    @Override
    public void handleMessage(Message msg) {
        // Item status codes: 301 malicious, 302 problem, 303 safe
        switch(msg.what) {
            // Step 0 resets the score view and shows initialScore first, then the score derived
            // from scoreValue. The score view state is set to 0 after that.
            case 0:
                if (SecurityMainActivity.isScanUiActive) {
                    activity.prepareScanUi();
                    activity.scoreView.reset();
                    SecurityMainActivity.access$14700(this.activity);
                    this.activity.scoreView.showScore(this.activity.initialScore, false);
                    this.activity.scoreView.updateScore(SecurityMainActivity.access$3100(this.activity, this.activity.scoreValue));
                    this.activity.scoreView.setState(0);
                    SecurityMainActivity.access$9200(this.activity, 201);
                    // The views are passed in pairs, count view first and unit view second; keep
                    // that pairing when an item is added or removed.
                    SecurityMainActivity.access$3600(this.activity, this.activity.feeCountView, this.activity.feeUnitView, this.activity.cybarCountView, this.activity.cybarUnitView, this.activity.riskCountView, this.activity.riskUnitView, this.activity.startupCountView, this.activity.startupUnitView, this.activity.virusCountView, this.activity.virusUnitView, this.activity.cloudKillCountView, this.activity.cloudKillUnitView, this.activity.autoUpdateVirusCountView, this.activity.autoUpdateVirusUnitView, this.activity.riskUrlCountView, this.activity.riskUrlUnitView, this.activity.memoryCountView, this.activity.memoryUnitView, this.activity.tempFileCountView, this.activity.tempFileUnitView, this.activity.leakCountView, this.activity.leakUnitView, this.activity.cloudCountView, this.activity.cloudUnitView);
                }
                break;
            // Steps 1 to 4 report the four switch items: cloud kill, auto update virus, risk URL
            // and memory. A disabled switch is recorded as 301 and listed as malicious; an enabled
            // one is recorded as 303 and listed as safe.
            case 1:
                if (SecurityMainActivity.isScanUiActive) {
                    // Cloud kill is the first switch item, so nothing sits above it and its
                    // divider is hidden here on both branches; refreshPanelVisibility may show it
                    // again later.
                    activity.cloudKillDivider.setVisibility(View.GONE);
                    if (!this.activity.cloudKillEnabled) {
                        SecurityMainActivity.access$14800(this.activity, 301);
                        this.activity.cloudKillSafePanel.setVisibility(View.GONE);
                        this.activity.cloudKillPanel.setVisibility(View.VISIBLE);
                        this.activity.cloudKillCountView.setVisibility(View.VISIBLE);
                        this.activity.maliciousTitleView.setVisibility(View.VISIBLE);
                        this.activity.maliciousTitleView.setText(this.activity.getString(R.string.main_detecion_malicious_title, new Object[] {String.valueOf(this.activity.maliciousCount)}));
                        this.activity.updateResultSummary();
                        this.activity.scoreView.updateScore(SecurityMainActivity.access$3100(this.activity, this.activity.scoreValue));
                    } else {
                        SecurityMainActivity.access$14800(this.activity, 303);
                        this.activity.cloudKillPanel.setVisibility(View.GONE);
                        this.activity.cloudKillSafePanel.setVisibility(View.VISIBLE);
                        this.activity.safetyTitleView.setVisibility(View.VISIBLE);
                        this.activity.safetyTitleView.setText(this.activity.getString(R.string.main_detecion_safety_title, new Object[] {String.valueOf(this.activity.safetyCount)}));
                    }
                    // Progress is fixed per step (4, 8, 12, 16, 26, 34, 36) and rises with the
                    // step number, so steps 1 to 7 are expected to arrive in that order.
                    this.activity.scoreView.updateProgress(4);
                    this.activity.tooltipView.setText(this.activity.getString(R.string.main_clear_tooltip_cloudkill));
                }
                break;
            case 2:
                if (SecurityMainActivity.isScanUiActive) {
                    if (!this.activity.autoUpdateVirusEnabled) {
                        SecurityMainActivity.access$14800(this.activity, 301);
                        // The divider is shown only when cloud kill is disabled, that is, when
                        // cloud kill is already listed as malicious above this item.
                        if (this.activity.cloudKillEnabled) {
                            this.activity.autoUpdateVirusDivider.setVisibility(View.GONE);
                        } else {
                            this.activity.autoUpdateVirusDivider.setVisibility(View.VISIBLE);
                        }
                        this.activity.autoUpdateVirusSafePanel.setVisibility(View.GONE);
                        this.activity.autoUpdateVirusPanel.setVisibility(View.VISIBLE);
                        this.activity.autoUpdateVirusCountView.setVisibility(View.VISIBLE);
                        this.activity.maliciousTitleView.setVisibility(View.VISIBLE);
                        this.activity.maliciousTitleView.setText(this.activity.getString(R.string.main_detecion_malicious_title, new Object[] {String.valueOf(this.activity.maliciousCount)}));
                        this.activity.updateResultSummary();
                        this.activity.scoreView.updateScore(SecurityMainActivity.access$3100(this.activity, this.activity.scoreValue));
                    } else {
                        SecurityMainActivity.access$14800(this.activity, 303);
                        this.activity.autoUpdateVirusPanel.setVisibility(View.GONE);
                        this.activity.autoUpdateVirusSafePanel.setVisibility(View.VISIBLE);
                        this.activity.safetyTitleView.setVisibility(View.VISIBLE);
                        this.activity.safetyTitleView.setText(this.activity.getString(R.string.main_detecion_safety_title, new Object[] {String.valueOf(this.activity.safetyCount)}));
                    }
                    this.activity.scoreView.updateProgress(8);
                    this.activity.tooltipView.setText(this.activity.getString(R.string.main_clear_tooltip_autoupdatevirus));
                }
                break;
            case 3:
                if (SecurityMainActivity.isScanUiActive) {
                    if (!this.activity.riskUrlEnabled) {
                        SecurityMainActivity.access$14800(this.activity, 301);
                        // The divider is hidden only when both earlier switch items, cloud kill
                        // and auto update virus, are enabled and so not listed above this one.
                        if (this.activity.cloudKillEnabled && this.activity.autoUpdateVirusEnabled) {
                            this.activity.riskUrlDivider.setVisibility(View.GONE);
                        } else {
                            this.activity.riskUrlDivider.setVisibility(View.VISIBLE);
                        }
                        this.activity.riskUrlSafePanel.setVisibility(View.GONE);
                        this.activity.riskUrlPanel.setVisibility(View.VISIBLE);
                        this.activity.riskUrlCountView.setVisibility(View.VISIBLE);
                        this.activity.maliciousTitleView.setVisibility(View.VISIBLE);
                        this.activity.maliciousTitleView.setText(this.activity.getString(R.string.main_detecion_malicious_title, new Object[] {String.valueOf(this.activity.maliciousCount)}));
                        this.activity.updateResultSummary();
                        this.activity.scoreView.updateScore(SecurityMainActivity.access$3100(this.activity, this.activity.scoreValue));
                    } else {
                        SecurityMainActivity.access$14800(this.activity, 303);
                        this.activity.riskUrlPanel.setVisibility(View.GONE);
                        this.activity.riskUrlSafePanel.setVisibility(View.VISIBLE);
                        this.activity.safetyTitleView.setVisibility(View.VISIBLE);
                        this.activity.safetyTitleView.setText(this.activity.getString(R.string.main_detecion_safety_title, new Object[] {String.valueOf(this.activity.safetyCount)}));
                    }
                    this.activity.scoreView.updateProgress(12);
                    this.activity.tooltipView.setText(this.activity.getString(R.string.main_clear_tooltip_riskurl));
                }
                break;
            case 4:
                if (SecurityMainActivity.isScanUiActive) {
                    if (!this.activity.memoryEnabled) {
                        SecurityMainActivity.access$14800(this.activity, 301);
                        // The same rule covers three earlier items: the divider is hidden only
                        // when cloud kill, auto update virus and risk URL are all enabled.
                        if (this.activity.cloudKillEnabled && this.activity.autoUpdateVirusEnabled && this.activity.riskUrlEnabled) {
                            this.activity.memoryDivider.setVisibility(View.GONE);
                        } else {
                            this.activity.memoryDivider.setVisibility(View.VISIBLE);
                        }
                        this.activity.memorySafePanel.setVisibility(View.GONE);
                        this.activity.memoryPanel.setVisibility(View.VISIBLE);
                        this.activity.memoryCountView.setVisibility(View.VISIBLE);
                        this.activity.maliciousTitleView.setVisibility(View.VISIBLE);
                        this.activity.maliciousTitleView.setText(this.activity.getString(R.string.main_detecion_malicious_title, new Object[] {String.valueOf(this.activity.maliciousCount)}));
                        this.activity.updateResultSummary();
                        this.activity.scoreView.updateScore(SecurityMainActivity.access$3100(this.activity, this.activity.scoreValue));
                    } else {
                        SecurityMainActivity.access$14800(this.activity, 303);
                        this.activity.memoryPanel.setVisibility(View.GONE);
                        this.activity.memorySafePanel.setVisibility(View.VISIBLE);
                        this.activity.safetyTitleView.setVisibility(View.VISIBLE);
                        this.activity.safetyTitleView.setText(this.activity.getString(R.string.main_detecion_safety_title, new Object[] {String.valueOf(this.activity.safetyCount)}));
                    }
                    this.activity.scoreView.updateProgress(16);
                    this.activity.tooltipView.setText(this.activity.getString(R.string.main_clear_tooltip_memory));
                }
                break;
            // Temp files count as a problem (302), not as malicious. A count of zero is recorded
            // as safe (303), and the panel then shows no number.
            case 5:
                if (SecurityMainActivity.isScanUiActive) {
                    if (this.activity.tempFileCount == 0) {
                        SecurityMainActivity.access$14800(this.activity, 303);
                        this.activity.tempFilePanel.setVisibility(View.GONE);
                        this.activity.tempFileSafePanel.setVisibility(View.VISIBLE);
                        this.activity.safetyTitleView.setVisibility(View.VISIBLE);
                        this.activity.safetyTitleView.setText(this.activity.getString(R.string.main_detecion_safety_title, new Object[] {String.valueOf(this.activity.safetyCount)}));
                    } else {
                        SecurityMainActivity.access$14800(this.activity, 302);
                        this.activity.tempFileSafePanel.setVisibility(View.GONE);
                        this.activity.tempFilePanel.setVisibility(View.VISIBLE);
                        this.activity.tempFileCountView.setText(String.valueOf(this.activity.tempFileCount));
                        this.activity.tempFileActionView.setVisibility(View.VISIBLE);
                        this.activity.problemTitleView.setVisibility(View.VISIBLE);
                        this.activity.problemTitleView.setText(this.activity.getString(R.string.main_detecion_problem_title, new Object[] {String.valueOf(this.activity.problemCount)}));
                        this.activity.updateResultSummary();
                        this.activity.scoreView.updateScore(SecurityMainActivity.access$3100(this.activity, this.activity.scoreValue));
                    }
                    this.activity.scoreView.updateProgress(26);
                    // The temp-file tooltip appears only when external storage is in the mounted
                    // state. Any other state, such as removed or shared, shows the virus tooltip.
                    String storageState = Environment.getExternalStorageState();
                    if (storageState.equals(Environment.MEDIA_MOUNTED)) {
                        this.activity.tooltipView.setText(this.activity.getString(R.string.main_clear_tooltip_tempfile));
                    } else {
                        this.activity.tooltipView.setText(this.activity.getString(R.string.main_clear_tooltip_virus));
                    }
                }
                break;
            case 6:
                if (SecurityMainActivity.isScanUiActive) {
                    // The leak divider is shown only when the temp-file panel above it holds
                    // findings, which is when tempFileCount is non-zero.
                    if (this.activity.leakCount != 0) {
                        SecurityMainActivity.access$14800(this.activity, 302);
                        if (this.activity.tempFileCount == 0) {
                            this.activity.leakDivider.setVisibility(View.GONE);
                        } else {
                            this.activity.leakDivider.setVisibility(View.VISIBLE);
                        }
                        this.activity.leakSafePanel.setVisibility(View.GONE);
                        this.activity.leakPanel.setVisibility(View.VISIBLE);
                        this.activity.leakCountView.setText(String.valueOf(this.activity.leakCount));
                        this.activity.leakActionView.setVisibility(View.VISIBLE);
                        this.activity.problemTitleView.setVisibility(View.VISIBLE);
                        this.activity.problemTitleView.setText(this.activity.getString(R.string.main_detecion_problem_title, new Object[] {String.valueOf(this.activity.problemCount)}));
                        this.activity.updateResultSummary();
                        this.activity.scoreView.updateScore(SecurityMainActivity.access$3100(this.activity, this.activity.scoreValue));
                    } else {
                        SecurityMainActivity.access$14800(this.activity, 303);
                        this.activity.leakPanel.setVisibility(View.GONE);
                        this.activity.leakSafePanel.setVisibility(View.VISIBLE);
                        this.activity.safetyTitleView.setVisibility(View.VISIBLE);
                        this.activity.safetyTitleView.setText(this.activity.getString(R.string.main_detecion_safety_title, new Object[] {String.valueOf(this.activity.safetyCount)}));
                    }
                    this.activity.scoreView.updateProgress(34);
                    // A quick scan shows the virus tooltip at this point, although step 7 leaves
                    // quick scans unchanged.
                    if (this.activity.isFullScan) {
                        this.activity.tooltipView.setText(this.activity.getString(R.string.main_clear_tooltip_leak));
                    } else {
                        this.activity.tooltipView.setText(this.activity.getString(R.string.main_clear_tooltip_virus));
                    }
                }
                break;
            case 7:
                if (SecurityMainActivity.isScanUiActive) {
                    // Virus results are shown only for full scans. Returning here has the same
                    // effect as break, because nothing follows the switch.
                    if (!this.activity.isFullScan) {
                        return;
                    }

                    if (this.activity.virusCount == 0) {
                        SecurityMainActivity.access$14800(this.activity, 303);
                        this.activity.virusPanel.setVisibility(View.GONE);
                        this.activity.virusSafePanel.setVisibility(View.VISIBLE);
                        this.activity.safetyTitleView.setVisibility(View.VISIBLE);
                        this.activity.safetyTitleView.setText(this.activity.getString(R.string.main_detecion_safety_title, new Object[] {String.valueOf(this.activity.safetyCount)}));
                    } else {
                        SecurityMainActivity.access$14800(this.activity, 301);
                        // This call reads virusCount and the four app lists to set virusDivider,
                        // so it must run after virusCount holds the final count.
                        this.refreshPanelVisibility();
                        this.activity.virusSafePanel.setVisibility(View.GONE);
                        this.activity.virusPanel.setVisibility(View.VISIBLE);
                        this.activity.virusCountView.setText(String.valueOf(this.activity.virusCount));
                        this.activity.virusActionView.setVisibility(View.VISIBLE);
                        this.activity.maliciousTitleView.setVisibility(View.VISIBLE);
                        this.activity.maliciousTitleView.setText(this.activity.getString(R.string.main_detecion_malicious_title, new Object[] {String.valueOf(this.activity.maliciousCount)}));
                        this.activity.updateResultSummary();
                        this.activity.scoreView.updateScore(SecurityMainActivity.access$3100(this.activity, this.activity.scoreValue));
                    }
                    this.activity.scoreView.updateProgress(36);
                    this.activity.tooltipView.setText(this.activity.getString(R.string.main_clear_tooltip_virus));
                }
                break;
            // Steps 8 to 11 report the fee, cybar, risk and startup app lists. An empty list is
            // recorded as safe (303), any entry as malicious (301), and the number shown is the
            // list size.
            case 8:
                if (SecurityMainActivity.isScanUiActive) {
                    if (this.activity.feeApps.size() == 0) {
                        SecurityMainActivity.access$14800(this.activity, 303);
                        this.activity.feePanel.setVisibility(View.GONE);
                        this.activity.feeSafePanel.setVisibility(View.VISIBLE);
                        this.activity.safetyTitleView.setVisibility(View.VISIBLE);
                        this.activity.safetyTitleView.setText(this.activity.getString(R.string.main_detecion_safety_title, new Object[] {String.valueOf(this.activity.safetyCount)}));
                    } else {
                        SecurityMainActivity.access$14800(this.activity, 301);
                        this.activity.feeSafePanel.setVisibility(View.GONE);
                        this.activity.feePanel.setVisibility(View.VISIBLE);
                        this.activity.feeCountView.setText(String.valueOf(this.activity.feeApps.size()));
                        this.activity.feeActionView.setVisibility(View.VISIBLE);
                        this.activity.maliciousTitleView.setVisibility(View.VISIBLE);
                        this.activity.maliciousTitleView.setText(this.activity.getString(R.string.main_detecion_malicious_title, new Object[] {String.valueOf(this.activity.maliciousCount)}));
                        this.activity.updateResultSummary();
                        this.activity.scoreView.updateScore(SecurityMainActivity.access$3100(this.activity, this.activity.scoreValue));
                    }
                    // The dividers are recomputed on both branches once the fee list is known.
                    this.refreshPanelVisibility();
                    // This ends the per-app name display that step 15 turns on.
                    this.activity.scanningAppView.setVisibility(View.GONE);
                    this.activity.tooltipView.setText(this.activity.getString(R.string.main_clear_tooltip_fee));
                }
                break;
            case 9:
                if (SecurityMainActivity.isScanUiActive) {
                    if (this.activity.cybarApps.size() == 0) {
                        SecurityMainActivity.access$14800(this.activity, 303);
                        this.activity.cybarPanel.setVisibility(View.GONE);
                        this.activity.cybarSafePanel.setVisibility(View.VISIBLE);
                        this.activity.safetyTitleView.setVisibility(View.VISIBLE);
                        this.activity.safetyTitleView.setText(this.activity.getString(R.string.main_detecion_safety_title, new Object[] {String.valueOf(this.activity.safetyCount)}));
                    } else {
                        SecurityMainActivity.access$14800(this.activity, 301);
                        // The cybar divider is shown only when the fee panel above it lists apps.
                        if (this.activity.feeApps.size() == 0) {
                            this.activity.cybarDivider.setVisibility(View.GONE);
                        } else {
                            this.activity.cybarDivider.setVisibility(View.VISIBLE);
                        }
                        this.refreshPanelVisibility();
                        this.activity.cybarSafePanel.setVisibility(View.GONE);
                        this.activity.cybarPanel.setVisibility(View.VISIBLE);
                        this.activity.cybarCountView.setText(String.valueOf(this.activity.cybarApps.size()));
                        this.activity.cybarActionView.setVisibility(View.VISIBLE);
                        this.activity.maliciousTitleView.setVisibility(View.VISIBLE);
                        this.activity.maliciousTitleView.setText(this.activity.getString(R.string.main_detecion_malicious_title, new Object[] {String.valueOf(this.activity.maliciousCount)}));
                        this.activity.updateResultSummary();
                        this.activity.scoreView.updateScore(SecurityMainActivity.access$3100(this.activity, this.activity.scoreValue));
                    }
                    this.activity.tooltipView.setText(this.activity.getString(R.string.main_clear_tooltip_cybar));
                }
                break;
            case 10:
                if (SecurityMainActivity.isScanUiActive) {
                    if (this.activity.riskApps.size() == 0) {
                        SecurityMainActivity.access$14800(this.activity, 303);
                        this.activity.riskPanel.setVisibility(View.GONE);
                        this.activity.riskSafePanel.setVisibility(View.VISIBLE);
                        this.activity.safetyTitleView.setVisibility(View.VISIBLE);
                         this.activity.safetyTitleView.setText(this.activity.getString(R.string.main_detecion_safety_title, new Object[]{String.valueOf(this.activity.safetyCount)}));
                    } else {
                        SecurityMainActivity.access$14800(this.activity, 301);
                        // The risk divider is hidden only when both app lists above it, fee and
                        // cybar, are empty.
                        if (this.activity.feeApps.size() == 0 && this.activity.cybarApps.size() == 0) {
                            this.activity.riskDivider.setVisibility(View.GONE);
                        } else {
                            this.activity.riskDivider.setVisibility(View.VISIBLE);
                        }
                        this.refreshPanelVisibility();
                        this.activity.riskSafePanel.setVisibility(View.GONE);
                        this.activity.riskPanel.setVisibility(View.VISIBLE);
                        this.activity.riskCountView.setText(String.valueOf(this.activity.riskApps.size()));
                        this.activity.riskActionView.setVisibility(View.VISIBLE);
                        this.activity.maliciousTitleView.setVisibility(View.VISIBLE);
                        this.activity.maliciousTitleView.setText(this.activity.getString(R.string.main_detecion_malicious_title, new Object[]{String.valueOf(this.activity.maliciousCount)}));
                        this.activity.updateResultSummary();
                        this.activity.scoreView.updateScore(SecurityMainActivity.access$3100(this.activity, this.activity.scoreValue));
                    }
                     this.activity.tooltipView.setText(this.activity.getString(R.string.main_clear_tooltip_risk));
                }
                break;
            case 11:
                if (SecurityMainActivity.isScanUiActive) {
                    if (this.activity.startupApps.size() == 0) {
                        SecurityMainActivity.access$14800(this.activity, 303);
                        this.activity.startupPanel.setVisibility(View.GONE);
                        this.activity.startupSafePanel.setVisibility(View.VISIBLE);
                        this.activity.safetyTitleView.setVisibility(View.VISIBLE);
                     this.activity.safetyTitleView.setText(this.activity.getString(R.string.main_detecion_safety_title, new Object[]{String.valueOf(this.activity.safetyCount)}));
                    } else {
                        SecurityMainActivity.access$14800(this.activity, 301);
                        // The startup divider is hidden only when all three app lists above it
                        // (fee, cybar and risk) are empty.
                        if (this.activity.feeApps.size() == 0 && this.activity.cybarApps.size() == 0 && this.activity.riskApps.size() == 0) {
                            this.activity.startupDivider.setVisibility(View.GONE);
                        } else {
                            this.activity.startupDivider.setVisibility(View.VISIBLE);
                        }
                        this.refreshPanelVisibility();
                        this.activity.startupSafePanel.setVisibility(View.GONE);
                        this.activity.startupPanel.setVisibility(View.VISIBLE);
                        this.activity.startupCountView.setVisibility(View.VISIBLE);
                        this.activity.startupCountView.setText(String.valueOf(this.activity.startupApps.size()));
                        this.activity.startupActionView.setVisibility(View.VISIBLE);
                        this.activity.maliciousTitleView.setVisibility(View.VISIBLE);
                        this.activity.maliciousTitleView.setText(this.activity.getString(R.string.main_detecion_malicious_title, new Object[]{String.valueOf(this.activity.maliciousCount)}));
                        this.activity.updateResultSummary();
                        this.activity.scoreView.updateScore(SecurityMainActivity.access$3100(this.activity, this.activity.scoreValue));
                    }
                    // A full scan always continues past this step. A quick scan shows the cloud
                    // tooltip when cloud scan is on; otherwise detection finishes here.
                    if (this.activity.isFullScan) {
                        this.activity.tooltipView.setText(this.activity.getString(R.string.main_clear_tooltip_startup));
                    } else if (this.activity.settings.isCloudScanEnabled()) {
                         this.activity.tooltipView.setText(this.activity.getString(R.string.main_clear_tooltip_cloud));
                    } else {
                         this.activity.onDetectionFinished();
                    }
                }
                break;
            case 12:
                if (SecurityMainActivity.isScanUiActive) {
                    // Cloud findings get a panel and a 302 code only in full scans. In a quick
                    // scan they change only the summary and the score, and no status code is
                    // recorded.
                    if (this.activity.cloudIssueCount == 0) {
                        SecurityMainActivity.access$14800(this.activity, 303);
                        this.activity.cloudPanel.setVisibility(View.GONE);
                        this.activity.cloudSafePanel.setVisibility(View.VISIBLE);
                        this.activity.safetyTitleView.setVisibility(View.VISIBLE);
                        this.activity.safetyTitleView.setText(this.activity.getString(R.string.main_detecion_safety_title, new Object[] {String.valueOf(this.activity.safetyCount)}));
                    } else {
                        if (this.activity.isFullScan) {
                            SecurityMainActivity.access$14800(this.activity, 302);
                            // The cloud divider is hidden only when neither problem item above it
                            // (temp files, leaks) has findings.
                            if (this.activity.tempFileCount == 0 && this.activity.leakCount == 0) {
                                this.activity.cloudDivider.setVisibility(View.GONE);
                            } else {
                                this.activity.cloudDivider.setVisibility(View.VISIBLE);
                            }
                            this.activity.cloudSafePanel.setVisibility(View.GONE);
                            this.activity.cloudPanel.setVisibility(View.VISIBLE);
                            this.activity.cloudCountView.setText(String.valueOf(this.activity.cloudIssueCount));
                            this.activity.cloudActionView.setVisibility(View.VISIBLE);
                            this.activity.problemTitleView.setVisibility(View.VISIBLE);
                            this.activity.problemTitleView.setText(this.activity.getString(R.string.main_detecion_problem_title, new Object[] {String.valueOf(this.activity.problemCount)}));
                        }
                        this.activity.updateResultSummary();
                        this.activity.scoreView.updateScore(SecurityMainActivity.access$3100(this.activity, this.activity.scoreValue));
                    }

                    // With cloud scan off, detection finishes at this step. With it on, detection
                    // stays open under the cloud tooltip, and step 13 finishes it.
                    if (this.activity.settings.isCloudScanEnabled()) {
                       this.activity.tooltipView.setText(this.activity.getString(R.string.main_clear_tooltip_cloud));
                    } else {
                       this.activity.onDetectionFinished();
                    }
                }
                break;

            case 13:
                if (SecurityMainActivity.isScanUiActive) {
                    this.activity.onDetectionFinished();
                }
                break;

            // A cloud failure changes only the tooltip and does not call onDetectionFinished.
            case 14:
                if (SecurityMainActivity.isScanUiActive) {
                    this.activity.tooltipView.setText(this.activity.getString(R.string.main_clear_tooltip_cloudfail));
                }
                break;

            // Per-app progress; maps arg1 (0..100) onto the 36..96 progress range
            case 15:
                // Per-app updates also stop once isScanStopped is set, even while the scan UI is
                // still active.
                if (SecurityMainActivity.isScanUiActive && !this.activity.isScanStopped) {
                    if(this.activity.scanningAppView.getVisibility() == View.GONE){
                        this.activity.scanningAppView.setVisibility(View.VISIBLE);
                    }

                    int progress = msg.arg1;
                    String packageName = (String)msg.obj;
                    // An app whose package info cannot be found is skipped: neither its name nor
                    // the progress changes for it.
                    PackageInfo pi = CommonUtils.getPackageInfo2(this.activity, packageName);
                    if(pi != null){
                        String name = (String)pi.applicationInfo.loadLabel(this.activity.getPackageManager());
                        // Multiplying before dividing keeps the precision: arg1 50 gives 36 + 3000
                        // / 100 = 66, and 100 gives 96. Integer division truncates, so arg1 1
                        // still gives 36.
                        int percent = 36 + progress * 60 / 100;
                        this.activity.scanningAppView.setText(name);
                        this.activity.scoreView.updateProgress(percent);
                    }
                }
                break;

            // Maps arg1 out of arg2 onto the 75..95 progress range
            case 16:
                if (SecurityMainActivity.isOptimizing) {
                    // arg2 must be non-zero, or the integer division throws ArithmeticException.
                    // Example: arg1 3 of arg2 4 gives 75 + 60 / 4 = 90, and arg1 equal to arg2
                    // gives 95. Dividing first would give 3 / 4 = 0.
                    int percent = 75 + msg.arg1 * 20 / msg.arg2;
                    this.activity.scoreView.updateProgress(percent);
                }
                break;
            case 20:
                // The dialog is dismissed only if it is showing, but onDialogHidden runs in every
                // case, even when waitDialog is null.
                if (this.activity.waitDialog != null && this.activity.waitDialog.isShowing()) {
                    this.activity.waitDialog.dismiss();
                }
                this.activity.onDialogHidden();
                break;
            case 21:
                // Like step 0, this passes 201 and sets the score view state to 0, but without
                // checking isScanUiActive.
                SecurityMainActivity.access$5600(this.activity);
                SecurityMainActivity.access$9200(this.activity, 201);
                this.activity.scoreView.setState(0);
                SecurityMainActivity.access$5700(this.activity);
                break;
            case 22:
                // arg1 holds the unread phone count and arg2 the unread SMS count, in the order
                // PreferenceChangeListener fills them.
                this.activity.updateUnreadCounts(msg.arg1, msg.arg2);
                break;
            // Codes 1101 to 1112 map to 501 to 512 out of order: 1101 to 1106 give 505 to 510,
            // 1107 to 1110 give 501 to 504, and 1111 and 1112 give 511 and 512.
            case 1101:
                SecurityMainActivity.access$15500(this.activity, 505);
                break;
            case 1102:
                SecurityMainActivity.access$15500(this.activity, 506);
                break;
            case 1103:
                SecurityMainActivity.access$15500(this.activity, 507);
                break;
            case 1104:
                SecurityMainActivity.access$15500(this.activity, 508);
                break;
            case 1105:
                SecurityMainActivity.access$15500(this.activity, 509);
                break;
            case 1106:
                SecurityMainActivity.access$15500(this.activity, 510);
                break;
            case 1107:
                SecurityMainActivity.access$15500(this.activity, 501);
                break;
            case 1108:
                SecurityMainActivity.access$15500(this.activity, 502);
                break;
            case 1109:
                SecurityMainActivity.access$15500(this.activity, 503);
                break;
            case 1110:
                SecurityMainActivity.access$15500(this.activity, 504);
                break;
            case 1111:
                SecurityMainActivity.access$15500(this.activity, 511);
                break;
            case 1112:
                SecurityMainActivity.access$15500(this.activity, 512);
                break;
            case 2101:
                SecurityMainActivity.access$6100(this.activity);
                break;
            case 2102:
                SecurityMainActivity.access$6200(this.activity);
                break;
            case 2103:
                SecurityMainActivity.access$6300(this.activity);
                break;
            case 2104:
                SecurityMainActivity.access$12000(this.activity);
                break;
            case 2105:
                SecurityMainActivity.access$12100(this.activity);
                break;
            case 2106:
                SecurityMainActivity.access$12200(this.activity);
                break;
            case 2107:
                SecurityMainActivity.access$5900(this.activity);
                break;
            case 2108:
                SecurityMainActivity.access$5800(this.activity);
                break;
            case 2111:
                // 2111 is the only code in the 2100 range that also calls onScanFinished.
                SecurityMainActivity.access$12300(this.activity);
                this.activity.onScanFinished();
                break;
            case 2112:
                SecurityMainActivity.access$6000(this.activity);
                break;
            case 21062:
                // A quick scan completes on this message, with the progress set to 100. A full
                // scan only moves to 95 and does not finish here.
                if (!this.activity.isFullScan) {
                    this.activity.scoreView.setProgress(100, true);
                    this.activity.onScanFinished();
                } else {
                    this.activity.scoreView.updateProgress(95);
                }
                break;
            case 21072:
                // These fixed progress points (20 for 21072, 15 for 21082) are set without any
                // isScanUiActive or isOptimizing check.
                this.activity.scoreView.updateProgress(20);
                break;
            case 21082:
                this.activity.scoreView.updateProgress(15);
                break;
            default:
                break;
        }

    }
    
    // Shows the divider above the first item group that has findings
    private void refreshPanelVisibility() {
    	// virusDivider needs all three conditions: a full scan, a non-zero virusCount, and at
    	// least one non-empty list among fee, cybar, risk and startup.
    	if (this.activity.isFullScan && this.activity.virusCount != 0 && 
    			(this.activity.feeApps.size() != 0 || this.activity.cybarApps.size() != 0 || this.activity.riskApps.size() != 0 || this.activity.startupApps.size() != 0)) {
    		this.activity.virusDivider.setVisibility(View.VISIBLE);
		}else{
			this.activity.virusDivider.setVisibility(View.GONE);
		}
    	
		// The switch items form a chain in the order cloud kill, auto update virus, risk URL,
		// memory. Only the first disabled one gets a visible divider, and every enabled one before
		// it is hidden. Dividers after the first disabled item keep the state the step cases gave
		// them.
		if (!this.activity.cloudKillEnabled) {
			this.activity.cloudKillDivider.setVisibility(View.VISIBLE);
		}else{
			this.activity.cloudKillDivider.setVisibility(View.GONE);
			
			if (!this.activity.autoUpdateVirusEnabled) {
				this.activity.autoUpdateVirusDivider.setVisibility(View.VISIBLE);
			} else {
				this.activity.autoUpdateVirusDivider.setVisibility(View.GONE);
				
				if (!this.activity.riskUrlEnabled) {
					this.activity.riskUrlDivider.setVisibility(View.VISIBLE);
				} else {
					this.activity.riskUrlDivider.setVisibility(View.GONE);
					
					if (!this.activity.memoryEnabled) {
						this.activity.memoryDivider.setVisibility(View.VISIBLE);
					} else {
						this.activity.memoryDivider.setVisibility(View.GONE);
					}
				}
			}
		}
    }
}
