/*
 * Handles the three choices in one app row's spinner popup: allow (state 1), deny (2) and ask (3).
 * Each choice sets the button and the app's stored decision and updates the suggestion label
 * against getDecision. It then saves through AppStateMonitor.saveDecision for the list's
 * permission type. Finally it copies the same choice to every other row whose app has the same
 * uid, matching WorkerHandler, which stores decisions by uid.
 */
package com.baidu.security.privacy.ui;

import android.content.pm.ApplicationInfo;
import android.view.View;

import com.baidu.security.R;
import com.baidu.security.privacy.controler.PermissionAppInfo;
import com.baidu.security.privacy.view.SpinnerPopupListener;

final class StateButtonListener implements SpinnerPopupListener {
    final PermissionAppInfo app;
    final AppViewHolder holder;
    final PermissionAppAdapter adapter;

    StateButtonListener(PermissionAppAdapter permissionappadapter,
            AppViewHolder appviewholder, PermissionAppInfo permissionappinfo) {
        adapter = permissionappadapter;
        holder = appviewholder;
        app = permissionappinfo;
    }

    @Override
    public final void onDeny() {
        holder.stateButton.setButtonState(2);
        // Set before saveDecision, which receives the app object carrying the new value.
        app.setDefaultDecision(2);

        // With deny chosen, a getDecision of 2 hides the label and a 1 shows the allow hint; any
        // other value leaves the label as it was.
        if (app.getDecision() == 2) {
            holder.exceptionView.setVisibility(View.GONE);
        } else if (app.getDecision() == 1) {
            holder.exceptionView.setVisibility(View.VISIBLE);
            holder.exceptionView.setTextColor(adapter.applications.getResources().getColorStateList(R.color.spinner_text_color_allow_enabled));
            holder.exceptionView.setText(R.string.suggest_privacy_allow);
        }

        adapter.listener.saveDecision(app, adapter.applications.permType);

        int uid = app.getAppInfo().uid;
        String packageName = app.getAppInfo().packageName;

        // Other packages with the same uid take the same choice, e.g. two packages sharing uid
        // 10050 both switch to deny. The tapped package is skipped by name because it was already
        // set above.
        for (int i = 0; i < adapter.items.size(); i++) {
            if (adapter.items.get(i) != null) {
                if (((PermissionAppInfo) adapter.items.get(i)).getAppInfo() != null) {
                    if (((PermissionAppInfo) adapter.items.get(i)).getAppInfo().packageName != null) {
                        ApplicationInfo appinofo = ((PermissionAppInfo) adapter.items.get(i)).getAppInfo();
                        if (appinofo != null && appinofo.uid == uid && !packageName.equals(appinofo.packageName)) {
                            ((PermissionAppInfo) adapter.items.get(i)).setDefaultDecision(2);
                            adapter.applications.adapter.notifyDataSetChanged();
                        }
                    }
                }
            }
        }
    }

    @Override
    public final void onAsk() {
        holder.stateButton.setButtonState(3);
        app.setDefaultDecision(3);

        // With ask chosen, a getDecision of 1 or 2 always differs from the choice, so the matching
        // allow or deny hint is shown.
        if (app.getDecision() == 1) {
            holder.exceptionView.setVisibility(View.VISIBLE);
            holder.exceptionView.setTextColor(adapter.applications.getResources().getColorStateList(R.color.spinner_text_color_allow_enabled));
            holder.exceptionView.setText(R.string.suggest_privacy_allow);
        } else if (app.getDecision() == 2) {
            holder.exceptionView.setVisibility(View.VISIBLE);
            holder.exceptionView.setTextColor(adapter.applications.getResources().getColorStateList(R.color.spinner_text_color_deny_enabled));
            holder.exceptionView.setText(R.string.suggest_privacy_deny);
        }

        // Saves and then copies the choice to other rows with the same uid, as onDeny does, here
        // with state 3.
        adapter.listener.saveDecision(app, adapter.applications.permType);

        int uid = app.getAppInfo().uid;
        String packageName = app.getAppInfo().packageName;

        for (int i = 0; i < adapter.items.size(); i++) {
            if (adapter.items.get(i) != null) {
                if (((PermissionAppInfo) adapter.items.get(i)).getAppInfo() != null) {
                    if (((PermissionAppInfo) adapter.items.get(i)).getAppInfo().packageName != null) {
                        ApplicationInfo appinofo = ((PermissionAppInfo) adapter.items.get(i)).getAppInfo();
                        if (appinofo != null && appinofo.uid == uid && !packageName.equals(appinofo.packageName)) {
                            ((PermissionAppInfo) adapter.items.get(i)).setDefaultDecision(3);
                            adapter.applications.adapter.notifyDataSetChanged();
                        }
                    }
                }
            }
        }
    }

    @Override
    public final void onAllow() {
        holder.stateButton.setButtonState(1);
        app.setDefaultDecision(1);

        // With allow chosen, a getDecision of 1 hides the label and a 2 shows the deny hint.
        if (app.getDecision() == 1) {
            holder.exceptionView.setVisibility(View.GONE);
        } else if (app.getDecision() == 2) {
            holder.exceptionView.setVisibility(View.VISIBLE);
            holder.exceptionView.setTextColor(adapter.applications.getResources().getColorStateList(R.color.spinner_text_color_deny_enabled));
            holder.exceptionView.setText(R.string.suggest_privacy_deny);
        }

        adapter.listener.saveDecision(app, adapter.applications.permType);

        int uid = app.getAppInfo().uid;
        String packageName2 = app.getAppInfo().packageName;

        // Other packages with the same uid are switched to allow as well, and the list is redrawn.
        for (int j = 0; j < adapter.items.size(); j++) {
            if (adapter.items.get(j) != null) {
                if (((PermissionAppInfo) adapter.items.get(j)).getAppInfo() != null) {
                    if (((PermissionAppInfo) adapter.items.get(j)).getAppInfo().packageName != null) {
                        ApplicationInfo appinofo = ((PermissionAppInfo) adapter.items.get(j)).getAppInfo();
                        if (appinofo != null && appinofo.uid == uid && !packageName2.equals(appinofo.packageName)) {
                            ((PermissionAppInfo) adapter.items.get(j)).setDefaultDecision(1);
                            adapter.applications.adapter.notifyDataSetChanged();
                        }
                    }
                }
            }
        }
    }
}
