/*
 * Screen for choosing how each group of calls and messages is handled: black list, white list,
 * contact SMS, contact calls, stranger SMS and stranger calls. configureTitle reads each stored
 * setting from AppPrefs, writes a label onto the matching TextView and records an index in the
 * matching mode field. onClick then opens a list dialog for the tapped row, passing its item
 * array, its listener and that index. The six DialogInterface listeners are each created with this
 * activity.
 */
package com.baidu.security.foreground.harassintercept;

import android.content.DialogInterface;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.security.R;
import com.baidu.security.base.TitleBaseActivity;
import com.baidu.security.base.TitleConfig;
import com.baidu.security.common.DialogUtils;
import com.baidu.security.prefs.AppPrefs;

/**
 * 手动设置拦截模式的界面类
 * 
 */
public class CustomInterceptMode extends TitleBaseActivity {
    /**
     * Row labels, filled in configureTitle from the stored settings.
     */
    TextView blackButton;

    TextView whiteButton;

    TextView contactSmsButton;

    TextView contactPhoneButton;

    TextView strangerSmsButton;

    TextView strangerPhoneButton;

    /**
     * Stored on/off states, read once in configureTitle; they only decide the starting labels and
     * mode indices.
     */
    private boolean blackInterceptOn;

    private boolean whiteInterceptOn;

    private boolean contactSmsInterceptOn;

    private boolean contactPhoneInterceptOn;

    /**
     * Stored stranger SMS mode. Values 0, 1 and 2 are mapped below; any other value matches no
     * branch, which leaves strangerSmsMode at 0 and the label as the layout set it.
     */
    private int strangerMode;

    private boolean strangerPhoneInterceptOn;

    /**
     * Black-list dialog index: 0 when black-list interception is on, and 1 when it is off.
     */
    int blackMode;

    /**
     * White-list dialog index, inverted against the stored flag: on gives 1 with the never label,
     * and off gives 0 with the receive label.
     */
    int whiteMode;

    /**
     * Contact SMS dialog index: 1 when on and 0 when off. contactPhoneMode and strangerPhoneMode
     * follow the same rule.
     */
    int contactSmsMode;

    int contactPhoneMode;

    /**
     * Stranger SMS dialog index, equal to the stored mode when that mode is 0, 1 or 2.
     */
    int strangerSmsMode;

    int strangerPhoneMode;

    /**
     * Dialog item labels for each row, loaded from string arrays. The contact SMS, contact call
     * and stranger call rows all use the call_record array.
     */
    private String[] blackModels;

    private String[] whiteModels;

    private String[] contactSmsModels;

    private String[] contactPhoneModels;

    private String[] strangerSmsModels;

    private String[] strangerPhoneModels;

    /**
     * Created in configureTitle, so it is null until the title has been configured.
     */
    AppPrefs settings;

    private RelativeLayout blackLayout;

    private RelativeLayout whiteLayout;

    private RelativeLayout contactSmsLayout;

    private RelativeLayout contactPhoneLayout;

    private RelativeLayout strangerSmsLayout;

    private RelativeLayout strangerPhoneLayout;

    /**
     * Passed to showIfNeeded for every dialog; onResume sets it to true and onPause sets it to
     * false.
     */
    private boolean visible = false;

    /**
     * One listener per row, each created with this activity. The class names do not match the row
     * names: whiteListener is a ReceiveModeListener and strangerSmsListener is a
     * ThreeWayModeChoiceListener.
     */
    private DialogInterface.OnClickListener blackListener = new InterceptModeListener(
            this);

    private DialogInterface.OnClickListener whiteListener = new ReceiveModeListener(
            this);

    private DialogInterface.OnClickListener contactSmsListener = new FirstSwitchChoiceListener(
            this);

    private DialogInterface.OnClickListener contactPhoneListener = new SecondSwitchChoiceListener(
            this);

    private DialogInterface.OnClickListener strangerSmsListener = new ThreeWayModeChoiceListener(
            this);

    private DialogInterface.OnClickListener strangerPhoneListener = new ThirdSwitchChoiceListener(
            this);

    @Override
    public final void onBackClicked() {
        super.onBackClicked();
        overridePendingTransition(R.anim.enter_left_anim,
                R.anim.exit_left_anim);
    }

    @Override
    protected final void configureTitle(TitleConfig config) {
        // The layout is set here, so every findViewById below depends on this call coming first.
        setContentView(R.layout.custom_intercept_mode);
        config.titleMode = 2;
        config.rightMode = 3;
        config.title = getResources().getString(R.string.custom_input_title);
        blackLayout = (RelativeLayout) findViewById(R.id.black_layout);
        whiteLayout = (RelativeLayout) findViewById(R.id.white_layout);
        contactSmsLayout = (RelativeLayout) findViewById(R.id.cs_layout);
        contactPhoneLayout = (RelativeLayout) findViewById(R.id.cp_layout);
        strangerSmsLayout = (RelativeLayout) findViewById(R.id.ss_layout);
        strangerPhoneLayout = (RelativeLayout) findViewById(R.id.sp_layout);
        blackButton = (TextView) findViewById(R.id.btn_black);
        whiteButton = (TextView) findViewById(R.id.btn_white);
        contactSmsButton = (TextView) findViewById(R.id.btn_cs);
        contactPhoneButton = (TextView) findViewById(R.id.btn_cc);
        strangerSmsButton = (TextView) findViewById(R.id.btn_ss);
        strangerPhoneButton = (TextView) findViewById(R.id.btn_sc);
        settings = new AppPrefs(this);
        blackModels = getResources().getStringArray(R.array.blacklist_model);
        whiteModels = getResources().getStringArray(R.array.whitelist_model);
        contactSmsModels = getResources().getStringArray(R.array.call_record);
        contactPhoneModels = getResources().getStringArray(R.array.call_record);
        strangerSmsModels = getResources()
                .getStringArray(R.array.stranger_sms_list);
        strangerPhoneModels = getResources().getStringArray(R.array.call_record);
        blackInterceptOn = settings.isBlackStatus();
        whiteInterceptOn = settings.isWhiteStatus();
        contactSmsInterceptOn = settings.isContactSms();
        contactPhoneInterceptOn = settings.isContactPhone();
        strangerMode = settings.getStrangerSmsMode();
        strangerPhoneInterceptOn = settings.isStrangerPhone();

        // Black row: on shows the intercept label with index 0, and off shows the never label with
        // index 1. For example, a false black status gives the never label, and its dialog opens
        // with index 1.
        if (blackInterceptOn) {
            blackButton
                    .setText(getString(R.string.switch_custom_intercept));
            blackMode = 0;
        } else {
            blackButton.setText(getString(R.string.switch_custom_never));
            blackMode = 1;
        }
        // The white row uses the opposite mapping: on means never with index 1, and off means
        // receive with index 0.
        if (whiteInterceptOn) {
            whiteButton.setText(getString(R.string.switch_custom_never));
            whiteMode = 1;
        } else {
            whiteButton.setText(getString(R.string.switch_custom_receive));
            whiteMode = 0;
        }
        // The contact SMS, contact call and stranger call rows share one mapping: on gives the
        // intercept label with index 1, and off gives the receive label with index 0.
        if (contactSmsInterceptOn) {
            contactSmsButton
                    .setText(getString(R.string.switch_custom_intercept));
            contactSmsMode = 1;
        } else {
            contactSmsButton
                    .setText(getString(R.string.switch_custom_receive));
            contactSmsMode = 0;
        }
        if (contactPhoneInterceptOn) {
            contactPhoneButton
                    .setText(getString(R.string.switch_custom_intercept));
            contactPhoneMode = 1;
        } else {
            contactPhoneButton
                    .setText(getString(R.string.switch_custom_receive));
            contactPhoneMode = 0;
        }
        if (strangerPhoneInterceptOn) {
            strangerPhoneButton
                    .setText(getString(R.string.switch_custom_intercept));
            strangerPhoneMode = 1;
        } else {
            strangerPhoneButton
                    .setText(getString(R.string.switch_custom_receive));
            strangerPhoneMode = 0;
        }
        // The stranger SMS row has three states that map directly to indices: 0 intelligence, 1
        // receive and 2 intercept. For example, a stored 2 shows the intercept label and passes
        // index 2 to the dialog.
        if (strangerMode == 0) {
            strangerSmsButton.setText(
                    getString(R.string.switch_custom_intelligence));
            strangerSmsMode = 0;
        } else if (strangerMode == 2) {
            strangerSmsButton
                    .setText(getString(R.string.switch_custom_intercept));
            strangerSmsMode = 2;
        } else if (strangerMode == 1) {
            strangerSmsButton.setText(getString(R.string.switch_custom_receive));
            strangerSmsMode = 1;
        }

        // Passing this requires TitleBaseActivity to implement View.OnClickListener. The whole row
        // layout, not just its label, is the touch target.
        blackLayout.setOnClickListener(this);
        whiteLayout.setOnClickListener(this);
        contactSmsLayout.setOnClickListener(this);
        contactPhoneLayout.setOnClickListener(this);
        strangerSmsLayout.setOnClickListener(this);
        strangerPhoneLayout.setOnClickListener(this);
    }

    /**
     * The base click handling runs first, then the row id selects the dialog, built from that
     * row's title, item array, listener and mode index. Ids not listed in the switch open no
     * dialog.
     */
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.black_layout:
                DialogUtils.createListDialog(this,
                        R.string.custom_setting_black,
                        blackModels, blackListener, blackMode)
                        .showIfNeeded(visible);
                break;
            case R.id.white_layout:
                DialogUtils.createListDialog(this,
                        R.string.custom_setting_white, whiteModels,
                        whiteListener, whiteMode)
                        .showIfNeeded(visible);
                break;
            case R.id.cs_layout:
                DialogUtils.createListDialog(this,
                        R.string.custom_setting_contact_msg,
                        contactSmsModels, contactSmsListener,
                        contactSmsMode).showIfNeeded(visible);
                break;
            case R.id.cp_layout:
                DialogUtils.createListDialog(this,
                        R.string.custom_setting_contact_phone,
                        contactPhoneModels, contactPhoneListener,
                        contactPhoneMode).showIfNeeded(visible);
                break;
            case R.id.ss_layout:
                DialogUtils.createListDialog(this,
                        R.string.custom_setting_stranger_msg,
                        strangerSmsModels, strangerSmsListener,
                        strangerSmsMode).showIfNeeded(visible);
                break;
            case R.id.sp_layout:
                DialogUtils.createListDialog(this,
                        R.string.custom_setting_stranger_phone,
                        strangerPhoneModels, strangerPhoneListener,
                        strangerPhoneMode)
                        .showIfNeeded(visible);
                break;
        }
    }

    protected void onDestroy() {
        super.onDestroy();
    }

    protected void onPause() {
        super.onPause();
        visible = false;
    }

    protected void onResume() {
        super.onResume();
        visible = true;
    }
}
