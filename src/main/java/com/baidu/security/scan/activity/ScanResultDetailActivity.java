/*
 * Shows one scan entry in detail and lets the user uninstall, ignore or replace it. onCreate only
 * queues this activity with ScanManager. When onTaskDone runs, the package_name and risk_type
 * extras select the entry, the views are looked up and wired, and ScanDetailLoadTask (installed
 * apps) or ScanDetailPopulateTask (others) is started. showDetails then fills the screen from
 * scanResult and virusMap. Button clicks act on scanResult and close the screen with a left slide.
 */
package com.baidu.security.scan.activity;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.baidu.security.R;
import com.baidu.security.base.TitleBaseActivity;
import com.baidu.security.base.TitleConfig;
import com.baidu.security.common.ConfirmDialog;
import com.baidu.security.common.DialogUtils;
import com.baidu.security.common.LoadingDialog;
import com.baidu.security.common.CommonUtils;
import com.baidu.security.database.FakewareDatabase;
import com.baidu.security.prefs.AppPrefs;
import com.baidu.security.scan.ScanItem;
import com.baidu.security.scan.ScanManager;
import com.baidu.security.scan.TaskCallback;

import java.io.File;
import java.util.List;
import java.util.Map;

public class ScanResultDetailActivity extends TitleBaseActivity implements TaskCallback {
    
    private String packageName;
    /**
     * Null when no entry matched; every button path checks it before use.
     */
    ScanItem scanResult;
    ImageView iconView;
    TextView nameText;
    TextView sizeText;
    TextView versionText;
    TextView riskText;
    TextView suggestText;
    TextView virusListTitle;
    Button uninstallButton;
    Button replaceButton;
    Button ignoreButton;
    LinearLayout detailList;
    ScrollView contentScroll;
    /**
     * Created in onTaskDone with a ScanCancelListener; onDestroy dismisses it only while it is
     * still showing.
     */
    LoadingDialog loadingDialog;
    /**
     * Untyped map: keys and values are cast to CharSequence when listed, and it must be filled
     * before showDetails runs for any risk type other than 16.
     */
    Map virusMap;
     
    /* (non-Javadoc)
     * @see com.baidu.security.base.TitleBaseActivity#configureTitle(com.baidu.security.base.TitleConfig)
     */
    @Override
    protected final void configureTitle(TitleConfig titleConfig) {
	setContentView(R.layout.scan_result_details);
	titleConfig.titleMode=2;
	titleConfig.rightMode=3;
	titleConfig.title = getResources().getString(R.string.app_detail);
    }
    
    /* (non-Javadoc)
     * @see com.baidu.security.base.TitleBaseActivity#onBackClicked()
     */
    @Override
    public final void onBackClicked() {
        super.onBackClicked();
    }
    
    /* (non-Javadoc)
     * @see com.baidu.security.base.TitleBaseActivity#onClick(android.view.View)
     */
    @Override
    public void onClick(View v) {
	// The base handler runs first for every click, then the id picks the action.
	super.onClick(v);
	switch(v.getId()) {
	    case R.id.back_layout:
                // The title back area explicitly relaunches ScanActivity before finishing, unlike
                // the back key, which only finishes.
                Intent backIntent = new Intent(ScanResultDetailActivity.this,ScanActivity.class);
	    	startActivity(backIntent);
		finish();
                overridePendingTransition(R.anim.enter_left_anim, R.anim.exit_left_anim);
		break;
	    case R.id.details_uninstall:
		if(scanResult!=null)
		{
			// confirmed is cleared only for an entry that has a package and is installed;
			// markHandled runs whenever scanResult exists.
			if(scanResult.appInfo.hasPackage && scanResult.appInfo.installed)
			scanResult.appInfo.confirmed = false;
		scanResult.markHandled(ScanResultDetailActivity.this);
		}
		finish();
                overridePendingTransition(R.anim.enter_left_anim, R.anim.exit_left_anim);
		break;
	    case R.id.details_ignore:
		if(scanResult!=null)
		{
			// An entry that is already ignored is un-ignored at once. Otherwise the confirmation
			// dialog appears only while isEverShowIgnoreDialog is false, and the prefs object is
			// handed to its listener.
			if(scanResult.ignored)
			{
				applyIgnore(false);
			}
			else
			{
				AppPrefs adReminderFile = new AppPrefs(this);
				if(adReminderFile.isEverShowIgnoreDialog())
				{
					applyIgnore(true);
				}
				else
				{
					ConfirmDialog dialog = DialogUtils.createConfirmDialog(this, 
							getString(R.string.ignore_dialog_title), 
							getString(R.string.ignore_dialog_description), 
							getString(R.string.scan_dialog_ok), new ScanConfirmListener(this,adReminderFile));
					dialog.showIfNeeded(true);
				}
			}
		}
                break;
	    case R.id.details_replace:
		// onDetached is called on the entry, and the screen closes whether or not an entry exists.
		if(scanResult!=null)
		scanResult.onDetached(ScanResultDetailActivity.this);
		finish();
                overridePendingTransition(R.anim.enter_left_anim, R.anim.exit_left_anim);
		break;
	}
    }
    
    // Fills the header and the detail list once the entry has been loaded
    void showDetails() {
	contentScroll.setVisibility(View.VISIBLE);
	PackageInfo info = CommonUtils.getPackageInfo2(this, scanResult.appInfo.packageName);
	nameText.setText(info.applicationInfo.loadLabel(getPackageManager()));
	sizeText.setText(getString(R.string.size)
		+ CommonUtils.formatTraffic(this, new File(scanResult.appInfo.filePath).length()));
	// An empty version hides the row; a literal "null" string keeps the row visible with only the
	// version label.
	if (TextUtils.isEmpty(scanResult.appInfo.versionName)) {
	    versionText.setVisibility(View.GONE);
	} else {
	    versionText.setText(new StringBuilder().append(getString(R.string.version))
		    .append(!TextUtils.isEmpty(scanResult.appInfo.versionName) && !scanResult.appInfo.versionName.equals("null") ? scanResult.appInfo.versionName : "")
		    .toString());
	    versionText.setVisibility(View.VISIBLE);
	}
	// Replace is hidden by default, and only case 16 shows it again.
	replaceButton.setVisibility(View.GONE);
	// Each listed risk type sets the label, the suggestion and which buttons show; 8 and 128 hide
	// ignore, and only 2 recolors the label. Any other value leaves these views as they were.
	switch (scanResult.riskType) {
	    case 2:
		riskText.setText(getResources().getString(R.string.low_risk));
		suggestText.setText(R.string.suggest_lowrisk);
		riskText.setTextColor(Color.parseColor("#ff6009"));
		ignoreButton.setVisibility(View.VISIBLE);
		uninstallButton.setVisibility(View.VISIBLE);
		break;
	    case 4:
		riskText.setText(getResources().getString(R.string.high_risk_app));
		suggestText.setText(R.string.suggest_highrisk);
		ignoreButton.setVisibility(View.VISIBLE);
		uninstallButton.setVisibility(View.VISIBLE);
		virusListTitle.setText(R.string.risk_list_title);
		break;
	    case 8:
		riskText.setText(getResources().getString(R.string.malware));
		suggestText.setText(R.string.suggest_malware);
		ignoreButton.setVisibility(View.GONE);
		uninstallButton.setVisibility(View.VISIBLE);
		virusListTitle.setText(R.string.virus_list_title);
		break;
	    case 16:
		riskText.setText(getResources().getString(R.string.fake_ebank_detail));
		suggestText.setText(R.string.suggest_replace);
		ignoreButton.setVisibility(View.VISIBLE);
		replaceButton.setVisibility(View.VISIBLE);
		uninstallButton.setVisibility(View.VISIBLE);
		virusListTitle.setText(R.string.risk_list_title);
		break;
	    case 128:
		riskText.setText(getResources().getString(R.string.charge_app));
		suggestText.setText(R.string.suggest_malware);
		ignoreButton.setVisibility(View.GONE);
		uninstallButton.setVisibility(View.VISIBLE);
		virusListTitle.setText(R.string.virus_list_title);
		break;
	    default:
		break;
	}
	Drawable icon = CommonUtils.getAppIcon(this, scanResult.appInfo.packageName);
	// Falls back to the generic file drawable when no app icon is found.
	if (icon != null) {
	    iconView.setBackgroundDrawable(icon);
	} else {
	    iconView.setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_file));
	}
	LayoutInflater inflater = getLayoutInflater();
	// For every type but 16, one row is inflated per virusMap entry in the map's iteration order,
	// and an empty description hides its text. Type 16 instead gets a single row whose description
	// comes from FakewareDatabase by the entry's label and stays unset when no name is found.
	if (scanResult.riskType != 16) {
	    for (Object item : virusMap.entrySet()) {
		Map.Entry entry = (Map.Entry) item;
		View itemView = inflater.inflate(R.layout.scan_result_detail_item, null);
		TextView nameView = (TextView) itemView.findViewById(R.id.scan_result_detail_virus_name);
		TextView descView = (TextView) itemView.findViewById(R.id.scan_result_detail_virus_des);
		nameView.setText((CharSequence) entry.getKey());
		descView.setText((CharSequence) entry.getValue());
		if (TextUtils.isEmpty((CharSequence) entry.getValue())) {
		    descView.setVisibility(View.GONE);
		}
		detailList.addView(itemView);
	    }
	} else {
	    View itemView = inflater.inflate(R.layout.scan_result_detail_item, null);
	    TextView nameView = (TextView) itemView.findViewById(R.id.scan_result_detail_virus_name);
	    TextView descView = (TextView) itemView.findViewById(R.id.scan_result_detail_virus_des);
	    nameView.setText(getResources().getString(R.string.fake_detail_description_title));
	    String name = FakewareDatabase.getInstance(this).getNameByPack(scanResult.label);
	    if (name != null) {
		descView.setText(getResources().getString(R.string.fake_detail_description, name));
	    }
	    detailList.addView(itemView);
	}
    }
    
    /**
     * Used both to set and to clear the flag; the screen closes after the entry is updated.
     */
    void applyIgnore(boolean ignored){
    	scanResult.ignore(this, ignored);
    	finish();
    	overridePendingTransition(R.anim.enter_left_anim, R.anim.exit_left_anim);
    }
    /* (non-Javadoc)
     * @see com.baidu.security.base.TitleBaseActivity#onCreate()
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ScanManager scanManager = ScanManager.getInstance(this);
        // Views are not bound here; onTaskDone does that once ScanManager calls back.
        scanManager.queueCallback(this);
    }
    
    /* (non-Javadoc)
	 * @see com.baidu.security.base.TitleBaseActivity#onDestroy()
	 */
	@Override
	protected void onDestroy() {
	    // Dismissing a dialog still on screen keeps its window from outliving the activity.
	    if(loadingDialog != null && loadingDialog.isShowing())
		loadingDialog.dismiss();
	    super.onDestroy();
	}
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
	boolean result = false;
	// Back finishes with the left slide and returns true, so the base class does not also handle
	// it.
	switch(keyCode){
	case KeyEvent.KEYCODE_BACK:
	    finish();
	    overridePendingTransition(R.anim.enter_left_anim, R.anim.exit_left_anim);
	    result = true;
	    break;
	default:
	    result = super.onKeyDown(keyCode, event);
	}
	return result;
    }
    
    // Called once the scan results are loaded
    @Override
    public final void onTaskDone(){
    	
    	// With a package but no risk_type (default -1) the screen closes. With no package, index
    	// is ignored and the first entry found for type 0 under the priority list is shown.
    	packageName = getIntent().getStringExtra("package_name");
    	int index = getIntent().getIntExtra("risk_type",-1);
    	if(packageName!=null&&index<0){
    		finish();
    	}else{
    		ScanManager manager = ScanManager.getInstance(ScanResultDetailActivity.this);
    		if(packageName==null)
    			scanResult = manager.findEntryByType(0 , ScanManager.SCAN_MODE_PRIORITIES, true, false, true);
    		else{
    			// Only the first match is used; an empty list leaves scanResult null.
    			List selects = manager.findEntriesByPackage(packageName, new Integer[]{index}, false, false, true);
    			if(selects.size()>0){
    				scanResult = (ScanItem) selects.get(0);
    			}
    		}
    		// Views are looked up only when an entry exists, so with none they stay null and no
    		// load task starts.
    		if(scanResult!=null){
    		iconView = (ImageView)findViewById(R.id.iv_left_icon);
    		nameText = (TextView)findViewById(R.id.tv_top);
    		sizeText = (TextView)findViewById(R.id.tv_size);
    		versionText = (TextView)findViewById(R.id.tv_version);
    		riskText = (TextView)findViewById(R.id.tv_below);
    		uninstallButton = (Button)findViewById(R.id.details_uninstall);
    		detailList = (LinearLayout)findViewById(R.id.ad_analysis_details_list);
    		suggestText = (TextView)findViewById(R.id.suggest_content);
    		ignoreButton = (Button)findViewById(R.id.details_ignore);
    		replaceButton = (Button)findViewById(R.id.details_replace);
    		// The label shows the opposite of the current ignored state, matching the toggle in
    		// onClick.
    		ignoreButton.setText((scanResult.ignored?R.string.cancel_ignore:R.string.ignore));
    		
    		virusListTitle = (TextView)findViewById(R.id.virus_list_title);
    		loadingDialog = DialogUtils.createLoadingDialog(this, null, getString(R.string.loading), new ScanCancelListener(ScanResultDetailActivity.this));
    		
    		uninstallButton.setOnClickListener(this);
    		ignoreButton.setOnClickListener(this);
    		replaceButton.setOnClickListener(this);
    		contentScroll = (ScrollView) findViewById(R.id.scan_result_details_content_layout);
    		}
    		if(scanResult!=null){
    		// Installed apps go through ScanDetailLoadTask and the rest through
    		// ScanDetailPopulateTask; both receive this activity.
    		if(scanResult.appInfo.installed)
    		    new ScanDetailLoadTask(this).execute(new Void[0]);
    		else
    		    new ScanDetailPopulateTask(this).execute(new Void[0]);
    		}
    		// RESULT_OK is set even when no entry was found.
    		setResult(RESULT_OK);
    	}
    }
}
