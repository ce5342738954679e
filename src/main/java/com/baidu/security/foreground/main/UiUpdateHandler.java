/*
 * Turns numbered messages into view updates on SecurityMainActivity, which owns every view, list,
 * count and flag read here. Codes 0 to 14 act only while medicalRunning is set: 0 resets the
 * screen, and steps 1 to 12 each cover one item, usually showing it as malicious, problem or safe,
 * refreshing the titles and score ball and setting the tooltip. Codes 15 and 16 advance the score
 * ball. Codes 20 to 22 end the check, start optimizing and show intercept counts. The 1100, 2100
 * and 21000 series restore items, report finished actions and set fixed progress values.
 */
package com.baidu.security.foreground.main;

import android.content.pm.PackageInfo;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.baidu.security.R;
import com.baidu.security.common.CommonUtils;

final class UiUpdateHandler extends Handler {
    final SecurityMainActivity activity;

    /**
     * Handler() binds to the Looper of the thread that calls it, so this must be built on the UI
     * thread for the view updates to run there. A thread with no Looper makes the constructor
     * throw.
     */
    UiUpdateHandler(SecurityMainActivity activity) {
        super();
        this.activity = activity;
    }

    /**
     * Every branch reads the activity's fields when the message is handled, not when it was sent,
     * so counts and lists reflect whatever the activity holds at that moment. Codes with no case,
     * such as 17 or 2109, reach default and do nothing.
     */
    @Override
    public void handleMessage(Message msg) {
        // Item status codes: 301 malicious, 302 problem, 303 safe
        switch(msg.what) {
            // Start of a check: hides all items, resets the ball and item alphas, redraws the
            // score, restarts progress at 0 and puts the items into state 201. showPairs receives
            // the number/clear (or close/open) views of the items in pairs.
            case 0:
                if (SecurityMainActivity.medicalRunning) {
                    activity.hideAllItems();
                    activity.scoreBall.resetBall();
                    this.activity.resetItemAlphas();
                    // updateScoreBallNoAnim runs before updateScoreBall, so the ball is first set
                    // without animation and then refreshed through the animated path.
                    this.activity.updateScoreBallNoAnim();
                    this.activity.updateScoreBall();
                    this.activity.scoreBall.startProgress(0);
                    // Item state 201 is also set by case 21 when optimizing begins.
                    this.activity.setItemsEnabledState(201);
                    this.activity.showPairs(this.activity.maliciousVirusNum, this.activity.maliciousVirusClear, this.activity.maliciousFeeNum, this.activity.maliciousFeeClear, this.activity.maliciousCyberbankNum, this.activity.maliciousCyberbankClear, this.activity.maliciousRiskNum, this.activity.maliciousRiskClear, this.activity.maliciousLeakNum, this.activity.maliciousLeakClear, this.activity.maliciousNewAppClose, this.activity.maliciousNewAppOpen, this.activity.maliciousCloudkillClose, this.activity.maliciousCloudkillOpen, this.activity.maliciousAutoClose, this.activity.maliciousAutoOpen, this.activity.maliciousRiskUrlClose, this.activity.maliciousRiskUrlOpen, this.activity.problemMemoryNum, this.activity.problemMemoryClear, this.activity.problemGarfileNum, this.activity.problemGarfileClear, this.activity.problemBootNum, this.activity.problemBootClear);
                }
                break;
            // Real-time scan item: when realtimeScanDone is false it is shown as malicious with
            // its close control, otherwise as safe. Both branches then set progress to 4 and put
            // up the cloudkill tooltip, which names the item case 2 handles.
            case 1:
                if (SecurityMainActivity.medicalRunning) {
                    // divider5 starts hidden. refreshPanelVisibility, run by later steps that find
                    // something, shows it again while realtimeScanDone is false.
                    activity.divider5.setVisibility(View.GONE);
                    if (!this.activity.realtimeScanDone) {
                        this.activity.showCategory(301);
                        this.activity.safetyNewAppLayout.setVisibility(View.GONE);
                        this.activity.maliciousNewAppLayout.setVisibility(View.VISIBLE);
                        this.activity.maliciousNewAppClose.setVisibility(View.VISIBLE);
                        this.activity.maliciousTitle.setVisibility(View.VISIBLE);
                        // The title shows maliciousCount as the activity holds it now; this
                        // handler never changes that count. hideMaliciousTitleIfClean may hide the
                        // title right after it is shown.
                        this.activity.maliciousTitle.setText(this.activity.getString(R.string.main_detecion_malicious_title, new Object[] {String.valueOf(this.activity.maliciousCount)}));
                        this.activity.hideMaliciousTitleIfClean();
                        this.activity.updateScoreBall();
                    } else {
                        this.activity.showCategory(303);
                        this.activity.maliciousNewAppLayout.setVisibility(View.GONE);
                        this.activity.safetyNewAppLayout.setVisibility(View.VISIBLE);
                        this.activity.safetyTitle.setVisibility(View.VISIBLE);
                        this.activity.safetyTitle.setText(this.activity.getString(R.string.main_detecion_safety_title, new Object[] {String.valueOf(this.activity.safetyCount)}));
                    }
                    // Progress rises 4, 8, 12, 16 across cases 1 to 4, then 26, 34 and 36 in cases
                    // 5 to 7; cases 8 to 11 set none.
                    this.activity.scoreBall.setProgress(4);
                    this.activity.clearTooltip.setText(this.activity.getString(R.string.main_clear_tooltip_cloudkill));
                }
                break;
            // Cloud-kill item, same pattern as case 1. divider6 is shown only if the real-time
            // item was also left malicious (realtimeScanDone false). Progress becomes 8, and the
            // tooltip moves to the auto-update item of case 3.
            case 2:
                if (SecurityMainActivity.medicalRunning) {
                    if (!this.activity.cloudKillDone) {
                        this.activity.showCategory(301);
                        if (this.activity.realtimeScanDone) {
                            this.activity.divider6.setVisibility(View.GONE);
                        } else {
                            this.activity.divider6.setVisibility(View.VISIBLE);
                        }
                        this.activity.safetyCloudkillLayout.setVisibility(View.GONE);
                        this.activity.maliciousCloudkillLayout.setVisibility(View.VISIBLE);
                        this.activity.maliciousCloudkillClose.setVisibility(View.VISIBLE);
                        this.activity.maliciousTitle.setVisibility(View.VISIBLE);
                        this.activity.maliciousTitle.setText(this.activity.getString(R.string.main_detecion_malicious_title, new Object[] {String.valueOf(this.activity.maliciousCount)}));
                        this.activity.hideMaliciousTitleIfClean();
                        this.activity.updateScoreBall();
                    } else {
                        this.activity.showCategory(303);
                        this.activity.maliciousCloudkillLayout.setVisibility(View.GONE);
                        this.activity.safetyCloudkillLayout.setVisibility(View.VISIBLE);
                        this.activity.safetyTitle.setVisibility(View.VISIBLE);
                        this.activity.safetyTitle.setText(this.activity.getString(R.string.main_detecion_safety_title, new Object[] {String.valueOf(this.activity.safetyCount)}));
                    }
                    this.activity.scoreBall.setProgress(8);
                    this.activity.clearTooltip.setText(this.activity.getString(R.string.main_clear_tooltip_autoupdatevirus));
                }
                break;
            // Auto-update item. divider7 hides only when both earlier items are done; for example,
            // real-time done with cloud kill not done keeps it visible. Progress 12, and the
            // tooltip moves to the risk-URL item of case 4.
            case 3:
                if (SecurityMainActivity.medicalRunning) {
                    if (!this.activity.autoUpdateDone) {
                        this.activity.showCategory(301);
                        if (this.activity.realtimeScanDone && this.activity.cloudKillDone) {
                            this.activity.divider7.setVisibility(View.GONE);
                        } else {
                            this.activity.divider7.setVisibility(View.VISIBLE);
                        }
                        this.activity.safetyAutoLayout.setVisibility(View.GONE);
                        this.activity.maliciousAutoLayout.setVisibility(View.VISIBLE);
                        this.activity.maliciousAutoClose.setVisibility(View.VISIBLE);
                        this.activity.maliciousTitle.setVisibility(View.VISIBLE);
                        this.activity.maliciousTitle.setText(this.activity.getString(R.string.main_detecion_malicious_title, new Object[] {String.valueOf(this.activity.maliciousCount)}));
                        this.activity.hideMaliciousTitleIfClean();
                        this.activity.updateScoreBall();
                    } else {
                        this.activity.showCategory(303);
                        this.activity.maliciousAutoLayout.setVisibility(View.GONE);
                        this.activity.safetyAutoLayout.setVisibility(View.VISIBLE);
                        this.activity.safetyTitle.setVisibility(View.VISIBLE);
                        this.activity.safetyTitle.setText(this.activity.getString(R.string.main_detecion_safety_title, new Object[] {String.valueOf(this.activity.safetyCount)}));
                    }
                    this.activity.scoreBall.setProgress(12);
                    this.activity.clearTooltip.setText(this.activity.getString(R.string.main_clear_tooltip_riskurl));
                }
                break;
            // Risk-URL item. divider8 hides only when all three earlier items are done. Progress
            // becomes 16, and the tooltip moves to the memory item of case 5.
            case 4:
                if (SecurityMainActivity.medicalRunning) {
                    if (!this.activity.riskUrlDone) {
                        this.activity.showCategory(301);
                        if (this.activity.realtimeScanDone && this.activity.cloudKillDone && this.activity.autoUpdateDone) {
                            this.activity.divider8.setVisibility(View.GONE);
                        } else {
                            this.activity.divider8.setVisibility(View.VISIBLE);
                        }
                        this.activity.safetyRiskUrlLayout.setVisibility(View.GONE);
                        this.activity.maliciousRiskUrlLayout.setVisibility(View.VISIBLE);
                        this.activity.maliciousRiskUrlClose.setVisibility(View.VISIBLE);
                        this.activity.maliciousTitle.setVisibility(View.VISIBLE);
                        this.activity.maliciousTitle.setText(this.activity.getString(R.string.main_detecion_malicious_title, new Object[] {String.valueOf(this.activity.maliciousCount)}));
                        this.activity.hideMaliciousTitleIfClean();
                        this.activity.updateScoreBall();
                    } else {
                        this.activity.showCategory(303);
                        this.activity.maliciousRiskUrlLayout.setVisibility(View.GONE);
                        this.activity.safetyRiskUrlLayout.setVisibility(View.VISIBLE);
                        this.activity.safetyTitle.setVisibility(View.VISIBLE);
                        this.activity.safetyTitle.setText(this.activity.getString(R.string.main_detecion_safety_title, new Object[] {String.valueOf(this.activity.safetyCount)}));
                    }
                    this.activity.scoreBall.setProgress(16);
                    this.activity.clearTooltip.setText(this.activity.getString(R.string.main_clear_tooltip_memory));
                }
                break;
            // Memory item, judged by memoryCleanCount: 0 shows it as safe, and any other value
            // shows the count. For example, 3 puts "3" in problemMemoryNum and shows the skip
            // control. Progress jumps to 26.
            case 5:
                if (SecurityMainActivity.medicalRunning) {
                    if (this.activity.memoryCleanCount == 0) {
                        this.activity.showCategory(303);
                        this.activity.problemMemoryLayout.setVisibility(View.GONE);
                        this.activity.safetyMemoryLayout.setVisibility(View.VISIBLE);
                        this.activity.safetyTitle.setVisibility(View.VISIBLE);
                        this.activity.safetyTitle.setText(this.activity.getString(R.string.main_detecion_safety_title, new Object[] {String.valueOf(this.activity.safetyCount)}));
                    } else {
                        // This item goes under the problem heading (302), so it updates
                        // problemTitle with problemCount rather than the malicious title.
                        this.activity.showCategory(302);
                        this.activity.safetyMemoryLayout.setVisibility(View.GONE);
                        this.activity.problemMemoryLayout.setVisibility(View.VISIBLE);
                        this.activity.problemMemoryNum.setText(String.valueOf(this.activity.memoryCleanCount));
                        this.activity.problemMemorySkip.setVisibility(View.VISIBLE);
                        this.activity.problemTitle.setVisibility(View.VISIBLE);
                        this.activity.problemTitle.setText(this.activity.getString(R.string.main_detecion_problem_title, new Object[] {String.valueOf(this.activity.problemCount)}));
                        this.activity.hideProblemTitleIfClean();
                        this.activity.updateScoreBall();
                    }
                    this.activity.scoreBall.setProgress(26);
                    // When external storage is not mounted, the tooltip uses the virus string
                    // instead of the temp-file one.
                    String storageState = Environment.getExternalStorageState();
                    if (storageState.equals(Environment.MEDIA_MOUNTED)) {
                        this.activity.clearTooltip.setText(this.activity.getString(R.string.main_clear_tooltip_tempfile));
                    } else {
                        this.activity.clearTooltip.setText(this.activity.getString(R.string.main_clear_tooltip_virus));
                    }
                }
                break;
            // Garfile item, driven by deepCleanCount; the nonzero test puts the problem branch
            // first. divider11 hides when memoryCleanCount is 0, meaning the memory item was shown
            // as safe. Progress becomes 34.
            case 6:
                if (SecurityMainActivity.medicalRunning) {
                    if (this.activity.deepCleanCount != 0) {
                        this.activity.showCategory(302);
                        if (this.activity.memoryCleanCount == 0) {
                            this.activity.divider11.setVisibility(View.GONE);
                        } else {
                            this.activity.divider11.setVisibility(View.VISIBLE);
                        }
                        this.activity.safetyGarfileLayout.setVisibility(View.GONE);
                        this.activity.problemGarfileLayout.setVisibility(View.VISIBLE);
                        this.activity.problemGarfileNum.setText(String.valueOf(this.activity.deepCleanCount));
                        this.activity.problemGarfileSkip.setVisibility(View.VISIBLE);
                        this.activity.problemTitle.setVisibility(View.VISIBLE);
                        this.activity.problemTitle.setText(this.activity.getString(R.string.main_detecion_problem_title, new Object[] {String.valueOf(this.activity.problemCount)}));
                        this.activity.hideProblemTitleIfClean();
                        this.activity.updateScoreBall();
                    } else {
                        this.activity.showCategory(303);
                        this.activity.problemGarfileLayout.setVisibility(View.GONE);
                        this.activity.safetyGarfileLayout.setVisibility(View.VISIBLE);
                        this.activity.safetyTitle.setVisibility(View.VISIBLE);
                        this.activity.safetyTitle.setText(this.activity.getString(R.string.main_detecion_safety_title, new Object[] {String.valueOf(this.activity.safetyCount)}));
                    }
                    this.activity.scoreBall.setProgress(34);
                    // Case 7 returns early without a healthy engine, so in that state the tooltip
                    // skips the leak string and goes to the virus one.
                    if (this.activity.engineHealthy) {
                        this.activity.clearTooltip.setText(this.activity.getString(R.string.main_clear_tooltip_leak));
                    } else {
                        this.activity.clearTooltip.setText(this.activity.getString(R.string.main_clear_tooltip_virus));
                    }
                }
                break;
            // Leak item, handled only with a healthy engine; the early return leaves the ball and
            // tooltip as case 6 set them. A leakCount of 0 shows the item as safe. Otherwise the
            // count appears and refreshPanelVisibility recomputes the malicious dividers.
            case 7:
                if (SecurityMainActivity.medicalRunning) {
                    if (!this.activity.engineHealthy) {
                        // return leaves handleMessage; since nothing follows the switch, it acts
                        // here like break.
                        return;
                    }

                    if (this.activity.leakCount == 0) {
                        this.activity.showCategory(303);
                        this.activity.maliciousLeakLayout.setVisibility(View.GONE);
                        this.activity.safetyLeakLayout.setVisibility(View.VISIBLE);
                        this.activity.safetyTitle.setVisibility(View.VISIBLE);
                        this.activity.safetyTitle.setText(this.activity.getString(R.string.main_detecion_safety_title, new Object[] {String.valueOf(this.activity.safetyCount)}));
                    } else {
                        this.activity.showCategory(301);
                        // refreshPanelVisibility reads the nonzero leakCount set by now, so
                        // divider4 depends on whether any of the four lists already holds entries.
                        this.refreshPanelVisibility();
                        this.activity.safetyLeakLayout.setVisibility(View.GONE);
                        this.activity.maliciousLeakLayout.setVisibility(View.VISIBLE);
                        this.activity.maliciousLeakNum.setText(String.valueOf(this.activity.leakCount));
                        this.activity.maliciousLeakSkip.setVisibility(View.VISIBLE);
                        this.activity.maliciousTitle.setVisibility(View.VISIBLE);
                        this.activity.maliciousTitle.setText(this.activity.getString(R.string.main_detecion_malicious_title, new Object[] {String.valueOf(this.activity.maliciousCount)}));
                        this.activity.hideMaliciousTitleIfClean();
                        this.activity.updateScoreBall();
                    }
                    // 36 is where the per-app formula of case 15 starts, so its range continues
                    // from this value.
                    this.activity.scoreBall.setProgress(36);
                    this.activity.clearTooltip.setText(this.activity.getString(R.string.main_clear_tooltip_virus));
                }
                break;
            // Virus item, sized by virusList: an empty list shows it as safe, otherwise the list
            // size is shown. No progress is set here, so the ball keeps the last value case 15
            // gave it. clearApp, which case 15 makes visible, is hidden again.
            case 8:
                if (SecurityMainActivity.medicalRunning) {
                    // The count shown is virusList.size() at handling time, not a number carried
                    // in the message.
                    if (this.activity.virusList.size() == 0) {
                        this.activity.showCategory(303);
                        this.activity.maliciousVirusLayout.setVisibility(View.GONE);
                        this.activity.safetyVirusLayout.setVisibility(View.VISIBLE);
                        this.activity.safetyTitle.setVisibility(View.VISIBLE);
                        this.activity.safetyTitle.setText(this.activity.getString(R.string.main_detecion_safety_title, new Object[] {String.valueOf(this.activity.safetyCount)}));
                    } else {
                        this.activity.showCategory(301);
                        this.activity.safetyVirusLayout.setVisibility(View.GONE);
                        this.activity.maliciousVirusLayout.setVisibility(View.VISIBLE);
                        this.activity.maliciousVirusNum.setText(String.valueOf(this.activity.virusList.size()));
                        this.activity.maliciousVirusSkip.setVisibility(View.VISIBLE);
                        this.activity.maliciousTitle.setVisibility(View.VISIBLE);
                        this.activity.maliciousTitle.setText(this.activity.getString(R.string.main_detecion_malicious_title, new Object[] {String.valueOf(this.activity.maliciousCount)}));
                        this.activity.hideMaliciousTitleIfClean();
                        this.activity.updateScoreBall();
                    }
                    // Runs in both branches, so the dividers are recomputed even when no virus was
                    // found.
                    this.refreshPanelVisibility();
                    this.activity.clearApp.setVisibility(View.GONE);
                    this.activity.clearTooltip.setText(this.activity.getString(R.string.main_clear_tooltip_fee));
                }
                break;
            // Fee item from feeList. divider9 hides when virusList is empty; for example, 0
            // viruses and 2 fee apps shows "2" with divider9 gone.
            case 9:
                if (SecurityMainActivity.medicalRunning) {
                    if (this.activity.feeList.size() == 0) {
                        this.activity.showCategory(303);
                        this.activity.maliciousFeeLayout.setVisibility(View.GONE);
                        this.activity.safetyFeeLayout.setVisibility(View.VISIBLE);
                        this.activity.safetyTitle.setVisibility(View.VISIBLE);
                        this.activity.safetyTitle.setText(this.activity.getString(R.string.main_detecion_safety_title, new Object[] {String.valueOf(this.activity.safetyCount)}));
                    } else {
                        this.activity.showCategory(301);
                        if (this.activity.virusList.size() == 0) {
                            this.activity.divider9.setVisibility(View.GONE);
                        } else {
                            this.activity.divider9.setVisibility(View.VISIBLE);
                        }
                        this.refreshPanelVisibility();
                        this.activity.safetyFeeLayout.setVisibility(View.GONE);
                        this.activity.maliciousFeeLayout.setVisibility(View.VISIBLE);
                        this.activity.maliciousFeeNum.setText(String.valueOf(this.activity.feeList.size()));
                        this.activity.maliciousFeeSkip.setVisibility(View.VISIBLE);
                        this.activity.maliciousTitle.setVisibility(View.VISIBLE);
                        this.activity.maliciousTitle.setText(this.activity.getString(R.string.main_detecion_malicious_title, new Object[] {String.valueOf(this.activity.maliciousCount)}));
                        this.activity.hideMaliciousTitleIfClean();
                        this.activity.updateScoreBall();
                    }
                    this.activity.clearTooltip.setText(this.activity.getString(R.string.main_clear_tooltip_cybar));
                }
                break;
            // Cyberbank item from cyberbankList. divider2 hides only when both virusList and
            // feeList are empty, so a nonempty list in either keeps it visible.
            case 10:
                if (SecurityMainActivity.medicalRunning) {
                    if (this.activity.cyberbankList.size() == 0) {
                        this.activity.showCategory(303);
                        this.activity.maliciousCyberbankLayout.setVisibility(View.GONE);
                        this.activity.safetyCyberbankLayout.setVisibility(View.VISIBLE);
                        this.activity.safetyTitle.setVisibility(View.VISIBLE);
                         this.activity.safetyTitle.setText(this.activity.getString(R.string.main_detecion_safety_title, new Object[]{String.valueOf(this.activity.safetyCount)}));
                    } else {
                        this.activity.showCategory(301);
                        if (this.activity.virusList.size() == 0 && this.activity.feeList.size() == 0) {
                            this.activity.divider2.setVisibility(View.GONE);
                        } else {
                            this.activity.divider2.setVisibility(View.VISIBLE);
                        }
                        this.refreshPanelVisibility();
                        this.activity.safetyCyberbankLayout.setVisibility(View.GONE);
                        this.activity.maliciousCyberbankLayout.setVisibility(View.VISIBLE);
                        this.activity.maliciousCyberbankNum.setText(String.valueOf(this.activity.cyberbankList.size()));
                        this.activity.maliciousCyberbankSkip.setVisibility(View.VISIBLE);
                        this.activity.maliciousTitle.setVisibility(View.VISIBLE);
                        this.activity.maliciousTitle.setText(this.activity.getString(R.string.main_detecion_malicious_title, new Object[]{String.valueOf(this.activity.maliciousCount)}));
                        this.activity.hideMaliciousTitleIfClean();
                        this.activity.updateScoreBall();
                    }
                     this.activity.clearTooltip.setText(this.activity.getString(R.string.main_clear_tooltip_risk));
                }
                break;
            // Risk item from riskList. divider3 hides only when the virus, fee and cyberbank lists
            // are all empty. maliciousRiskNum is made visible explicitly, unlike the other counts.
            case 11:
                if (SecurityMainActivity.medicalRunning) {
                    if (this.activity.riskList.size() == 0) {
                        this.activity.showCategory(303);
                        this.activity.maliciousRiskLayout.setVisibility(View.GONE);
                        this.activity.safetyRiskLayout.setVisibility(View.VISIBLE);
                        this.activity.safetyTitle.setVisibility(View.VISIBLE);
                     this.activity.safetyTitle.setText(this.activity.getString(R.string.main_detecion_safety_title, new Object[]{String.valueOf(this.activity.safetyCount)}));
                    } else {
                        this.activity.showCategory(301);
                        if (this.activity.virusList.size() == 0 && this.activity.feeList.size() == 0 && this.activity.cyberbankList.size() == 0) {
                            this.activity.divider3.setVisibility(View.GONE);
                        } else {
                            this.activity.divider3.setVisibility(View.VISIBLE);
                        }
                        this.refreshPanelVisibility();
                        this.activity.safetyRiskLayout.setVisibility(View.GONE);
                        this.activity.maliciousRiskLayout.setVisibility(View.VISIBLE);
                        this.activity.maliciousRiskNum.setVisibility(View.VISIBLE);
                        this.activity.maliciousRiskNum.setText(String.valueOf(this.activity.riskList.size()));
                        this.activity.maliciousRiskSkip.setVisibility(View.VISIBLE);
                        this.activity.maliciousTitle.setVisibility(View.VISIBLE);
                        this.activity.maliciousTitle.setText(this.activity.getString(R.string.main_detecion_malicious_title, new Object[]{String.valueOf(this.activity.maliciousCount)}));
                        this.activity.hideMaliciousTitleIfClean();
                        this.activity.updateScoreBall();
                    }
                    // Choice of the next step: a healthy engine gets the startup tooltip for case
                    // 12. Otherwise, cloud scan shows the cloud tooltip, and with neither,
                    // updateActivityFlags runs instead.
                    if (this.activity.engineHealthy) {
                        this.activity.clearTooltip.setText(this.activity.getString(R.string.main_clear_tooltip_startup));
                    } else if (this.activity.settings.isCloudScan()) {
                         this.activity.clearTooltip.setText(this.activity.getString(R.string.main_clear_tooltip_cloud));
                    } else {
                         // No tooltip text is set on this path; only updateActivityFlags is
                         // called.
                         this.activity.updateActivityFlags();
                    }
                }
                break;
            // Boot item from bootLauncherCount. With a nonzero count and an unhealthy engine,
            // neither layout is touched, but the problem-title check and score ball update still
            // run. divider10 hides when both the memory and garfile counts are 0.
            case 12:
                if (SecurityMainActivity.medicalRunning) {
                    if (this.activity.bootLauncherCount == 0) {
                        this.activity.showCategory(303);
                        this.activity.problemBootLayout.setVisibility(View.GONE);
                        this.activity.safetyBootLayout.setVisibility(View.VISIBLE);
                        this.activity.safetyTitle.setVisibility(View.VISIBLE);
                        this.activity.safetyTitle.setText(this.activity.getString(R.string.main_detecion_safety_title, new Object[] {String.valueOf(this.activity.safetyCount)}));
                    } else {
                        // Boot problems are listed only with a healthy engine.
                        if (this.activity.engineHealthy) {
                            this.activity.showCategory(302);
                            if (this.activity.memoryCleanCount == 0 && this.activity.deepCleanCount == 0) {
                                this.activity.divider10.setVisibility(View.GONE);
                            } else {
                                this.activity.divider10.setVisibility(View.VISIBLE);
                            }
                            this.activity.safetyBootLayout.setVisibility(View.GONE);
                            this.activity.problemBootLayout.setVisibility(View.VISIBLE);
                            this.activity.problemBootNum.setText(String.valueOf(this.activity.bootLauncherCount));
                            this.activity.problemBootSkip.setVisibility(View.VISIBLE);
                            this.activity.problemTitle.setVisibility(View.VISIBLE);
                            this.activity.problemTitle.setText(this.activity.getString(R.string.main_detecion_problem_title, new Object[] {String.valueOf(this.activity.problemCount)}));
                        }
                        this.activity.hideProblemTitleIfClean();
                        this.activity.updateScoreBall();
                    }

                    // The step after the boot item follows the same rule as case 11's unhealthy
                    // path: the cloud tooltip when cloud scan is on, otherwise
                    // updateActivityFlags.
                    if (this.activity.settings.isCloudScan()) {
                       this.activity.clearTooltip.setText(this.activity.getString(R.string.main_clear_tooltip_cloud));
                    } else {
                       this.activity.updateActivityFlags();
                    }
                }
                break;

            // Only calls updateActivityFlags, guarded like the other check steps.
            case 13:
                if (SecurityMainActivity.medicalRunning) {
                    this.activity.updateActivityFlags();
                }
                break;

            // Sets the cloudfail tooltip and nothing else; progress and items stay as they are.
            case 14:
                if (SecurityMainActivity.medicalRunning) {
                    this.activity.clearTooltip.setText(this.activity.getString(R.string.main_clear_tooltip_cloudfail));
                }
                break;

            // Per-app progress; maps arg1 (0..100) onto the 36..96 progress range
            case 15:
                // Also ignored once medicalCancelled is set, so a per-app message that arrives
                // after a cancel leaves the ball where it is.
                if (SecurityMainActivity.medicalRunning && !this.activity.medicalCancelled) {
                    // clearApp is made visible on the first per-app message and hidden again by
                    // case 8.
                    if(this.activity.clearApp.getVisibility() == View.GONE){
                        this.activity.clearApp.setVisibility(View.VISIBLE);
                    }

                    // msg.obj must be a package-name String. A null PackageInfo leaves the label
                    // and ball unchanged, though clearApp was already made visible.
                    int progress = msg.arg1;
                    String packageName = (String)msg.obj;
                    PackageInfo pi = CommonUtils.getPackageInfo2(this.activity, packageName);
                    if(pi != null){
                        // The app label from the package manager is shown in clearApp while the
                        // ball moves.
                        String name = String.valueOf(pi.applicationInfo.loadLabel(this.activity.getPackageManager()));
                        // Integer math: arg1 50 gives 50 * 60 = 3000, / 100 = 30, so 66. arg1 33
                        // gives 1980 / 100 = 19 after truncation, so 55.
                        int percent = 36 + progress * 60 / 100;
                        this.activity.clearApp.setText(name);
                        this.activity.scoreBall.setProgress(percent);
                    }
                }
                break;

            // Maps arg1 out of arg2 onto the 75..95 progress range
            case 16:
                // Guarded by oneKeyRunning rather than medicalRunning, so it acts during the
                // one-key run. arg2 must be nonzero or the division throws ArithmeticException.
                // For example, arg1 3 and arg2 4 give 3 * 20 = 60, / 4 = 15, so 90.
                if (SecurityMainActivity.oneKeyRunning) {
                    int percent = 75 + msg.arg1 * 20 / msg.arg2;
                    this.activity.scoreBall.setProgress(percent);
                }
                break;
            // Unguarded: detectionDialog is dismissed only when it exists and is showing, and
            // onMedicalFinished is then always called, even if medicalRunning is already false.
            case 20:
                if (this.activity.detectionDialog != null && this.activity.detectionDialog.isShowing()) {
                    this.activity.detectionDialog.dismiss();
                }
                this.activity.onMedicalFinished();
                break;
            // Prepares the screen for optimizing, with the same item state 201 and progress
            // restart as case 0; all items are then dimmed.
            case 21:
                this.activity.showOptimizingState();
                this.activity.setItemsEnabledState(201);
                this.activity.scoreBall.startProgress(0);
                this.activity.dimAllItems();
                break;
            // setInterceptCounts gets arg2 first, which PreferenceChangeListener fills with the
            // SMS count, and arg1 second, which holds the phone count.
            case 22:
                this.activity.setInterceptCounts(msg.arg2, msg.arg1);
                break;
            // Restore codes do not map in order: 1101 to 1106 give items 505 to 510, 1107 to 1110
            // give 501 to 504, and 1111 and 1112 give 511 and 512.
            case 1101:
                this.activity.restoreItem(505);
                break;
            case 1102:
                this.activity.restoreItem(506);
                break;
            case 1103:
                this.activity.restoreItem(507);
                break;
            case 1104:
                this.activity.restoreItem(508);
                break;
            case 1105:
                this.activity.restoreItem(509);
                break;
            case 1106:
                this.activity.restoreItem(510);
                break;
            case 1107:
                this.activity.restoreItem(501);
                break;
            case 1108:
                this.activity.restoreItem(502);
                break;
            case 1109:
                this.activity.restoreItem(503);
                break;
            case 1110:
                this.activity.restoreItem(504);
                break;
            case 1111:
                this.activity.restoreItem(511);
                break;
            case 1112:
                this.activity.restoreItem(512);
                break;
            // Completion codes each forward to the matching activity callback; 2109 and 2110 have
            // no case and are ignored.
            case 2101:
                this.activity.onRealtimeScanEnabled();
                break;
            case 2102:
                this.activity.onCloudKillEnabled();
                break;
            case 2103:
                this.activity.onAutoUpdateEnabled();
                break;
            case 2104:
                this.activity.onRiskUrlEnabled();
                break;
            case 2105:
                this.activity.onMemoryCleaned();
                break;
            case 2106:
                this.activity.onDeepCleaned();
                break;
            case 2107:
                this.activity.onFeeCleaned();
                break;
            case 2108:
                this.activity.onVirusCleaned();
                break;
            // Among the completion codes, this one alone also calls showOptimizeResult, after
            // onBootLauncherCleaned.
            case 2111:
                this.activity.onBootLauncherCleaned();
                this.activity.showOptimizeResult();
                break;
            case 2112:
                this.activity.onLeakFixed();
                break;
            // With an unhealthy engine the run ends here: the ball finishes through
            // finishProgress(0, false) and the result is shown. A healthy engine only moves the
            // ball to 95.
            case 21062:
                if (!this.activity.engineHealthy) {
                    this.activity.scoreBall.finishProgress(0, false);
                    this.activity.showOptimizeResult();
                } else {
                    this.activity.scoreBall.setProgress(95);
                }
                break;
            // Fixed ball positions, with no guard on medicalRunning or oneKeyRunning.
            case 21072:
                this.activity.scoreBall.setProgress(20);
                break;
            case 21082:
                this.activity.scoreBall.setProgress(15);
                break;
            default:
                break;
        }

    }
    
    // Shows the divider above the first item group that has findings
    private void refreshPanelVisibility() {
    	// divider4 needs a healthy engine, a nonzero leakCount and at least one nonempty list. For
    	// example, leakCount 2 with only feeList holding one app shows it, while leakCount 0 hides
    	// it whatever the lists hold.
    	if (this.activity.engineHealthy && this.activity.leakCount != 0 && 
    			(this.activity.virusList.size() != 0 || this.activity.feeList.size() != 0 || this.activity.cyberbankList.size() != 0 || this.activity.riskList.size() != 0)) {
    		this.activity.divider4.setVisibility(View.VISIBLE);
		}else{
			this.activity.divider4.setVisibility(View.GONE);
		}
    	
		// Only the first item that is not done gets its divider shown, and the chain stops there.
		// For example, real-time done with cloud kill not done shows divider6 and leaves divider7
		// and divider8 as the earlier cases set them.
		if (!this.activity.realtimeScanDone) {
			this.activity.divider5.setVisibility(View.VISIBLE);
		}else{
			this.activity.divider5.setVisibility(View.GONE);
			
			if (!this.activity.cloudKillDone) {
				this.activity.divider6.setVisibility(View.VISIBLE);
			} else {
				this.activity.divider6.setVisibility(View.GONE);
				
				if (!this.activity.autoUpdateDone) {
					this.activity.divider7.setVisibility(View.VISIBLE);
				} else {
					this.activity.divider7.setVisibility(View.GONE);
					
					// When all four items are done, dividers 5 to 8 all end up hidden.
					if (!this.activity.riskUrlDone) {
						this.activity.divider8.setVisibility(View.VISIBLE);
					} else {
						this.activity.divider8.setVisibility(View.GONE);
					}
				}
			}
		}
    }
}
