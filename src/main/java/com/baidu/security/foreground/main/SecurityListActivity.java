/*
 * Shows the feature list screen and routes taps on its entries to the backup, traffic, privacy, ad
 * detection, safe browsing and settings screens. onCreate binds the views and makes this activity
 * the click listener for each entry. It also registers a receiver whose broadcast leads to
 * access$600 and its start-engine dialog. onResume refreshes the backup status and traffic figures
 * and registers the handler with BackupMainActivity; onPause unregisters it. Every touch passes
 * through a GestureDetector first, and a rightward fling opens SecurityMainActivity and then
 * swallows touches until the next pause.
 */
package com.baidu.security.foreground.main;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.security.R;
import com.baidu.security.base.SecurityBaseActivity;
import com.baidu.security.common.CommonUtils;
import com.baidu.security.common.Logger;
import com.baidu.security.database.BehaviorDatabase;
import com.baidu.security.foreground.SettingActivity;
import com.baidu.security.foreground.addetrctor.AdDetectorActivtity;
import com.baidu.security.foreground.backup.BackupMainActivity;
import com.baidu.security.foreground.traffic.SimConfigManager;
import com.baidu.security.foreground.traffic.TrafficControlActivity;
import com.baidu.security.foreground.urlfilter.UrlFilterActivity;
import com.baidu.security.prefs.AppPrefs;
import com.baidu.security.privacy.controler.PrivacyController;
import com.baidu.security.privacy.ui.MainActivity;
import com.baidu.security.privacy.view.SwitchDialog;
import com.baidu.security.service.BaiduService;
import com.baidu.security.traffic.TrafficUtils;

/**
 * The activity is its own gesture listener and click listener, so both the detector built in
 * onCreate and every entry tap call back into the methods below.
 */
public class SecurityListActivity extends SecurityBaseActivity implements GestureDetector.OnGestureListener,
        View.OnClickListener {
    // Monitor RootPromptDlg broadcast
    private SecurityListActivity$RootPromptDlgReceiver rootPromptReceiver;

    private View securityListLayout;
    // RelativeLayout
    private RelativeLayout backupLayout, netTrafficLayout;
    private RelativeLayout privacyLayout;
    private RelativeLayout adDetectorLayout;
    private RelativeLayout safeBrowsingLayout;

    private TextView backupTooltip, backupLatestTime;
    private TextView netTrafficUse;
    private TextView netTrafficRemainderTooltip, netTrafficRemainder;

    /**
     * Fed every touch in dispatchTouchEvent before normal dispatch; of its callbacks, only onFling
     * acts.
     */
    private GestureDetector gestureDetector;

    private ImageView settingIcon;

    /**
     * Together with lastClickId, drops a repeat tap on the same view within 1000 ms. onResume sets
     * it back to 0, so the first tap after returning always passes.
     */
    private long lastClickTime = 0L;
    private int lastClickId = -1;

    /**
     * Given to BaiduService once in onCreate, and registered with BackupMainActivity only from
     * onResume to onPause.
     */
    private Handler handler = new SecurityListHandler(this);

    /**
     * Created in onCreate. It is read for the last backup time and the monthly traffic limit, and
     * written when the ad detector entry is opened.
     */
    private AppPrefs preferences;

    /**
     * 是否消费点击事件
     */
    boolean isDispatchTouchEvent = false;

    /**
     * Shows the start-engine dialog only when the privacy engine reports itself unavailable and
     * the device is rooted; otherwise it returns without showing anything. The left button gets a
     * PrivacyCallbackAdapter, and dismissing the dialog runs DismissStartServiceListener, both
     * bound to this activity.
     */
    static void access$600(SecurityListActivity activity, boolean fromReceiver) {
        // if the defense engine is not running while rooted
        if (!PrivacyController.getInstance(activity.getApplicationContext()).isEngineAvailable()
                && CommonUtils.isDeviceRooted()) {
            SwitchDialog confirmDialog = new SwitchDialog(activity, 1);
            confirmDialog.setTitleResource(R.string.main_start_engine_dlg_title);
            confirmDialog.setMessageResource(R.string.main_start_engine_dlg_content);

            confirmDialog.setLeftButton(R.string.main_start_engine_dlg_button, new PrivacyCallbackAdapter(activity));
            confirmDialog.setOnDismissListener(new DismissStartServiceListener(activity));

            confirmDialog.show();
        }
    }

    /**
     * Fills the backup row in two passes. First it shows the last backup time, or the
     * never-backed-up text when the stored time is 0. Then the status from
     * BackupMainActivity.refreshTitleViews overrides it: 1 gives the backup-ongoing text and 2 the
     * restore-ongoing text, both with a blank time. Any other status leaves the first pass as it
     * is.
     */
    final void updateActivityFlags() {
        long lastBackup = preferences.getLastBackupTime();
        if (lastBackup != 0L) {
            // Month and day are not zero-padded, while hours and minutes are.
            String time = CommonUtils.formatDateTime(lastBackup, "yyyy-M-d HH:mm");
            Logger.debug("Tobin SecurityMainActivity latestBackup time : " + time);
            backupTooltip.setText(getString(R.string.main_backup_tooltip));
            backupLatestTime.setText(time);
        } else {
            backupTooltip.setText(getString(R.string.main_backup_never));
            backupLatestTime.setText("");
        }

        int status = BackupMainActivity.refreshTitleViews();
        if (status == 1) {
            backupTooltip.setText(getString(R.string.main_backup_ongoing));
            backupLatestTime.setText("");
        } else {
            if (status == 2) {
                backupTooltip.setText(getString(R.string.main_restore_ongoing));
                backupLatestTime.setText("");
            }
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        Logger.debug("Tobin security list 298 dispatch touch event #@#@#@~!!!!!");
        gestureDetector.onTouchEvent(event);
        return isDispatchTouchEvent ? true : super.dispatchTouchEvent(event);
    }

    /**
     * Throttle example: if the backup row is tapped at 0 ms and again at 600 ms, the second tap is
     * dropped, but a tap on a different row at 600 ms passes. The time is stored after the switch,
     * so the 1000 ms window starts once startActivity has returned.
     */
    @Override
    public void onClick(View view) {
        int layoutId = view.getId();
        if (layoutId == lastClickId && System.currentTimeMillis() - lastClickTime < 1000) {
            return;
        }

        view.setClickable(false);

        // Updated before the switch, so even an id the switch does not handle becomes the
        // throttled id.
        lastClickId = layoutId;

        switch (layoutId) {
            case R.id.iv_mainlist_setting :
                startActivity(new Intent(this, SettingActivity.class));
                break;
            case R.id.layout_main_netraffic :
                startActivity(new Intent(this, TrafficControlActivity.class));
                overridePendingTransition(R.anim.enter_right_anim, R.anim.exit_right_anim);
                BehaviorDatabase.getInstance(getApplicationContext()).sendRecordNumber("1010014");
                break;
            case R.id.layout_main_privacy_protection :
                startActivity(new Intent(this, MainActivity.class));
                overridePendingTransition(R.anim.enter_right_anim, R.anim.exit_right_anim);
                BehaviorDatabase.getInstance(getApplicationContext()).sendRecordNumber("1010013");
                break;
            case R.id.layout_main_backup :
                startActivity(new Intent(this, BackupMainActivity.class));
                overridePendingTransition(R.anim.enter_right_anim, R.anim.exit_right_anim);
                BehaviorDatabase.getInstance(getApplicationContext()).sendRecordNumber("1010015");
                break;
            case R.id.layout_main_ad_detector :
                // The ad detection preference is reset to 0 before this entry's screen starts.
                // Unlike the other entries, its record number is sent before startActivity, using
                // this activity as the context.
                preferences.resetAdDetectionActivity(0);
                Intent intent2 = new Intent(this, AdDetectorActivtity.class);
                BehaviorDatabase.getInstance(this).sendRecordNumber("1005001");
                startActivity(intent2);
                overridePendingTransition(R.anim.enter_right_anim, R.anim.exit_right_anim);
                break;
            case R.id.layout_main_safebrowsing :
                startActivity(new Intent(this, UrlFilterActivity.class));
                overridePendingTransition(R.anim.enter_right_anim, R.anim.exit_right_anim);
                BehaviorDatabase.getInstance(getApplicationContext()).sendRecordNumber("1010016");
                break;
            // Unlisted ids start nothing but still refresh lastClickTime and make the view
            // clickable again.
            default :

        }
        lastClickTime = System.currentTimeMillis();
        view.setClickable(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, since the platform rejects window feature requests
        // after content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.security_main_viewpager_list);
        // Stays set across pause and resume, unlike the BackupMainActivity registration made in
        // onResume.
        BaiduService.setHandler(handler);
        preferences = new AppPrefs(getApplicationContext());
        securityListLayout = findViewById(R.id.layout_sl);
        settingIcon = (ImageView) findViewById(R.id.iv_mainlist_setting);

        backupLayout = (RelativeLayout) findViewById(R.id.layout_main_backup);
        netTrafficLayout = (RelativeLayout) findViewById(R.id.layout_main_netraffic);
        privacyLayout = (RelativeLayout) findViewById(R.id.layout_main_privacy_protection);
        adDetectorLayout = (RelativeLayout) findViewById(R.id.layout_main_ad_detector);
        safeBrowsingLayout = (RelativeLayout) findViewById(R.id.layout_main_safebrowsing);

        backupTooltip = (TextView) findViewById(R.id.tv_main_backup_tooltip);
        backupLatestTime = (TextView) findViewById(R.id.tv_main_backup_latest_time);
        netTrafficUse = (TextView) findViewById(R.id.tv_main_netraffic_use);
        netTrafficRemainderTooltip = (TextView) findViewById(R.id.tv_main_netraffic_remainder_tooltip);
        netTrafficRemainder = (TextView) findViewById(R.id.tv_main_netraffic_remainder);

        gestureDetector = new GestureDetector(this, this);

        backupLayout.setOnClickListener(this);
        netTrafficLayout.setOnClickListener(this);
        privacyLayout.setOnClickListener(this);
        adDetectorLayout.setOnClickListener(this);
        safeBrowsingLayout.setOnClickListener(this);
        settingIcon.setOnClickListener(this);
        // Registered after every view is bound. A sticky broadcast still present is delivered soon
        // after registering, and the receiver then removes it.
        rootPromptReceiver = new SecurityListActivity$RootPromptDlgReceiver(this);
        rootPromptReceiver.register();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The receiver is null only if onCreate stopped before creating it, in which case
        // unregistering is skipped.
        if (rootPromptReceiver != null)
            rootPromptReceiver.unregister();
    }

    @Override
    public boolean onDown(MotionEvent arg0) {
        // The return value has no effect on dispatch, because dispatchTouchEvent ignores what the
        // detector returns.
        return false;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // Any rightward movement counts, with no distance or velocity threshold, so x values of
        // 100 then 101 open SecurityMainActivity. A leftward or zero move does nothing, but the
        // method still returns true.
        float x1 = e1.getX();
        float x2 = e2.getX();
        // right slip
        if (x2 - x1 > 0) {
            // Set before the next screen starts, so touches arriving during the transition are
            // consumed; onPause clears it.
            isDispatchTouchEvent = true;
            Intent intent = new Intent(this, SecurityMainActivity.class);
            startActivity(intent);
            overridePendingTransition(R.anim.list_enter_main_anim, R.anim.list_exit_main_anim);
        }
        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Logger.debug("Tobin security list 299 key down keycode: " + keyCode + " event : " + event);
        // Sets the shared SettingActivity.exiting flag before finishing; onResume here finishes at
        // once whenever that flag is set. The key event is still passed to the superclass
        // afterwards.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            SettingActivity.exiting = true;
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onLongPress(MotionEvent arg0) {

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Cleared so touches work again when this screen comes back after a fling.
        isDispatchTouchEvent = false;
        // Paired with registerHandler in onResume, so the handler is registered only while this
        // screen is in front.
        BackupMainActivity.unregisterHandler(handler);

    }

    @Override
    protected void onResume() {
        super.onResume();

        // When the exit flag is set, every refresh below is skipped and the screen closes.
        if (SettingActivity.exiting) {
            finish();
        } else {
            updateActivityFlags();

            // The SIM configuration is reset before the traffic figures are read.
            SimConfigManager simManager = new SimConfigManager(this);
            simManager.resetSimConfig();
            // show traffic usage
            long trafficUsed = TrafficUtils.getTrafficUsed(getApplicationContext());
            netTrafficUse.setText(CommonUtils.formatTrafficShort(getApplicationContext(), trafficUsed));

            long trafficLimit = preferences.getMonthTrafficLimit();
            // A limit of 0 or less counts as no limit and shows the never text. With limit 500 and
            // used 620, the remainder is -120, so the over-limit tooltip shows 120; with used 300,
            // the remaining 200 is shown.
            if (trafficLimit > 0) {
                long trafficRemain = trafficLimit - trafficUsed;
                if (trafficRemain >= 0) {
                    netTrafficRemainderTooltip.setText(getString(R.string.main_netraffic_tooltip2));
                    netTrafficRemainder.setText(CommonUtils.formatTrafficShort(getApplicationContext(), trafficRemain));
                } else {
                    netTrafficRemainderTooltip.setText(getString(R.string.main_netraffic_tooltip3));
                    netTrafficRemainder.setText(CommonUtils.formatTrafficShort(getApplicationContext(), Math
                            .abs(trafficRemain)));
                }
            } else {
                netTrafficRemainderTooltip.setText(getString(R.string.main_traffic_never));
                netTrafficRemainder.setText("");
            }

            // reset click throttle
            lastClickTime = 0L;

            // refresh backup states
            BackupMainActivity.registerHandler(handler);

            // Recorded on every resume that does not exit.
            BehaviorDatabase.getInstance(getApplicationContext()).sendRecordNumber("1010008");
        }
    }

    @Override
    public boolean onScroll(MotionEvent arg0, MotionEvent arg1, float arg2, float arg3) {

        return false;
    }

    @Override
    public void onShowPress(MotionEvent arg0) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent arg0) {
        return false;
    }

}
