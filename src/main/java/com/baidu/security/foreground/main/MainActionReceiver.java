/*
 * Keeps the main screen's scan results in step with package removals and ignore-list changes. On a
 * package removal that is not part of a replacement, it drops the package from the activity's
 * virus, fee, cyberbank and risk lists. If the one-key run is active, it advances the progress
 * ball. When a list goes from non-empty to empty, it marks that category cleared and adds its
 * points to the security score. The ignore actions move a package out of, or back into, the risk
 * and cyberbank lists and add or take back 25 points, using riskIgnoreScored and cyberIgnoreScored
 * so a category is not counted twice. All state lives on the activity, whose lists and views must
 * be ready before any broadcast arrives.
 */
package com.baidu.security.foreground.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.baidu.security.common.Logger;

final class MainActionReceiver extends BroadcastReceiver {

    final SecurityMainActivity activity;

    MainActionReceiver(SecurityMainActivity ac) {
        activity = ac;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        // Broadcasts without an action are dropped, which also guards the equals calls below.
        if (intent == null || intent.getAction() == null) {
            return;
        }
        String action = intent.getAction();
        Logger.debug("Robin 4210 main BroadcastReceiver received : " + action);
        if (action.equals(Intent.ACTION_PACKAGE_REMOVED)) {
            // A removal that is part of a replacement (the extra is true) leaves the lists alone,
            // since the package stays installed.
            boolean removed = intent.getBooleanExtra(Intent.EXTRA_REPLACING, false);
            if (!removed) {
                // The data string has the form package:<name>; cutting the first 8 characters, the
                // length of package:, leaves the bare package name.
                String pkgName = intent.getDataString().substring(8);
                // Sizes are taken before removal so the code below can tell which lists shrank and
                // which just became empty.
                int origin_virus_size = activity.virusList.size();
                int origin_fee_size = activity.feeList.size();
                int origin_cyberCriminal_size = activity.cyberbankList.size();
                int origin_privacy_size = activity.riskList.size();
                activity.virusList.remove(pkgName);
                activity.feeList.remove(pkgName);
                activity.cyberbankList.remove(pkgName);
                activity.riskList.remove(pkgName);
                Logger.debug("Robin 4225 receiver virus size : " + activity.virusList.size() + " cyber size : " + activity.cyberbankList.size()
                        + " risk size : " + activity.riskList.size() + " fee size : " + activity.feeList.size());
                // Only the first category that was non-empty drives the ball, and each category
                // has its own band: virus 0 to 15, fee 15 to 20, cyberbank 20 to 30, risk 30 to
                // 40. Integer division rounds down; for example, 4 viruses with 3 left gives (4 -
                // 3) * 15 / 4 = 3.
                if (SecurityMainActivity.oneKeyRunning) {
                    if (origin_virus_size != 0) {
                        activity.scoreBall.setProgress(((origin_virus_size - activity.virusList.size()) * 15) / origin_virus_size);
                    } else if (origin_fee_size != 0) {
                        activity.scoreBall.setProgress(((origin_fee_size - activity.feeList.size()) * 5) / origin_fee_size + 15);
                    } else if (origin_cyberCriminal_size != 0) {
                        activity.scoreBall.setProgress(((origin_cyberCriminal_size - activity.cyberbankList.size()) * 10) / origin_cyberCriminal_size + 20);
                    } else if (origin_privacy_size != 0) {
                        activity.scoreBall.setProgress(((origin_privacy_size - activity.riskList.size()) * 10) / origin_privacy_size + 30);
                    }
                }

                //color change when app uninstalled
                //virus
                if (origin_virus_size != 0 && activity.virusList.size() == 0) {
                    activity.maliciousVirusNum.setVisibility(View.GONE);
                    activity.maliciousVirusClear.setVisibility(View.VISIBLE);
                    activity.maliciousVirusSkip.setVisibility(View.INVISIBLE);
                    activity.updateMaliciousTitle();
                    activity.securityScore += 30;
                    activity.updateScoreBall();
                    Logger.debug("Robin 4234 receiver virus score : " + activity.securityScore);
                    // Outside progress mode the grade and ball level are refreshed at once; in
                    // progress mode onVirusCleaned or onFeeCleaned is called instead.
                    if (!SecurityMainActivity.oneKeyRunning) {
                        activity.settings.setMobileGradeNumber(activity.securityScore);
                        activity.scoreBall.setLevel(activity.getScoreLevel());
                    } else {
                        activity.onVirusCleaned();
                    }
                }
                //fee
                if (origin_fee_size != 0 && activity.feeList.size() == 0) {
                    activity.maliciousFeeNum.setVisibility(View.GONE);
                    activity.maliciousFeeClear.setVisibility(View.VISIBLE);
                    activity.maliciousFeeSkip.setVisibility(View.INVISIBLE);
                    activity.updateMaliciousTitle();
                    activity.securityScore += 30;
                    activity.updateScoreBall();
                    Logger.debug("Robin 4447 receiver fee score : " + activity.securityScore);
                    if (!SecurityMainActivity.oneKeyRunning) {
                        activity.settings.setMobileGradeNumber(activity.securityScore);
                        activity.scoreBall.setLevel(activity.getScoreLevel());
                    } else {
                        activity.onFeeCleaned();
                    }
                }
                //cybercriminal
                if (origin_cyberCriminal_size != 0 && activity.cyberbankList.size() == 0) {
                    activity.maliciousCyberbankNum.setVisibility(View.GONE);
                    activity.maliciousCyberbankClear.setVisibility(View.VISIBLE);
                    activity.maliciousCyberbankSkip.setVisibility(View.INVISIBLE);
                    activity.updateMaliciousTitle();
                    activity.securityScore += 25;
                    activity.updateScoreBall();
                    Logger.debug("Robin 4234 receiver cyber score : " + activity.securityScore);
                    if (!SecurityMainActivity.oneKeyRunning) {
                        activity.settings.setMobileGradeNumber(activity.securityScore);
                        activity.scoreBall.setLevel(activity.getScoreLevel());
                    }
                }
                //risk
                if (origin_privacy_size != 0 && activity.riskList.size() == 0) {
                    activity.maliciousRiskNum.setVisibility(View.GONE);
                    activity.maliciousRiskClear.setVisibility(View.VISIBLE);
                    activity.maliciousRiskSkip.setVisibility(View.INVISIBLE);
                    activity.updateMaliciousTitle();
                    activity.securityScore += 25;
                    activity.updateScoreBall();
                    Logger.debug("Robin 4234 receiver risk score : " + activity.securityScore);
                    if (!SecurityMainActivity.oneKeyRunning) {
                        activity.settings.setMobileGradeNumber(activity.securityScore);
                        activity.scoreBall.setLevel(activity.getScoreLevel());
                    }
                }

                // The counts are redrawn only when medicalStatus has its 2 bit set and the
                // detection layout is visible.
                if ((activity.medicalStatus & 2) == 2 && activity.detectionLayout.getVisibility() == View.VISIBLE) {
                    activity.refreshVirusNum(activity.virusList.size());
                    activity.refreshFeeNum(activity.feeList.size());
                    activity.refreshCyberbankNum(activity.cyberbankList.size());
                    activity.refreshRiskNum(activity.riskList.size());
                }
            }
        } else if (action.equals("com.baidu.ui.action.ADD_IGNORE")) {
            // Ignore changes are handled only under the same medicalStatus and detection-layout
            // condition; otherwise the broadcast is dropped and the lists stay as they are.
            if ((activity.medicalStatus & 2) == 2 && activity.detectionLayout.getVisibility() == View.VISIBLE) {
                String pkgName = intent.getStringExtra("packageName");
                Logger.debug("Robin 4565 receiver add ignore pkg name : " + pkgName);
                // Each list is touched only while its section is visible, so a package ignored
                // from a hidden section stays in that list.
                if (activity.maliciousRiskLayout.getVisibility() == View.VISIBLE) {
                    int original_size = activity.riskList.size();
                    activity.riskList.remove(pkgName);
                    Logger.debug("Robin 4569 risk size: " + activity.riskList.size());
                    if (original_size != 0 && activity.riskList.size() == 0) {
                        activity.maliciousRiskNum.setVisibility(View.GONE);
                        activity.maliciousRiskClear.setVisibility(View.VISIBLE);
                        activity.maliciousRiskSkip.setVisibility(View.INVISIBLE);
                        activity.updateMaliciousTitle();
                        activity.securityScore += 25;
                        activity.updateScoreBall();
                        Logger.debug("Robin 4578 receiver add ignore risk score : " + activity.securityScore);
                        if (!SecurityMainActivity.oneKeyRunning) {
                            activity.settings.setMobileGradeNumber(activity.securityScore);
                            activity.scoreBall.setLevel(activity.getScoreLevel());
                        }
                        // Records that this category's 25 points came from an ignore, so a later
                        // DELETE_IGNORE can take them back.
                        activity.riskIgnoreScored = true;
                    }
                    activity.refreshRiskNum(activity.riskList.size());
                }
                if (activity.maliciousCyberbankLayout.getVisibility() == View.VISIBLE) {
                    int original_size = activity.cyberbankList.size();
                    activity.cyberbankList.remove(pkgName);
                    if (original_size != 0 && activity.cyberbankList.size() == 0) {
                        activity.maliciousCyberbankNum.setVisibility(View.GONE);
                        activity.maliciousCyberbankClear.setVisibility(View.VISIBLE);
                        activity.maliciousCyberbankSkip.setVisibility(View.INVISIBLE);
                        activity.updateMaliciousTitle();
                        activity.securityScore += 25;
                        activity.updateScoreBall();
                        Logger.debug("Robin 4578 receiver add ignore copycat score : " + activity.securityScore);
                        if (!SecurityMainActivity.oneKeyRunning) {
                            activity.settings.setMobileGradeNumber(activity.securityScore);
                            activity.scoreBall.setLevel(activity.getScoreLevel());
                        }
                        // Same record for the cyberbank category, read by the DELETE_IGNORE
                        // branch.
                        activity.cyberIgnoreScored = true;
                    }
                    activity.refreshCyberbankNum(activity.cyberbankList.size());
                }
            }
        } else if (action.equals("com.baidu.ui.action.DELETE_IGNORE")) {
            if ((activity.medicalStatus & 2) == 2 && activity.detectionLayout.getVisibility() == View.VISIBLE) {
                // A missing type extra reads as 0, which matches neither 4 nor 16, so no package
                // is re-added.
                int type = intent.getIntExtra("type", 0);
                String pkgName = intent.getStringExtra("packageName");
                Logger.debug("Robin 4597 receiver delete ignore pkg name : " + pkgName);
                if (activity.maliciousRiskLayout.getVisibility() == View.VISIBLE) {
                    // Type 4 restores the package to the risk list, and the contains check keeps a
                    // repeated broadcast from adding it twice.
                    if (type == 4 && !activity.riskList.contains(pkgName)) {
                        activity.riskList.add(pkgName);
                    }
                    Logger.debug("Robin 4602 risk size : " + activity.riskList.size() +" census : " + activity.riskIgnoreScored);
                    if (activity.maliciousRiskLayout.getVisibility() == View.VISIBLE && activity.riskList.size() != 0) {
                        // Points are taken back only if an ignore granted them. Example:
                        // ADD_IGNORE empties the risk list (+25, flag set); then DELETE_IGNORE
                        // with type 4 re-adds the package. The malicious count goes up by 1, 25
                        // points are removed, and the flag is cleared so a second delete does not
                        // subtract again.
                        if (activity.riskIgnoreScored) {
                            activity.maliciousCount++;
                            activity.showMaliciousCount();
                            activity.securityScore -= 25;
                            activity.updateScoreBall();
                            Logger.debug("Robin 4610 receiver delete ignore risk score : " + activity.securityScore);
                            if (!SecurityMainActivity.oneKeyRunning) {
                                activity.settings.setMobileGradeNumber(activity.securityScore);
                                activity.scoreBall.setLevel(activity.getScoreLevel());
                            }
                        }
                        activity.riskIgnoreScored = false;
                    } else {
                        // With the list still empty the flag is set, so a later delete that
                        // restores a package subtracts 25 points.
                        activity.riskIgnoreScored = true;
                    }
                    activity.refreshRiskNum(activity.riskList.size());
                    Logger.debug("Robin 4602 risk size : " + activity.riskList.size() +" census : " + activity.riskIgnoreScored);
                }
                if (activity.maliciousCyberbankLayout.getVisibility() == View.VISIBLE) {
                    // Type 16 restores the package to the cyberbank list, and the scoring below
                    // mirrors the risk case using cyberIgnoreScored.
                    if (type == 16 && !activity.cyberbankList.contains(pkgName)) {
                        activity.cyberbankList.add(pkgName);
                    }
                    if (activity.cyberbankList.size() != 0) {
                        if (activity.cyberIgnoreScored) {
                            activity.maliciousCount++;
                            activity.showMaliciousCount();
                            activity.securityScore -= 25;
                            activity.updateScoreBall();
                            Logger.debug("Robin 4610 receiver delete ignore copycat score : " + activity.securityScore);
                            if (!SecurityMainActivity.oneKeyRunning) {
                                activity.settings.setMobileGradeNumber(activity.securityScore);
                                activity.scoreBall.setLevel(activity.getScoreLevel());
                            }
                        }
                        activity.cyberIgnoreScored = false;
                    } else {
                        activity.cyberIgnoreScored = true;
                    }
                    activity.refreshCyberbankNum(activity.cyberbankList.size());
                }
            }
        }
    }
}
