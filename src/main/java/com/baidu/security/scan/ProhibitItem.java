/*
 * Scan result row that, instead of trusting an app, offers to deny it a permission through
 * LogicManager. createView replaces IgnorableItem's first button with a prohibit button, shown
 * only when the engine is usable, whose tap runs markIgnoredFlag. That marks the item ignored and
 * goes through confirmDeny, which shows an explanatory dialog before the first denial and
 * otherwise calls denyPermission directly. denyPermission requests the change, marks the row
 * removed, refreshes ScanManager and shows a toast.
 */
package com.baidu.security.scan;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.baidu.security.R;
import com.baidu.security.prefs.AppPreferences;
import com.baidu.security.privacy.controler.LogicManager;
import com.baidu.security.privacy.ui.PermSettingsActivity;
import com.baidu.security.privacy.view.SwitchDialog;

public class ProhibitItem extends IgnorableItem {
    public ProhibitItem() {
        flags = 32;
    }

    /**
     * Unlike the base rule, removed is not consulted and hasIcon takes its place, so the removed
     * flag set by denyPermission does not end the action state here.
     */
    @Override
    public boolean isActionEnabled() {
        return !info.handled && !hasIcon && !info.flagged;
    }

    @Override
    public View createView(final Context context, View convertView) {
        RelativeLayout scan_result_item = (RelativeLayout) super
                .createView(context, convertView);
        ImageView imgBtn1 = (ImageView) scan_result_item
                .findViewById(R.id.scan_result_list_first_button);
        ImageView img1 = (ImageView) scan_result_item
                .findViewById(R.id.scan_result_list_first_divider);
        LogicManager logicManager = LogicManager.getInstance(context);

        // Without a usable engine the button and divider are hidden, even for installed apps where
        // IgnorableItem would have shown them.
        if (logicManager.isEngineUsable()) {
            imgBtn1.setVisibility(View.VISIBLE);
            img1.setVisibility(View.VISIBLE);
            imgBtn1.setImageResource(R.drawable.ic_prohibit);
            imgBtn1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    markIgnoredFlag(context, true);
                }
            });
        } else {
            imgBtn1.setVisibility(View.GONE);
            img1.setVisibility(View.GONE);
        }
        return scan_result_item;
    }

    @Override
    public void openSettings(Context context) {
        // Settled items, meaning ignored or icon-loaded and no longer actionable, do not open the
        // settings screen.
        if (!isSettled()) {
            Intent intent = new Intent(context, PermSettingsActivity.class);
            // info.level is sent under the uid key.
            intent.putExtra("PACKAGE_UID_KEY", info.level);
            intent.putExtra("PACKAGE_NAME_KEY",
                    info.packageName);
            context.startActivity(intent);
        }
    }

    @Override
    public void markIgnoredFlag(Context context, boolean ignore) {
        // The inherited flag handler only sets ignored, so the item counts as pending before the
        // user confirms anything.
        super.markIgnoredFlag(context, ignore);
        confirmDeny(context);
    }

    private void confirmDeny(final Context context) {
        final AppPreferences appPrefs = new AppPreferences(context);
        // When the first-deny preference is set it is cleared before the dialog shows, so later
        // denials skip the dialog whatever the user picks now.
        if (!appPrefs.isBillGuardFirstDenyPermission()) {
            denyPermission(context);
        } else {
            appPrefs.clearBillGuardFirstDenyPermission();
            SwitchDialog switchDlg = new SwitchDialog(context, 2);
            switchDlg.setTitle(R.string.deny_permission_dialog_title);
            switchDlg.setContent(context.getString(
                    R.string.deny_permission_dialog_content, info.label,
                    context.getString(R.string.action_dial_call)));

            switchDlg.setButtons(R.string.dialog_cancel, R.string.dialog_ok,
                    new SwitchDialog.SwitchDialogListener() {
                        // Only the right button denies; the other two callbacks do nothing and
                        // leave the permission unchanged.
                        @Override
                        public void onRightClick() {
                            denyPermission(context);
                        }

                        @Override
                        public void onMiddleClick() {

                        }

                        @Override
                        public void onLeftClick() {

                        }
                    });
            switchDlg.show();
        }
    }

    private void denyPermission(Context context) {
        LogicManager.getInstance(context).setActionPermissionAsync(info.level,
                0,
                2);
        // The listener hears onIgnoreDone as soon as the permission call returns.
        if (listener != null) {
            listener.onIgnoreDone();
        }
        removed = true;
        ScanManager.getInstance(context).notifyChanged();
        showDenyToast(context);
    }

    private void showDenyToast(final Context context) {
        Toast.makeText(
                context,
                context.getString(R.string.deny_permisson_toast_content,
                        info.label,
                        context.getString(R.string.action_dial_call)),
                Toast.LENGTH_SHORT).show();
    }
}
