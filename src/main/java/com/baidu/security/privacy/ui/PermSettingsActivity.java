/*
 * Shows and edits the per-type permission values for one app, which is identified by the package
 * name and uid in the launching intent, along with a trusted-app checkbox and an uninstall button
 * that system apps don't get. permStates holds PermissionChangeEvent entries. scanPermTypes marks
 * which types are present, loadPermValues copies their values into the typeNValue fields, and
 * rebuildAdapterData turns flags and values into list rows for PermSettingsAdapter. Slow work is
 * posted as message codes to workHandler, which runs on a background HandlerThread. onResume uses
 * headerView and workHandler only after a full onCreate, and onDestroy releases the thread, the
 * receiver and the log database.
 */
package com.baidu.security.privacy.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.Process;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.security.R;
import com.baidu.security.database.BehaviorDatabase;
import com.baidu.security.privacy.controler.PermLogDatabase;
import com.baidu.security.privacy.controler.PermissionChangeEvent;
import com.baidu.security.privacy.controler.PrivacyController;
import com.baidu.security.privacy.view.TrustDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PermSettingsActivity extends Activity implements View.OnClickListener {
    /**
     * Stores the value in the matching typeNValue field so the next rebuildAdapterData shows it,
     * then posts the change to the worker thread. A type outside 0..7 updates no field but is
     * still posted.
     */
    static void setPermValue(PermSettingsActivity activity, int permType, int value) {
        PermissionChangeEvent permChange = new PermissionChangeEvent(permType, activity.uid,
                activity.packageName, value);
        switch (permType) {
            case 0:
                activity.type0Value = value;
                break;
            case 1:
                activity.type1Value = value;
                break;
            case 2:
                activity.type2Value = value;
                break;
            case 3:
                activity.type3Value = value;
                break;
            case 4:
                activity.type4Value = value;
                break;
            case 5:
                activity.type5Value = value;
                break;
            case 6:
                activity.type6Value = value;
                break;
            case 7:
                activity.type7Value = value;
                break;
            default:
                break;
        }
        // obtainMessage targets workHandler, so the event is handled on handlerThread's looper
        // rather than the calling thread.
        Message message = activity.workHandler.obtainMessage();
        message.what = MSG_SET_PERM_VALUE;
        message.obj = permChange;
        activity.workHandler.sendMessage(message);
    }

    /**
     * Sets the app to trusted through setTrusted(true).
     */
    static void confirmTrusted(PermSettingsActivity activity, boolean checked) {
        activity.setTrusted(true);
    }

    /**
     * Broadcasts the state-change intent only when the flag actually flips, so calling again with
     * the same value sends nothing. In every case it stores the flag, syncs the checkbox, passes
     * uid and flag to the controller, and re-derives the list rows from permStates.
     */
    final void setTrusted(boolean isTrusted) {
        if (trusted != isTrusted) {
            Intent intent = new Intent();
            intent.setAction("com.baidu.security.action.PERMISSION_STATE_CHANGED");
            // -1 is the same value PermissionApplications treats as "no type" for this extra key.
            intent.putExtra("action_perm_type", -1);
            sendBroadcast(intent);
        }
        trusted = isTrusted;
        trustedCheckBox.setChecked(trusted);
        permController.startBooleanAction(uid, isTrusted);
        loadPermValues();
        rebuildAdapterData();
    }

    final void finishWithTransition() {
        finish();
        // Must follow finish() directly for the slide animation to replace the default exit
        // transition.
        overridePendingTransition(R.anim.enter_left_anim, R.anim.exit_left_anim);
    }

    final void requestReload() {
        // Only queues the request, so results arrive later on the worker thread.
        workHandler.sendEmptyMessage(MSG_RELOAD_PERMISSIONS);
    }

    /**
     * Sets a presence flag for each type 0..7 found in permStates and ignores other types. Flags
     * are never reset here, so once a flag is true it stays true.
     */
    final void scanPermTypes() {
        if (permStates != null) {
            for (int permIndex = 0; permIndex < permStates.size(); permIndex++) {
                if (0 == ((PermissionChangeEvent) permStates
                        .get(permIndex)).getPermType()) {
                    hasPermType0 = true;
                } else if (1 == ((PermissionChangeEvent) permStates
                        .get(permIndex)).getPermType()) {
                    hasPermType1 = true;
                } else if (4 == ((PermissionChangeEvent) permStates
                        .get(permIndex)).getPermType()) {
                    hasPermType4 = true;
                } else if (2 == ((PermissionChangeEvent) permStates
                        .get(permIndex)).getPermType()) {
                    hasPermType2 = true;
                } else if (3 == ((PermissionChangeEvent) permStates
                        .get(permIndex)).getPermType()) {
                    hasPermType3 = true;
                } else if (5 == ((PermissionChangeEvent) permStates
                        .get(permIndex)).getPermType()) {
                    hasPermType5 = true;
                } else if (6 == ((PermissionChangeEvent) permStates
                        .get(permIndex)).getPermType()) {
                    hasPermType6 = true;
                } else if (7 == ((PermissionChangeEvent) permStates
                        .get(permIndex)).getPermType()) {
                    hasPermType7 = true;
                }
            }
        }
    }

    /**
     * Copies each event's value into its type's field. If a type appears twice, the later entry
     * wins, and types that are absent keep their earlier value (initially 3).
     */
    final void loadPermValues() {
        if (permStates != null) {
            for (int permIndex = 0; permIndex < permStates.size(); permIndex++) {
                PermissionChangeEvent permChange = (PermissionChangeEvent) permStates.get(permIndex);
                switch (permChange.getPermType()) {
                    case 1:
                        type1Value = permChange.getValue();
                        break;
                    case 0:
                        type0Value = permChange.getValue();
                        break;
                    case 2:
                        type2Value = permChange.getValue();
                        break;
                    case 3:
                        type3Value = permChange.getValue();
                        break;
                    case 4:
                        type4Value = permChange.getValue();
                        break;
                    case 5:
                        type5Value = permChange.getValue();
                        break;
                    case 6:
                        type6Value = permChange.getValue();
                        break;
                    case 7:
                        type7Value = permChange.getValue();
                        break;
                    default:
                        break;
                }
            }
        }
    }

    // Each row maps key 0 to a permission type or section header id, and key 1 to its control value.
    final void rebuildAdapterData() {
        // Rows are refilled in a fixed order: the HEADER_NAME header, types 0 and 1, the DATA_NAME
        // header, then types 4, 2, 3, 5, 6, 7. A header appears only if one of its types is
        // present. Example: with only types 1 and 3 present, the rows are {0=99},
        // {0=1,1=type1Value}, {0=100}, {0=3,1=type3Value}.
        adapterData.clear();
        if ((hasPermType0) || (hasPermType1)) {
            HashMap hashMap = new HashMap();
            hashMap.put(0, Integer.valueOf(HEADER_NAME));
            adapterData.add(hashMap);
        }
        if (hasPermType0) {
            HashMap hashMap = new HashMap();
            hashMap.put(0, Integer.valueOf(0));
            hashMap.put(1, Integer.valueOf(type0Value));
            adapterData.add(hashMap);
        }
        if (hasPermType1) {
            HashMap hashMap = new HashMap();
            hashMap.put(0, Integer.valueOf(1));
            hashMap.put(1, Integer.valueOf(type1Value));
            adapterData.add(hashMap);
        }
        if ((hasPermType4) || (hasPermType2) || (hasPermType3) || (hasPermType5) || (hasPermType6)
                || (hasPermType7)) {
            HashMap hashMap = new HashMap();
            hashMap.put(0, Integer.valueOf(DATA_NAME));
            adapterData.add(hashMap);
        }
        if (hasPermType4) {
            HashMap hashMap = new HashMap();
            hashMap.put(0, Integer.valueOf(4));
            hashMap.put(1, Integer.valueOf(type4Value));
            adapterData.add(hashMap);
        }
        if (hasPermType2) {
            HashMap hashMap = new HashMap();
            hashMap.put(0, Integer.valueOf(2));
            hashMap.put(1, Integer.valueOf(type2Value));
            adapterData.add(hashMap);
        }
        if (hasPermType3) {
            HashMap hashMap = new HashMap();
            hashMap.put(0, Integer.valueOf(3));
            hashMap.put(1, Integer.valueOf(type3Value));
            adapterData.add(hashMap);
        }
        if (hasPermType5) {
            HashMap hashMap = new HashMap();
            hashMap.put(0, Integer.valueOf(5));
            hashMap.put(1, Integer.valueOf(type5Value));
            adapterData.add(hashMap);
        }
        if (hasPermType6) {
            HashMap hashMap = new HashMap();
            hashMap.put(0, Integer.valueOf(6));
            hashMap.put(1, Integer.valueOf(type6Value));
            adapterData.add(hashMap);
        }
        if (hasPermType7) {
            HashMap hashMap = new HashMap();
            hashMap.put(0, Integer.valueOf(7));
            hashMap.put(1, Integer.valueOf(type7Value));
            adapterData.add(hashMap);
        }
        // Without this the ListView keeps drawing the old rows.
        adapter.notifyDataSetChanged();
    }

    /**
     * The reload is posted asynchronously, so the rebuild that follows uses permStates as it
     * stands now, not the result of that reload.
     */
    static void reloadAll(PermSettingsActivity activity) {
        activity.requestReload();
        activity.scanPermTypes();
        activity.loadPermValues();
        activity.rebuildAdapterData();
        activity.trustedCheckBox.setChecked(activity.trusted);
    }

    @Override
    public void onBackPressed() {
        finishWithTransition();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.trusted_app_cbox: {
                if (((CheckBox) view).isChecked()) {
                    showDialog(DIALOG_TRUSTED);
                } else {
                    setTrusted(false);
                }
                break;
            }
            case R.id.uninstall_button: {
                // Logs a behavior event with the package name, but only when the app info was
                // resolved.
                if (appInfo != null) {
                    BehaviorDatabase.getInstance(PermSettingsActivity.this).sendAppInfo("3003003", appInfo.packageName);
                }
                // ACTION_DELETE with a "package:" URI starts the system uninstall screen for this
                // package.
                Uri packageUri = Uri.parse("package:" + packageName);
                Intent uninstallIntent = new Intent(Intent.ACTION_DELETE, packageUri);
                uninstallIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(uninstallIntent);
                break;
            }
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The custom title must be requested before setContentView, and its layout set afterward
        // with setFeatureInt.
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(com.baidu.security.R.layout.app_details);
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, com.baidu.security.R.layout.privacy_title);
        packageManager = getPackageManager();
        permController = PrivacyController.getInstance(this);
        trustEnabled = permController.isEngineAvailable();
        packageName = getIntent().getStringExtra("PACKAGE_NAME_KEY");
        uid = getIntent().getIntExtra("PACKAGE_UID_KEY", -1);
        // -1 means the uid extra was missing. Returning here leaves views, handler, receiver and
        // database null, which is why onResume and onDestroy check for null.
        if (uid == -1) {
            return;
        } else {
            try {
                appInfo = packageManager.getApplicationInfo(this.packageName, 0);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            // finish() does not stop this method, so the setup below still runs with appInfo null
            // and every later use checks it.
            if (appInfo == null) {
                finish();
            }
            String title = this.packageName;
            // Uses the app label as the title and falls back to the package name when the label
            // string is null.
            if ((appInfo != null) && ((title = appInfo.loadLabel(getPackageManager()).toString()) == null)) {
                title = this.packageName;
            }
            TextView titleTv = (TextView) findViewById(R.id.left_title_text);
            titleTv.setText(title == null ? "" : title);
            LinearLayout backArea = (LinearLayout) findViewById(R.id.back_area);
            backArea.setOnClickListener(new ActivityBackListener(this));
            adapterData = new ArrayList();
            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated without a parent because it is added as the list header, not attached to a
            // layout.
            headerView = inflater.inflate(R.layout.trust_app_ctrl, null, false);
            permissionsList = (ListView) findViewById(R.id.permissions_list);
            permissionsList.addHeaderView(headerView);
            adapter = new PermSettingsAdapter(this, (byte) 0);
            adapter.setActivity(this);
            permissionsList.setAdapter(adapter);
            uninstallLayout = (LinearLayout) findViewById(R.id.uninstall_layout);
            dividerView = (ImageView) findViewById(R.id.divider_linearlayout);
            // For system apps, the uninstall area and divider are hidden by setting their height
            // to 0. uninstallButton then stays null and never gets a click listener.
            if (appInfo != null && (appInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
                ViewGroup.LayoutParams params = uninstallLayout.getLayoutParams();
                params.height = 0;
                uninstallLayout.setLayoutParams(params);
                ViewGroup.LayoutParams dividerParams = dividerView.getLayoutParams();
                dividerParams.height = 0;
                dividerView.setLayoutParams(dividerParams);
            } else {
                uninstallButton = (Button) findViewById(R.id.uninstall_button);
                uninstallButton.setOnClickListener(this);
            }
            scanPermTypes();
            // getLooper() waits until the started thread has prepared its looper, so workHandler
            // is bound to the background thread.
            handlerThread = new HandlerThread("PermSettingsActivity.Loader", Process.THREAD_PRIORITY_BACKGROUND);
            handlerThread.start();
            workHandler = new PermSettingsHandler(this, handlerThread.getLooper());
            appsStateReceiver = new AppsStateChangedReceiver();
            appsStateReceiver.setListener(new AppsChangeListener(this));
            appsStateReceiver.register(this);
            // Opened here and closed in onDestroy, once its expired entries have been deleted.
            loader = new PermLogDatabase(this);
            loader.open();
            loader.deleteExpired();
        }
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog = null;
        switch (id) {
            case DIALOG_TRUSTED: {
                TrustDialog trustDialog = new TrustDialog(this);
                // TYPE_SYSTEM_ALERT puts the dialog in a system alert window, which needs the
                // system alert window permission.
                trustDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
                String dialogAppName = this.packageName;
                if (appInfo != null) {
                    // The dialog shows the app label when app info is available, and the package
                    // name otherwise.
                    dialogAppName = appInfo.loadLabel(getPackageManager()).toString();
                }
                trustDialog.setAppName(dialogAppName == null ? "" : dialogAppName);
                trustDialog.setOnCancelListener(new DialogCancelListener(this));
                trustDialog.setOnClickListener(new DialogActionListener(this, trustDialog));
                dialog = trustDialog;
                break;
            }
            default:
                dialog = super.onCreateDialog(id);
                break;
        }
        return dialog;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (handlerThread != null) {
            // Quitting the looper ends the background thread and drops any messages still queued.
            handlerThread.quit();
        }
        if (appsStateReceiver != null) {
            appsStateReceiver.unregister();
        }
        if ((loader != null) && (loader.isReady())) {
            loader.close();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        trustEnabled = permController.isEngineAvailable();
        if (headerView != null) {
            headerView.setEnabled(trustEnabled);
            if (appInfo != null && (appInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
                TextView trustTextView = (TextView) headerView.findViewById(R.id.trust_tv_id);
                trustTextView.setText(getString(R.string.trust_this_app) + getString(R.string.system_app));
            }
            requestReload();
            trustedCheckBox = (CheckBox) headerView.findViewById(R.id.trusted_app_cbox);
            trustedCheckBox.setOnClickListener(this);
            trustedCheckBox.setEnabled(trustEnabled);
            trustedCheckBox.setChecked(trusted);
            // The message is posted while loadLock is held, so a worker that takes the same lock
            // to notify cannot do so before wait() starts. wait(1000) blocks the UI thread for at
            // most one second.
            synchronized (loadLock) {
                workHandler.sendEmptyMessage(MSG_RELOAD_PERMISSIONS_EXTERNAL);
                try {
                    loadLock.wait(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Header row ids sit outside 0..7, so they cannot be confused with permission type ids in a
     * row's key 0.
     */
    private final static int DATA_NAME = 100;
    private final static int HEADER_NAME = 99;
    private final static int DIALOG_TRUSTED = 1;
    /**
     * What workHandler dispatches on; setPermValue uses MSG_SET_PERM_VALUE and the reload paths
     * use the other two.
     */
    private final static int MSG_RELOAD_PERMISSIONS = 1;
    private final static int MSG_RELOAD_PERMISSIONS_EXTERNAL = 2;
    private final static int MSG_SET_PERM_VALUE = 4;
    private Button uninstallButton;
    private LinearLayout uninstallLayout;
    private ListView permissionsList;
    private View headerView;
    private ImageView dividerView;
    boolean trusted;
    private PermSettingsAdapter adapter;
    private PackageManager packageManager;
    private HandlerThread handlerThread;
    private AppsStateChangedReceiver appsStateReceiver;
    String packageName;
    ApplicationInfo appInfo;
    Handler uiHandler;
    PermLogDatabase loader;
    PermSettingsHandler workHandler;
    CheckBox trustedCheckBox;
    boolean trustEnabled;
    /**
     * Static, so it is shared by all instances and reassigned by each onCreate.
     */
    static PrivacyController permController;
    Object loadLock = new Object();
    ArrayList adapterData;
    int uid;
    boolean hasPermType1 = false;
    boolean hasPermType0 = false;
    boolean hasPermType4 = false;
    boolean hasPermType3 = false;
    boolean hasPermType5 = false;
    boolean hasPermType2 = false;
    boolean hasPermType6 = false;
    boolean hasPermType7 = false;
    /**
     * Each value stays 3 until loadPermValues or setPermValue sets it.
     */
    int type0Value = 3;
    int type1Value = 3;
    int type2Value = 3;
    int type3Value = 3;
    int type4Value = 3;
    int type5Value = 3;
    int type6Value = 3;
    int type7Value = 3;
    Object stateLock = new Object();
    /**
     * Raw list whose elements are cast to PermissionChangeEvent wherever they are read.
     */
    List permStates = new ArrayList();
    {
        // Runs before the constructor body, so uiHandler exists before any lifecycle callback.
        uiHandler = new UiHandler(this);
    }
}
