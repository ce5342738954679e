/*
 * Settings screen for choosing one of six phone filter modes, stored as values 0 to 5 through
 * AppPrefs. configureTitle builds the view and creates modeConfig, and refreshTitleViews mirrors
 * the stored mode onto the radio buttons. onResume calls refreshTitleViews each time the screen
 * comes to the front. Picking modes 0 to 4 saves the value, records a behavior number and closes
 * the screen. Mode 5 keeps the screen open, shows an extra row that opens CustomInterceptMode, and
 * posts refreshRunnable on the handler.
 */
package com.baidu.security.foreground.harassintercept;

import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.baidu.security.R;
import com.baidu.security.base.TitleBaseActivity;
import com.baidu.security.base.TitleConfig;
import com.baidu.security.database.BehaviorDatabase;
import com.baidu.security.prefs.AppPrefs;

public class IntercepterModeActivity extends TitleBaseActivity {
    /**
     * Created in configureTitle and read in onResume, so configureTitle must run before the first
     * resume.
     */
    AppPrefs modeConfig;
    private RadioButton mode1Radio;
    private RadioButton mode2Radio;
    private RadioButton mode3Radio;
    private RadioButton mode4Radio;
    private RadioButton mode5Radio;
    private RadioButton mode6Radio;
    private RelativeLayout mode1Layout;
    private RelativeLayout mode2Layout;
    private RelativeLayout mode3Layout;
    private RelativeLayout mode4Layout;
    private RelativeLayout mode5Layout;
    private RelativeLayout mode6Layout;
    /**
     * Entry row for CustomInterceptMode, visible only while mode 5 is stored.
     */
    private RelativeLayout customModeLayout;
    final Handler handler = new Handler();
    private View bottomDivider;
    /**
     * Posted to the handler in the mode 5 cases, so it runs after the current click or resume
     * handling has returned.
     */
    private Runnable refreshRunnable = new ListScrollRunnable(this);
    ScrollView modeScrollView;
    LinearLayout modeLayout;

    private void setBottomVisible(boolean visible) {
        if (visible) {
            customModeLayout.setVisibility(View.VISIBLE);
            bottomDivider.setVisibility(View.VISIBLE);
        } else {
            customModeLayout.setVisibility(View.GONE);
            bottomDivider.setVisibility(View.GONE);
        }
    }

    /**
     * For a stored mode from 0 to 5, exactly one radio is checked, and only mode 5 shows the
     * custom row and its divider. Any other stored value falls to default and leaves the radios
     * and the row as they were.
     */
    private void refreshTitleViews() {
        switch (modeConfig.getCurrentPhoneFilterMode()) {
        case 0:
            mode1Radio.setChecked(true);
            mode2Radio.setChecked(false);
            mode3Radio.setChecked(false);
            mode4Radio.setChecked(false);
            mode5Radio.setChecked(false);
            mode6Radio.setChecked(false);
            setBottomVisible(false);
            break;
        case 1:
            mode1Radio.setChecked(false);
            mode2Radio.setChecked(true);
            mode3Radio.setChecked(false);
            mode4Radio.setChecked(false);
            mode5Radio.setChecked(false);
            mode6Radio.setChecked(false);
            setBottomVisible(false);
            break;
        case 2:
            mode1Radio.setChecked(false);
            mode2Radio.setChecked(false);
            mode3Radio.setChecked(true);
            mode4Radio.setChecked(false);
            mode5Radio.setChecked(false);
            mode6Radio.setChecked(false);
            setBottomVisible(false);
            break;
        case 3:
            mode1Radio.setChecked(false);
            mode2Radio.setChecked(false);
            mode3Radio.setChecked(false);
            mode4Radio.setChecked(true);
            mode5Radio.setChecked(false);
            mode6Radio.setChecked(false);
            setBottomVisible(false);
            break;
        case 4:
            mode1Radio.setChecked(false);
            mode2Radio.setChecked(false);
            mode3Radio.setChecked(false);
            mode4Radio.setChecked(false);
            mode5Radio.setChecked(true);
            mode6Radio.setChecked(false);
            setBottomVisible(false);
            break;
        case 5:
            mode1Radio.setChecked(false);
            mode2Radio.setChecked(false);
            mode3Radio.setChecked(false);
            mode4Radio.setChecked(false);
            mode5Radio.setChecked(false);
            mode6Radio.setChecked(true);
            setBottomVisible(true);
            break;
        default:
            break;
        }

    }

    @Override
    protected final void configureTitle(TitleConfig config) {
        setContentView(R.layout.intercept_mode_setting);
        config.titleMode = 2;
        config.rightMode = 3;
        config.title = getString(R.string.intercept_mode);
        config.selectedTab = 1;
        modeConfig = new AppPrefs(this);

        mode1Layout = (RelativeLayout) findViewById(R.id.harass_interceptr_mode_layout1);
        mode2Layout = (RelativeLayout) findViewById(R.id.harass_interceptr_mode_layout2);
        mode3Layout = (RelativeLayout) findViewById(R.id.harass_interceptr_mode_layout3);
        mode4Layout = (RelativeLayout) findViewById(R.id.harass_interceptr_mode_layout4);
        mode5Layout = (RelativeLayout) findViewById(R.id.harass_interceptr_mode_layout5);
        mode6Layout = (RelativeLayout) findViewById(R.id.harass_interceptr_mode_layout6);
        customModeLayout = (RelativeLayout) findViewById(R.id.harass_interceptr_mode_layout7);
        bottomDivider = findViewById(R.id.bottom_divider);
        mode1Layout.setOnClickListener(this);
        mode2Layout.setOnClickListener(this);
        mode3Layout.setOnClickListener(this);
        mode4Layout.setOnClickListener(this);
        mode5Layout.setOnClickListener(this);
        mode6Layout.setOnClickListener(this);
        customModeLayout.setOnClickListener(this);
        mode1Radio = (RadioButton) findViewById(R.id.radio_mode1);
        mode2Radio = (RadioButton) findViewById(R.id.radio_mode2);
        mode3Radio = (RadioButton) findViewById(R.id.radio_mode3);
        mode4Radio = (RadioButton) findViewById(R.id.radio_mode4);
        mode5Radio = (RadioButton) findViewById(R.id.radio_mode5);
        mode6Radio = (RadioButton) findViewById(R.id.radio_mode6);
        mode1Radio.setOnClickListener(this);
        mode2Radio.setOnClickListener(this);
        mode3Radio.setOnClickListener(this);
        mode4Radio.setOnClickListener(this);
        mode5Radio.setOnClickListener(this);
        mode6Radio.setOnClickListener(this);

        modeScrollView = (ScrollView)findViewById(R.id.mode_scrollview);
        modeLayout = (LinearLayout)findViewById(R.id.mode_layout);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        case R.id.harass_interceptr_mode_layout1:
        case R.id.radio_mode1:
            // Each of modes 0 to 4 writes its value, records its own behavior number (1001004 to
            // 1001008) and finishes. The row and its radio button share a case, so tapping either
            // does the same.
            modeConfig.setCurrentPhoneFilterMode(0);
            BehaviorDatabase db = BehaviorDatabase.getInstance(this);
            db.sendRecordNumber("1001004");
            finish();
            break;
        case R.id.harass_interceptr_mode_layout2:
        case R.id.radio_mode2:
            modeConfig.setCurrentPhoneFilterMode(1);
            BehaviorDatabase db1 = BehaviorDatabase.getInstance(this);
            db1.sendRecordNumber("1001005");
            finish();
            break;
        case R.id.harass_interceptr_mode_layout3:
        case R.id.radio_mode3:
            modeConfig.setCurrentPhoneFilterMode(2);
            BehaviorDatabase db2 = BehaviorDatabase.getInstance(this);
            db2.sendRecordNumber("1001006");
            finish();
            break;
        case R.id.harass_interceptr_mode_layout4:
        case R.id.radio_mode4:
            modeConfig.setCurrentPhoneFilterMode(3);
            BehaviorDatabase db3 = BehaviorDatabase.getInstance(this);
            db3.sendRecordNumber("1001007");
            finish();
            break;
        case R.id.harass_interceptr_mode_layout5:
        case R.id.radio_mode5:
            modeConfig.setCurrentPhoneFilterMode(4);
            BehaviorDatabase db4 = BehaviorDatabase.getInstance(this);
            db4.sendRecordNumber("1001008");
            finish();
            break;
        case R.id.harass_interceptr_mode_layout6:
        case R.id.radio_mode6:
            // The custom mode stays on this screen and reveals its settings entry
            modeConfig.setCurrentPhoneFilterMode(5);
            // The radios are refreshed here because this case does not finish, and the post below
            // runs after the custom row has been made visible.
            refreshTitleViews();
            BehaviorDatabase db5 = BehaviorDatabase.getInstance(this);
            db5.sendRecordNumber("1001012");
            handler.post(refreshRunnable);
            break;
        case R.id.harass_interceptr_mode_layout7:
            // Opens the custom mode screen with a slide animation; on return, onResume runs again
            // and re-posts refreshRunnable while mode 5 is stored.
            startActivity(new Intent(IntercepterModeActivity.this, CustomInterceptMode.class));
            overridePendingTransition(R.anim.enter_right_anim, R.anim.exit_right_anim);
            break;
        default:
            break;
        }
        // The base class handler runs after the switch for every view, including after finish has
        // been called.
        super.onClick(view);
    }

    @Override
    protected void onResume() {
        // Runs on every return to the screen, so a mode changed elsewhere is shown; the runnable
        // is posted only for mode 5.
        refreshTitleViews();
        if (modeConfig.getCurrentPhoneFilterMode() == 5) {
            handler.post(refreshRunnable);
        }
        super.onResume();
    }
}
