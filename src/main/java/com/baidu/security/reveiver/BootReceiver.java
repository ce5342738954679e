/*
 * Reacts to system broadcasts (boot, connectivity change, package added, removed or replaced,
 * shutdown, outgoing call and time change) by forwarding each one as an action intent to
 * BaiduService or PhoneNumberLocService. Nothing happens until the user has approved the agreement
 * in AppPrefs. Boot and shutdown also update the exit and cancel-boot-receiver flags in AppPrefs,
 * and a boot with startup disabled closes the app instead of starting it. Any exception thrown
 * while handling is caught and printed, so a malformed intent does not crash the receiver.
 */
package com.baidu.security.reveiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.baidu.security.common.CommonUtils;
import com.baidu.security.common.Logger;
import com.baidu.security.common.NotificationHelper;
import com.baidu.security.prefs.AppPrefs;
import com.baidu.security.service.BaiduService;
import com.baidu.security.service.PhoneNumberLocService;

/**
 * @Description: 开机启动Receiver 
 */
public class BootReceiver extends BroadcastReceiver {

    // for connection change event
    public static boolean connectionHandled = true;
    /**
     * Rebuilt from the current context on each onReceive, so these instance fields only carry
     * values within a single call.
     */
    private AppPrefs prefs;
    private Context appContext;

    @Override
    public void onReceive(Context context, final Intent intent) {
        try {
            String action = intent.getAction();
            Logger.debug("BootReceiver onReceive action:" + action);
            appContext = context;
            prefs = new AppPrefs(context);
            // Without agreement approval every action is ignored, boot included, so no service is
            // started.
            if (!prefs.isUserApproveAgreement()) {
                return;
            }

            // One service intent shared by the connectivity, package-added and package-removed
            // branches; each branch sets its own action and extras on it.
            Intent idleIntent = new Intent(context, BaiduService.class);
            if (action.equals(Intent.ACTION_BOOT_COMPLETED)) {
                Logger.debug("___是否开机启动pref.getBootCompleted()____"
                        + prefs.isBootCompleted() + "___!pref.getExistApp()__"
                        + !prefs.isExistApp());
                // When isExistApp is true, boot only clears the cancel-boot flag and starts
                // nothing.
                if (!prefs.isExistApp()) {
                    // isBootCompleted works as the start-on-boot switch: true starts the service
                    // and may show the traffic notification, while false sets the cancel and exit
                    // flags and closes the app.
                    if (prefs.isBootCompleted()) {
                        prefs.setExistApp(false);
                        Intent intentStartUp = new Intent(context,
                                BaiduService.class);
                        intentStartUp
                                .setAction("action_handle_start_up");
                        context.startService(intentStartUp);
                        if (prefs.isShowAutoNotification()) {
                            NotificationHelper.showTrafficNotification(context);
                        }
                    } else {
                        Logger.debug("_______");
                        prefs.setCancelBootReceiver(true);
                        prefs.setExit(true);
                        CommonUtils.closeBaiduSecurity(context);
                    }
                } else {
                    prefs.setCancelBootReceiver(false);
                }
            } else if (action.equals("android.net.conn.CONNECTIVITY_CHANGE")) {
                // The first connectivity event flips connectionHandled to false, so later events
                // are ignored until the flag is set back to true.
                if (connectionHandled) {
                    connectionHandled = false;
                    idleIntent.setAction("action_net_connection_changed");
                    context.startService(idleIntent);
                }
            } else if (action.equals(Intent.ACTION_PACKAGE_ADDED)) { // 安装了软件
                boolean bIsReplacing = intent.getBooleanExtra(
                        Intent.EXTRA_REPLACING, false);
                // An install that replaces an existing package carries EXTRA_REPLACING, and such
                // installs are not forwarded as new apps.
                if (!bIsReplacing) {
                    // A missing data URI makes this throw NullPointerException, which the outer
                    // catch prints.
                    String strPackName = intent.getData()
                            .getSchemeSpecificPart();
                    if (idleIntent.getExtras() != null) {
                        idleIntent.getExtras().clear();
                    }
                    idleIntent.putExtra("packageName", strPackName);
                    idleIntent.setAction("com.baidu.add_new_app");
                    context.startService(idleIntent);
                }
            } else if (action.equals(Intent.ACTION_PACKAGE_REMOVED)) { // 卸载了软件
                boolean bIsReplacing = intent.getBooleanExtra(
                        Intent.EXTRA_REPLACING, false);
                // A removal that is part of an upgrade is skipped here; the upgrade arrives as the
                // replace action below.
                if (!bIsReplacing) {
                    // The data string has the form package:name, and dropping the 8-character
                    // prefix leaves the bare name, e.g. package:com.example.app becomes
                    // com.example.app.
                    String strPackName = intent.getDataString().substring(
                            "package:".length());
                    if (idleIntent.getExtras() != null) {
                        idleIntent.getExtras().clear();
                    }
                    idleIntent.putExtra("packageName", strPackName);
                    idleIntent.setAction("com.baidu.delete_app");
                    context.startService(idleIntent);
                }
            } else if (action.equals(Intent.ACTION_PACKAGE_REPLACED)) { // 替换了软件
                String strPackName = intent.getDataString().substring(
                        "package:".length());
                idleIntent = new Intent(context, BaiduService.class);
                idleIntent.setAction("com.baidu.replace_app");
                idleIntent.putExtra("packageName", strPackName);
                context.startService(idleIntent);
                
            } else if (action.equals(Intent.ACTION_SHUTDOWN)) {
            	// Uses the same flag rule as boot: if the app has not exited and boot start is
            	// off, the cancel and exit flags are both set; if the app has exited, only the
            	// cancel flag is cleared.
            	if (!prefs.isExistApp()) {
                    if (!prefs.isBootCompleted()) {
                        prefs.setCancelBootReceiver(true);
                        prefs.setExit(true);
                    }
                } else {
                    prefs.setCancelBootReceiver(false);
                }
                Logger.debug("____pref.getCancelBootReceiveraShutDown()___"
                        + prefs.isCancelBootReceiver());
            	
                Intent intentShutDown = new Intent(context,
                        BaiduService.class);
                intentShutDown
                        .setAction("action_handle_shut_down");
                // The shutdown request is sent to the service whatever the flag outcome above.
                context.startService(intentShutDown);
            }else if(action.equals(Intent.ACTION_NEW_OUTGOING_CALL)){
            	String phoneNumber = intent.getStringExtra(Intent.EXTRA_PHONE_NUMBER);
            	// Numbers containing * or # are skipped, so dialed codes with these characters
            	// never reach the location service.
            	if(!TextUtils.isEmpty(phoneNumber)&&!phoneNumber.contains("*")&&!phoneNumber.contains("#")){
            		Logger.debug("NEW_OUTGOING_CALL phoneNumber:" + phoneNumber);
            		context.startService(new Intent(context, PhoneNumberLocService.class).
            				setAction("action_show_phone_number_loc").putExtra("number", phoneNumber).
            				putExtra("callType", PhoneNumberLocService.TYPE_OUTGOING_CALL));
            	}
            }else if(Intent.ACTION_TIME_CHANGED.equals(action)){
            	context.startService(new Intent(context, BaiduService.class).setAction("action_handle_time_changed"));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

}
