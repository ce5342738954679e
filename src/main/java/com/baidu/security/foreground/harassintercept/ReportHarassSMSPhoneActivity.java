/*
 * Screen where the user picks one of five reasons for a report, entering free text when "other" is
 * chosen. configureTitle builds the whole screen: it inflates the layout, looks up the views,
 * attaches listeners and selects a default reason. onCheckedChanged keeps exactly one reason
 * checked and records its view id in checkedReasonId. Pressing either ok button hides the keyboard
 * and starts ReportNumbersTask with this activity. Cancel, the title back action and the back key
 * all leave with the same slide-left animation.
 */
package com.baidu.security.foreground.harassintercept;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;

import com.baidu.security.R;
import com.baidu.security.base.TitleBaseActivity;
import com.baidu.security.base.TitleConfig;
import com.baidu.security.common.CommonUtils;
import com.baidu.security.common.Logger;

/**
 * Lets the user pick a reason for reporting a harassing SMS or call.
 */
public class ReportHarassSMSPhoneActivity extends TitleBaseActivity implements CompoundButton.OnCheckedChangeListener {
    /**
     * Shared report flag.
     */
    public static boolean sReported = false;

    /**
     * int, identify the radio which is checked.
     */
    public int checkedReasonId;

    /**
     * EditText, corresponding to "other".
     */
    EditText otherReasonInput;

    /**
     * RadioButton, corresponding to "other".
     */
    private RadioButton reasonOther;

    /**
     * RadioButton, corresponding to "ads".
     */
    private RadioButton reasonAds;

    /**
     * RadioButton, corresponding to "fangchan".
     */
    private RadioButton reasonFangchan;

    /**
     * RadioButton, corresponding to "kuaidi".
     */
    private RadioButton reasonKuaidi;

    /**
     * RadioButton, corresponding to "saorao".
     */
    private RadioButton reasonSaorao;

    /**
     * All reason radio buttons.
     */
    private RadioButton[] reasonButtons = new RadioButton[5];

    /** Scroll container that reports keyboard state changes. */
    ResizedScrollContainer scrollContainer;

    /** Bottom button layout. */
    View bottomLayout;

    /** Bottom button layout inside the scroll container. */
    View scrollBottomLayout;

    /** Listener for keyboard state changes. */
    private ReportStateListener keyBoardChangeListener;

    @Override
    protected final void configureTitle(final TitleConfig titleConfig) {
        // The layout must be inflated first, because every findViewById call below searches it.
        setContentView(R.layout.report_harass);
        titleConfig.titleMode = 2;
        titleConfig.rightMode = 3;
        titleConfig.title = getString(R.string.report_reason_1);

        otherReasonInput = (EditText) findViewById(R.id.reason_other_input);
        // Set rule for input length.
        otherReasonInput.addTextChangedListener(new ReportTextLimitWatcher(this, 100, otherReasonInput));

        // The screen has two ok/cancel pairs, one in the bottom layout and one inside the scroll
        // container, and onClick handles both alike.
        findViewById(R.id.cancel).setOnClickListener(this);
        findViewById(R.id.ok).setOnClickListener(this);

        reasonOther = (RadioButton) findViewById(R.id.reason_other);
        reasonAds = (RadioButton) findViewById(R.id.reason_ads);
        reasonFangchan = (RadioButton) findViewById(R.id.reason_fangchan);
        reasonKuaidi = (RadioButton) findViewById(R.id.reason_kuaidi);
        reasonSaorao = (RadioButton) findViewById(R.id.reason_saorao);

        // All five buttons report to onCheckedChanged, which keeps a single one checked by
        // unchecking the rest.
        reasonOther.setOnCheckedChangeListener(this);
        reasonAds.setOnCheckedChangeListener(this);
        reasonFangchan.setOnCheckedChangeListener(this);
        reasonKuaidi.setOnCheckedChangeListener(this);
        reasonSaorao.setOnCheckedChangeListener(this);

        reasonButtons[0] = reasonOther;
        reasonButtons[1] = reasonAds;
        reasonButtons[2] = reasonFangchan;
        reasonButtons[3] = reasonKuaidi;
        reasonButtons[4] = reasonSaorao;

        scrollContainer = (ResizedScrollContainer) findViewById(R.id.resizedScrollContainer);
        bottomLayout = findViewById(R.id.sms_calllog_bottom_layout);
        scrollBottomLayout = findViewById(R.id.scroll_sms_calllog_bottom_layout);
        // ResizedScrollContainer reports keyboard show and hide changes through this listener.
        keyBoardChangeListener = new ReportScrollListener(this);
        scrollContainer.setKeyBoardChangeListener(keyBoardChangeListener);

        findViewById(R.id.scroll_cancel).setOnClickListener(this);
        findViewById(R.id.scroll_ok).setOnClickListener(this);

        // Initial state: ok button disabled, "saorao" checked.
        setOkButtonEnabled(false);
        // The listeners are already attached, so this call runs onCheckedChanged: it re-enables
        // ok, sets checkedReasonId to reason_saorao and hides the "other" input.
        reasonSaorao.setChecked(true);
    }

    @Override
    public final void onBackClicked() {
        overridePendingTransition(R.anim.enter_left_anim, R.anim.exit_left_anim);
        super.onBackClicked();
    }

    @Override
    public void onCheckedChanged(CompoundButton view, boolean isChecked) {
        // Calls for a button being unchecked are ignored, so the unchecking done in the loop below
        // causes no further work.
        if (isChecked) {
            setOkButtonEnabled(true);
            // This holds a view id, not an index into reasonButtons.
            checkedReasonId = view.getId();

            // For example, with saorao checked, tapping ads runs this with ads' id; the loop
            // unchecks saorao, and that nested call returns at once because isChecked is false.
            for (RadioButton reasonButton : reasonButtons) {
                if (reasonButton.getId() != checkedReasonId && reasonButton.isChecked()) {
                    reasonButton.setChecked(false);
                }
            }
            if (checkedReasonId == R.id.reason_other) {
                Logger.debug("checkedId == R.id.reason_other");
                otherReasonInput.setVisibility(View.VISIBLE);
                // The text box is shown before the keyboard is toggled, so the keyboard can attach
                // to it.
                CommonUtils.toggleKeyboard(this);
            } else {
                // The keyboard is hidden before the box is made invisible, while it still owns the
                // input.
                CommonUtils.hideKeyboard(this, otherReasonInput);
                otherReasonInput.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The base activity's click handling runs first, then the buttons specific to this screen.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.cancel:
            case R.id.scroll_cancel:
                finish();
                // Setting the transition right after finish applies it to this exit; onBackClicked
                // and onKeyDown use the same pair of animations.
                overridePendingTransition(R.anim.enter_left_anim, R.anim.exit_left_anim);
                break;
            case R.id.ok:
            case R.id.scroll_ok:
                // The keyboard is closed before the report task starts so that it does not stay
                // over the screen.
                CommonUtils.hideKeyboard(this, otherReasonInput);
                (new ReportNumbersTask(this)).execute();
                break;
            default:
                break;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = true;
        switch (keyCode) {
            // The back key is consumed here and returns true; other keys go to the base class.
            case KeyEvent.KEYCODE_BACK:
                finish();
                overridePendingTransition(R.anim.enter_left_anim, R.anim.exit_left_anim);
                break;
            default:
                result = super.onKeyDown(keyCode, event);
                break;
        }
        return result;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The keyboard is hidden whenever the screen leaves the foreground, whichever path led
        // there.
        CommonUtils.hideKeyboard(this, otherReasonInput);
    }

    /**
     * Set ok button enabled or NOT.
     * @param enabled
     */
    private void setOkButtonEnabled(final boolean enabled) {
        // Only the view with id R.id.ok is changed.
        findViewById(R.id.ok).setEnabled(enabled);
    }
}
