/*
 * Handles a click on the permission dialog. It reads the PermissionRequest stored as the dialog's
 * tag, ORs the user's choice and flag bits into request.decision, and logs the outcome to the
 * permission log database. At the end it notifies the request's monitor so the waiting
 * RequestQueueRunnable thread resumes. Choosing to remember adds bit 0x1000 and starts a
 * PermissionBroadcaster; a timeout adds 0x10000 and is logged as a denial.
 */
package com.baidu.security.privacy.controler;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.util.Log;

import com.baidu.security.database.BehaviorDatabase;
import com.baidu.security.privacy.view.PermissionDialog;

import java.util.Date;

/**
 * DecisionClickListener notifies the monitor that the dialog is finished and
 * decision is made.
 * 
 */
final class DecisionClickListener implements DialogInterface.OnClickListener {
    final PermissionController controller;
    final String packageName;

    DecisionClickListener(PermissionController controller, String packageName) {
        this.controller = controller;
        this.packageName = packageName;
    }

    public final void onClick(DialogInterface dialog, int which) {
        boolean exitDialog = true;
        PermissionDialog requestDlg = (PermissionDialog) dialog;
        PermissionRequest request = (PermissionRequest) requestDlg.getTag();
        boolean isTimeout = requestDlg.isTimedOut();
        if (requestDlg.isRemembered()) {
            BehaviorDatabase.getInstance(controller.context)
                    .sendRecordNumber("1003004");
            // Bit 0x1000 marks the decision as remembered; checkPermission clears this bit when it
            // reuses a cached decision.
            request.decision |= 0x1000;
            PermissionBroadcaster broadcast = new PermissionBroadcaster(
                    controller, request.actionType);
            broadcast.start();
        }

        // A timeout ignores which button was pressed; the low bit stays clear, so a remembered
        // timeout ends as 0x1000 | 0x10000 = 0x11000.
        if (isTimeout) {
            request.decision |= 0x10000;
            // The log database is opened and closed around each insert; insertRecord returns -1 if
            // the database is not open.
            controller.logDb.open();
            long ret = controller.logDb.insertRecord(request.uid, packageName, request.actionType,
                    0, new Date().getTime());
            Log.d("PromptProcesser", "insert a record:" + ret);
            controller.logDb.close();
        } else {
            switch (which) {
                // Index 0 means reject; ORing 0 leaves the low bit clear, so the decision stays 0
                // plus any flag bits.
                case 0:
                    // reject
                    request.decision |= 0;
                    controller.logDb.open();
                    long ret = controller.logDb
                            .insertRecord(request.uid,
                                    packageName,
                                    request.actionType,
                                    0,
                                    new Date().getTime());
                    Log.d("PromptProcesser", "insert a record:" + ret);
                    controller.logDb.close();
                    exitDialog = true;
                    break;
                // Index 1 means accept; setting bit 0 gives 1, or 0x1001 when remembered.
                case 1:
                    // accept
                    request.decision |= 1;
                    controller.logDb.open();
                    long retPositiv = controller.logDb
                            .insertRecord(request.uid,
                                    packageName,
                                    request.actionType,
                                    1,
                                    new Date().getTime());
                    Log.d("PromptProcesser", "insert a record:" + retPositiv);
                    controller.logDb.close();
                    exitDialog = true;
                    break;
                // Any other index keeps exitDialog false, so no notify is sent and the dispatcher
                // keeps waiting for a later click.
                default:
                    exitDialog = false;
                    break;
            }

            // Records the process as already prompted in a private preferences file; this runs for
            // every click that is not a timeout, including unhandled indices.
            SharedPreferences sp = controller.context
                    .getSharedPreferences("security_guarder_old_app",
                            Context.MODE_PRIVATE);
            sp.edit().putBoolean(request.processName, true).commit();
            Log.d("PromptProcesser", "add package name: "
                    + request.processName + " into showed app list: 'NEW_APP_PREFERENC_NAME'");
        }

        // Wake up
        if (exitDialog) {
            // The dispatcher waits on this same request object, so notify must be called while
            // holding its monitor.
            synchronized (request) {
                request.notify();
            }
        }
    }
}
