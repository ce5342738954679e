package com.baidu.security.foreground.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.baidu.security.common.Logger;

/**
 * Keeps the activity's issue lists, score, counts and ball in step with uninstall broadcasts and
 * with the "ADD_IGNORE" and "DELETE_IGNORE" broadcasts.
 */
final class MainActionReceiver extends BroadcastReceiver {

    final SecurityMainActivity activity;

    MainActionReceiver(SecurityMainActivity ac) {
        activity = ac;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        // Broadcasts without an action are dropped, so action is non-null below.
        if (intent == null || intent.getAction() == null) {
            return;
        }
        String action = intent.getAction();
        Logger.debug("Robin 4210 main BroadcastReceiver received : " + action);
        if (action.equals(Intent.ACTION_PACKAGE_REMOVED)) {
            // When EXTRA_REPLACING is true the removal is part of an update, so every list is left
            // as it is.
            boolean removed = intent.getBooleanExtra(Intent.EXTRA_REPLACING, false);
            if (!removed) {
                // The data string has the form "package:<name>", and substring(8) drops the
                // 8-character "package:" prefix.
                String pkgName = intent.getDataString().substring(8);
                // Sizes before removal are kept so that a list going from non-empty to empty can
                // be detected and progress can be computed.
                int origin_virus_size = activity.virusPackages.size();
                int origin_fee_size = activity.feePackages.size();
                int origin_cyberCriminal_size = activity.cyberPackages.size();
                int origin_privacy_size = activity.riskPackages.size();
                // A package may sit in several lists, so it is removed from each one. Removing a
                // name that is absent changes nothing.
                activity.virusPackages.remove(pkgName);
                activity.feePackages.remove(pkgName);
                activity.cyberPackages.remove(pkgName);
                activity.riskPackages.remove(pkgName);
                Logger.debug("Robin 4225 receiver virus size : " + activity.virusPackages.size() + " cyber size : " + activity.cyberPackages.size()
                        + " risk size : " + activity.riskPackages.size() + " fee size : " + activity.feePackages.size());
                // In progress mode only the first non-empty category, checked in this order, moves
                // the ball: virus 0-15, fee 15-20, cyber 20-30, risk 30-40. For example, with 4
                // virus packages and one removed, (4-3)*15/4 is 3 by integer division.
                if (SecurityMainActivity.progressMode) {
                    if (origin_virus_size != 0) {
                        activity.ballController.setProgress(((origin_virus_size - activity.virusPackages.size()) * 15) / origin_virus_size);
                    } else if (origin_fee_size != 0) {
                        activity.ballController.setProgress(((origin_fee_size - activity.feePackages.size()) * 5) / origin_fee_size + 15);
                    } else if (origin_cyberCriminal_size != 0) {
                        activity.ballController.setProgress(((origin_cyberCriminal_size - activity.cyberPackages.size()) * 10) / origin_cyberCriminal_size + 20);
                    } else if (origin_privacy_size != 0) {
                        activity.ballController.setProgress(((origin_privacy_size - activity.riskPackages.size()) * 10) / origin_privacy_size + 30);
                    }
                }

                //color change when app uninstalled
                //virus
                if (origin_virus_size != 0 && activity.virusPackages.size() == 0) {
                    // A category scores only once, when its list goes from non-empty to empty.
                    // Virus and fee add 30 each, cyber and risk add 25 each.
                    activity.virusIssueView.setVisibility(View.GONE);
                    activity.virusSafeView.setVisibility(View.VISIBLE);
                    activity.virusActionView.setVisibility(View.INVISIBLE);
                    activity.updateResultState();
                    activity.score += 30;
                    activity.scoreView.setScore(activity.score);
                    Logger.debug("Robin 4234 receiver virus score : " + activity.score);
                    // Outside progress mode the grade and ball level are refreshed at once; in
                    // progress mode onIssueCleared is called instead.
                    if (!SecurityMainActivity.progressMode) {
                        activity.refreshGrade();
                        activity.ballController.setLevel(activity.toLevel(activity.gradeScore));
                    } else {
                        activity.onIssueCleared();
                    }
                }
                //fee
                if (origin_fee_size != 0 && activity.feePackages.size() == 0) {
                    activity.feeIssueView.setVisibility(View.GONE);
                    activity.feeSafeView.setVisibility(View.VISIBLE);
                    activity.feeActionView.setVisibility(View.INVISIBLE);
                    activity.updateResultState();
                    activity.score += 30;
                    activity.scoreView.setScore(activity.score);
                    Logger.debug("Robin 4447 receiver fee score : " + activity.score);
                    if (!SecurityMainActivity.progressMode) {
                        activity.refreshGrade();
                        activity.ballController.setLevel(activity.toLevel(activity.gradeScore));
                    } else {
                        activity.onIssueCleared();
                    }
                }
                //cybercriminal
                if (origin_cyberCriminal_size != 0 && activity.cyberPackages.size() == 0) {
                    activity.cyberIssueView.setVisibility(View.GONE);
                    activity.cyberSafeView.setVisibility(View.VISIBLE);
                    activity.cyberActionView.setVisibility(View.INVISIBLE);
                    activity.updateResultState();
                    activity.score += 25;
                    activity.scoreView.setScore(activity.score);
                    Logger.debug("Robin 4234 receiver cyber score : " + activity.score);
                    // Unlike virus and fee, clearing this category calls nothing more in progress
                    // mode.
                    if (!SecurityMainActivity.progressMode) {
                        activity.refreshGrade();
                        activity.ballController.setLevel(activity.toLevel(activity.gradeScore));
                    }
                }
                //risk
                if (origin_privacy_size != 0 && activity.riskPackages.size() == 0) {
                    activity.riskIssueView.setVisibility(View.GONE);
                    activity.riskSafeView.setVisibility(View.VISIBLE);
                    activity.riskActionView.setVisibility(View.INVISIBLE);
                    activity.updateResultState();
                    activity.score += 25;
                    activity.scoreView.setScore(activity.score);
                    Logger.debug("Robin 4234 receiver risk score : " + activity.score);
                    if (!SecurityMainActivity.progressMode) {
                        activity.refreshGrade();
                        activity.ballController.setLevel(activity.toLevel(activity.gradeScore));
                    }
                }

                // Counts are rewritten only while the result layout is ready and visible.
                if (activity.resultReady && activity.resultLayout.getVisibility() == View.VISIBLE) {
                    activity.setVirusCount(activity.virusPackages.size());
                    activity.setFeeCount(activity.feePackages.size());
                    activity.setCyberCount(activity.cyberPackages.size());
                    activity.setRiskCount(activity.riskPackages.size());
                }
            }
        } else if (action.equals("com.baidu.ui.action.ADD_IGNORE")) {
            // Ignore events are acted on only while results are shown; otherwise no list or score
            // changes.
            if (activity.resultReady && activity.resultLayout.getVisibility() == View.VISIBLE) {
                String pkgName = intent.getStringExtra("packageName");
                Logger.debug("Robin 4565 receiver add ignore pkg name : " + pkgName);
                // Each visible panel removes the package from its own list, so both may act on the
                // same broadcast.
                if (activity.riskPanel.getVisibility() == View.VISIBLE) {
                    int original_size = activity.riskPackages.size();
                    activity.riskPackages.remove(pkgName);
                    Logger.debug("Robin 4569 risk size: " + activity.riskPackages.size());
                    if (original_size != 0 && activity.riskPackages.size() == 0) {
                        activity.riskIssueView.setVisibility(View.GONE);
                        activity.riskSafeView.setVisibility(View.VISIBLE);
                        activity.riskActionView.setVisibility(View.INVISIBLE);
                        activity.updateResultState();
                        activity.score += 25;
                        activity.scoreView.setScore(activity.score);
                        Logger.debug("Robin 4578 receiver add ignore risk score : " + activity.score);
                        if (!SecurityMainActivity.progressMode) {
                            activity.refreshGrade();
                            activity.ballController.setLevel(activity.toLevel(activity.gradeScore));
                        }
                        // Records that these 25 points came from ignoring, so DELETE_IGNORE can
                        // take them back.
                        activity.riskIgnoreScored = true;
                    }
                    // The count is refreshed even when the package was not in the list.
                    activity.setRiskCount(activity.riskPackages.size());
                }
                if (activity.cyberPanel.getVisibility() == View.VISIBLE) {
                    int original_size = activity.cyberPackages.size();
                    activity.cyberPackages.remove(pkgName);
                    if (original_size != 0 && activity.cyberPackages.size() == 0) {
                        activity.cyberIssueView.setVisibility(View.GONE);
                        activity.cyberSafeView.setVisibility(View.VISIBLE);
                        activity.cyberActionView.setVisibility(View.INVISIBLE);
                        activity.updateResultState();
                        activity.score += 25;
                        activity.scoreView.setScore(activity.score);
                        Logger.debug("Robin 4578 receiver add ignore copycat score : " + activity.score);
                        if (!SecurityMainActivity.progressMode) {
                            activity.refreshGrade();
                            activity.ballController.setLevel(activity.toLevel(activity.gradeScore));
                        }
                        activity.cyberIgnoreScored = true;
                    }
                    activity.setCyberCount(activity.cyberPackages.size());
                }
            }
        } else if (action.equals("com.baidu.ui.action.DELETE_IGNORE")) {
            if (activity.resultReady && activity.resultLayout.getVisibility() == View.VISIBLE) {
                // Only type 4 re-adds to the risk list and only 16 to the cyber list. A missing
                // extra gives 0, which adds nothing.
                int type = intent.getIntExtra("type", 0);
                String pkgName = intent.getStringExtra("packageName");
                Logger.debug("Robin 4597 receiver delete ignore pkg name : " + pkgName);
                if (activity.riskPanel.getVisibility() == View.VISIBLE) {
                    // The contains check keeps the list free of duplicates.
                    if (type == 4 && !activity.riskPackages.contains(pkgName)) {
                        activity.riskPackages.add(pkgName);
                    }
                    Logger.debug("Robin 4602 risk size : " + activity.riskPackages.size() +" census : " + activity.riskIgnoreScored);
                    // With issues present again, the 25 points granted by ignoring are taken back
                    // and the problem count rises. The flag is then cleared, so this happens at
                    // most once.
                    if (activity.riskPanel.getVisibility() == View.VISIBLE && activity.riskPackages.size() != 0) {
                        if (activity.riskIgnoreScored) {
                            activity.problemCount++;
                            activity.refreshProblemCount();
                            activity.score -= 25;
                            activity.scoreView.setScore(activity.score);
                            Logger.debug("Robin 4610 receiver delete ignore risk score : " + activity.score);
                            if (!SecurityMainActivity.progressMode) {
                                activity.refreshGrade();
                                activity.ballController.setLevel(activity.toLevel(activity.gradeScore));
                            }
                        }
                        activity.riskIgnoreScored = false;
                    } else {
                        // An empty list leaves the flag set, so a later re-added entry will deduct
                        // 25.
                        activity.riskIgnoreScored = true;
                    }
                    activity.setRiskCount(activity.riskPackages.size());
                    Logger.debug("Robin 4602 risk size : " + activity.riskPackages.size() +" census : " + activity.riskIgnoreScored);
                }
                if (activity.cyberPanel.getVisibility() == View.VISIBLE) {
                    if (type == 16 && !activity.cyberPackages.contains(pkgName)) {
                        activity.cyberPackages.add(pkgName);
                    }
                    // Same rule as the risk list: deduct once if the points came from ignoring,
                    // then clear the flag.
                    if (activity.cyberPackages.size() != 0) {
                        if (activity.cyberIgnoreScored) {
                            activity.problemCount++;
                            activity.refreshProblemCount();
                            activity.score -= 25;
                            activity.scoreView.setScore(activity.score);
                            Logger.debug("Robin 4610 receiver delete ignore copycat score : " + activity.score);
                            if (!SecurityMainActivity.progressMode) {
                                activity.refreshGrade();
                                activity.ballController.setLevel(activity.toLevel(activity.gradeScore));
                            }
                        }
                        activity.cyberIgnoreScored = false;
                    } else {
                        activity.cyberIgnoreScored = true;
                    }
                    activity.setCyberCount(activity.cyberPackages.size());
                }
            }
        }
    }
}
