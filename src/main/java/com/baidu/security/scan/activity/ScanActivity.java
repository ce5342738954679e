/*
 * Hosts the scan screen and switches among three panel objects (a menu, a scanning controller and
 * a result panel), holding the active one in currentState. Every switch first calls onScanStart on
 * the outgoing state, builds the incoming one on first use, stores it in currentState and then
 * calls its onFinish. Pause, resume, stop, click and key events are forwarded to whichever state
 * is current. Launch extras pick the first state: StartScan goes straight to scanning,
 * LookupResult waits for ScanManager to call onTaskDone, and anything else shows the menu.
 */
package com.baidu.security.scan.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;

import com.baidu.security.R;
import com.baidu.security.base.TitleBaseActivity;
import com.baidu.security.base.TitleConfig;
import com.baidu.security.common.ConfirmDialog;
import com.baidu.security.common.DialogUtils;
import com.baidu.security.common.Logger;
import com.baidu.security.prefs.AppPrefs;
import com.baidu.security.scan.ScanManager;
import com.baidu.security.scan.TaskCallback;
import com.baidu.security.speedup.view.MyProgressBar;

public class ScanActivity extends TitleBaseActivity implements TaskCallback {
    
    /**
     * Static, so one value is shared by every instance of this screen and is readable from other
     * classes.
     */
    public static boolean isScanning = false;
    
    AppPrefs settings;
    
    /**
     * 3,600,000 ms is one hour; the next two lines derive one day as 86,400,000 ms and five days
     * as 432,000,000 ms.
     */
    static long ONE_HOUR_MILLIS = 3600000L;
    static long ONE_DAY_MILLIS = ONE_HOUR_MILLIS * 24;
    static long FIVE_DAYS_MILLIS = ONE_DAY_MILLIS * 5;
    
    /**
     * When true, the right title button opens the cancel dialog instead of settings, and a
     * LookupResult intent arriving through onNewIntent is not queued.
     */
    public static boolean isTimingScanOn = false;
    
    ConfirmDialog dialog;
    
    /**
     * Each panel is created on first use and kept, so returning to a state reuses the same object.
     */
    private ScanStateCallback menuState;
    private ScanResultPanel resultState;
    private ScanActivityController scanningState;
    
    /**
     * Receives lifecycle, click and key events; it stays null while a LookupResult launch waits
     * for onTaskDone.
     */
    private ScanStateCallback currentState;
    
    ImageView scanImage;
    ScanManager scanManager;
    MyProgressBar progressBar;
    ImageView statusImage;
    Long lastScanTime;
    int scanProgress;
    public boolean resultShown = false;
    Handler handler = new Handler();
    boolean scanCancelled = false;
    
    /**
     * Kept as a field so the same instance can be passed to unregisterListener in onDestroy.
     */
    SharedPreferences.OnSharedPreferenceChangeListener prefListener = new ScanPreferenceListener(this);
    
    /**
     * True only between onResume and onPause, so other code can tell whether the screen is in the
     * foreground.
     */
    public boolean resumed6 = false;
    int lookupType;
    
    @Override
    protected final void configureTitle(TitleConfig titleConfig) {
	titleConfig.titleMode = 2;
	titleConfig.rightMode = 2;
	Logger.debug("ScanMenuActivity 55");
	setContentView(R.layout.scan_menu_layout);
	Logger.debug("ScanMenuActivity 58");
	titleConfig.title = getResources().getString(R.string.scan_title);
    }
    
    /**
     * onCreate and onNewIntent both pass 0 as the scan type.
     */
    void startScan(int scanType) {
	if (currentState != null) {
	    currentState.onScanStart();
	}
	if (scanningState == null) {
	    scanningState = new ScanActivityController(this);
	}
	// The type is set before onFinish, so the controller already has it when it becomes current.
	scanningState.setScanType(scanType);
	currentState = scanningState;
	currentState.onFinish();
    }
    
    // Called once the scan results are loaded
    @Override
    public final void onTaskDone() {
        // Exactly one active entry under the priority list jumps straight to the detail screen and
        // finishes this one; the result panel is still installed afterward.
        if (ScanManager.getInstance(this).countActive(ScanManager.SCAN_MODE_PRIORITIES, true, false, true) == 1) {
            startActivity(new Intent(this, ScanResultDetailActivity.class));
            overridePendingTransition(R.anim.enter_right_anim, R.anim.exit_right_anim);
            finish();
        }
        _showResult();
        resultShown = true;
    }
    
    /**
     * Follows the same switch sequence as startScan, with ScanLeftPanel as the incoming state.
     */
    final void _showMenu() {
        if (currentState != null) {
            currentState.onScanStart();
        }
        if (menuState == null) {
            menuState = new ScanLeftPanel(this);
        }
        currentState = menuState;
        currentState.onFinish();
    }
    
    /**
     * Follows the same switch sequence, with ScanResultPanel as the incoming state.
     */
    final void _showResult() {
        if (currentState != null) {
            currentState.onScanStart();
        }
        if (resultState == null) {
            resultState = new ScanResultPanel(this);
        }
        currentState = resultState;
        currentState.onFinish();
    }
    
    @Override
    protected final void onRightButtonClick(View v) {
	if (isTimingScanOn) {
	    showCancelDialog(1);
	}else{
	    Intent intent = new Intent(ScanActivity.this, ScanSettingActivity.class);
	    startActivity(intent);
	    overridePendingTransition(R.anim.enter_right_anim, R.anim.exit_right_anim);
	}
	// The base handler runs after either branch.
	super.onRightButtonClick(v);
    }
    
    @Override
    public void onClick(View view) {
        if (currentState != null) {
            currentState.onViewClicked(view);
        }
        // The current state sees every click first; a back_layout click is not passed to the base
        // class, so the state alone decides what back does.
        if (view.getId() != R.id.back_layout) {
            super.onClick(view);
        }
    }
    
    /**
     * The cancel-labelled button gets a ContinueScanListener and the ok-labelled button a
     * ScanDialogListener carrying type; onRightButtonClick passes 1.
     */
    void showCancelDialog(int type) {
	
	String closeTitle = getString(R.string.cancel_scan_dialog_title);
	String closeMsg = getString(R.string.cancel_scan_dialog_msg);
	String cancelText = getString(R.string.cancel_scan_dialog_cancel);
	String okText = getString(R.string.cancel_scan_dialog_ok);
	dialog = DialogUtils.createConfirmDialog(ScanActivity.this, closeTitle,
		closeMsg, cancelText, new ContinueScanListener(this), okText,
		new ScanDialogListener(this, type));
	dialog.showIfNeeded(true);
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	// settings has to exist by onDestroy, which unregisters prefListener from it.
	settings = new AppPrefs(this);
	scanImage = (ImageView) findViewById(R.id.scan_image);
	boolean lookupResult = getIntent().getBooleanExtra("LookupResult", false);
	if (getIntent().getBooleanExtra("StartScan", false)) {
	    startScan(0);
	} else if (lookupResult) {
	    // Progress and last scan time are cleared before queueing, and the screen has no current
	    // state until onTaskDone runs.
	    scanProgress = -1;
	    lastScanTime = null;
	    ScanManager.getInstance(this).queueCallback(this);
	} else {
	    _showMenu();
	}
    }
    
    @Override
    protected void onStop() {
	if (currentState != null) {
	    // On stop the current state receives onResume.
	    currentState.onResume();
	}
	super.onStop();
    }
    
    @Override
    protected void onNewIntent(Intent intent) {
	super.onNewIntent(intent);
	// setIntent makes the following getIntent calls read the new extras.
	setIntent(intent);
	boolean lookupResult = getIntent().getBooleanExtra("LookupResult", false);
	boolean startScan = getIntent().getBooleanExtra("StartScan", false);
	// Unlike onCreate there is no menu fallback: with neither extra set, the current state stays
	// as it is.
	if (startScan)
	    startScan(0);
	else if (lookupResult && !isTimingScanOn)
	    ScanManager.getInstance(this).queueCallback(this);
    }
    
    @Override
    protected void onDestroy() {
	// Every panel created so far gets onStart, not only the current one.
	if (menuState != null) {
	    menuState.onStart();
	}
	if (resultState != null) {
	    resultState.onStart();
	}
	if (scanningState != null) {
	    scanningState.onStart();
	}
	settings.unregisterListener(prefListener);
        super.onDestroy();
    }
    
    /* (non-Javadoc)
     * @see android.app.Activity#onResume()
     */
    @Override
    protected void onResume() {
	resumed6 = true;
	if (currentState != null) {
	    currentState.onShow();
	}
        super.onResume();
    }
    
    /* (non-Javadoc)
     * @see android.app.Activity#onSaveInstanceState(android.os.Bundle)
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }
    
    @Override
    protected void onPause() {
	resumed6 = false;
	if (currentState != null) {
	    currentState.onHide();
	}
        super.onPause();
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
	// A state whose onAction returns true consumes the key, and this method then returns false
	// without calling the base handler; otherwise the base class decides.
	boolean result = (currentState != null && currentState.onAction(keyCode)) ? false : 
	    super.onKeyDown(keyCode, event);
        return result;
    }
    
    // Suppress the options menu
    @Override
    public boolean onMenuOpened(int featureId, Menu menu){
	return false;
    }
    
}
