/*
 * Screen for adding a number segment to the black list, with check boxes choosing calls, SMS or
 * both, or for editing an existing segment when started with from_where 10. configureTitle sets up
 * the layout, fills the segment and boxes from the intent in edit mode and then attaches the
 * listeners. updateSubmitButton allows submitting only with at least three non-blank characters
 * and one ticked box. onClick maps the boxes to a segment record type and writes it, with a null
 * name, through the BlackWhiteDb singleton, replacing any entry being edited. It also records
 * behavior codes through BehaviorDatabase.
 */
package com.baidu.security.foreground.harassintercept;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.baidu.security.R;
import com.baidu.security.base.TitleBaseActivity;
import com.baidu.security.base.TitleConfig;
import com.baidu.security.common.CommonUtils;
import com.baidu.security.common.Logger;
import com.baidu.security.database.BehaviorDatabase;
import com.baidu.security.database.BlackWhiteDb;

public class NumberSegmentsInterception extends TitleBaseActivity
        implements CompoundButton.OnCheckedChangeListener {
    private EditText segmentEdit;
    private Button cancelButton;
    private Button submitButton;
    private CheckBox smsCheckBox;
    private CheckBox phoneCheckBox;
    private ReportStateListener keyboardListener;
    ResizedScrollContainer scrollContainer;
    /**
     * Passed to SegmentsNumberWatcher together with the segment field.
     */
    private final int maxLength = 32;
    /**
     * SMS flag: 1 when ticked, 0 otherwise; summed with phoneType to pick the record type.
     */
    private int smsType = 1;
    /**
     * Phone flag: 2 when ticked, 0 otherwise; both flags start set.
     */
    private int phoneType = 2;
    /**
     * Segment record type chosen in onClick; -1 when no box is ticked, and the insert is skipped.
     */
    private int blacklistType = -1;
    private int fromWhere = 0;
    /**
     * Row id of the segment being edited; -1 when adding.
     */
    private int recordId = -1;

    /**
     * Trimmed text under three characters disables submit. For example, " 13 " trims to "13"
     * (length 2) and stays disabled, while "139" enables it as long as phoneType + smsType is
     * above 0.
     */
    void updateSubmitButton(Editable s) {
        if ((TextUtils.isEmpty(s.toString().trim())) || (s.toString().trim().length() < 3)) {
            submitButton.setTextColor(Color.parseColor("#44000000"));
            submitButton.setEnabled(false);
        } else {
            if ((phoneType + smsType) <= 0) {
                submitButton.setTextColor(Color.parseColor("#44000000"));
                submitButton.setEnabled(false);
            } else {
                submitButton.setEnabled(true);
                submitButton.setTextColor(Color.parseColor("#4d5358"));
                submitButton.setBackgroundResource(R.drawable.btn_bg);
            }
        }
    }

    /**
     * Re-reads from_where from the intent on each call and stores it in fromWhere; true only for
     * 10 (edit mode).
     */
    private boolean refreshTitleViews() {
        Intent intent = getIntent();
        fromWhere = intent.getIntExtra("from_where", 0);
        if (fromWhere == 10) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * requestWindowFeature must come before setContentView, and the views can only be looked up
     * once the layout is set.
     */
    @Override
    protected final void configureTitle(final TitleConfig titleConfig) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.num_segment_interception);
        titleConfig.titleMode = 2;
        titleConfig.rightMode = 3;
        if (refreshTitleViews()) {
            titleConfig.title = getString(R.string.num_segment_intercept_title_input);
        } else {
            titleConfig.title = getString(R.string.num_segment_intercept_title);
        }

        segmentEdit = (EditText) findViewById(R.id.segment_edit);
        cancelButton = (Button) findViewById(R.id.btn_cancel);
        submitButton = (Button) findViewById(R.id.btn_submit);
        smsCheckBox = (CheckBox) findViewById(R.id.cb_sms);
        phoneCheckBox = (CheckBox) findViewById(R.id.cb_phone);
        scrollContainer = (ResizedScrollContainer) findViewById(R.id.resizedScrollContainer);
        Intent intent = getIntent();
        fromWhere = intent.getIntExtra("from_where", 0);
        // In edit mode the "number" extra holds the segment. The boxes are set before listeners
        // are attached, so the flags are assigned directly next to the setChecked calls.
        if (fromWhere == 10) {
            String segmentAddress = intent.getStringExtra("number");
            segmentEdit.setText(segmentAddress);
            if (!TextUtils.isEmpty(segmentAddress)) {
                Selection.setSelection(segmentEdit.getText(), segmentAddress.length());
            }
            recordId = intent.getIntExtra("id", -1);
            int oldType = intent.getIntExtra("type", -1);

            // Stored type 8 means phone only, 9 SMS only and 2 both, mirroring the switch in
            // onClick. Other values leave the flags at their current values.
            switch (oldType) {
                case 8:
                    phoneCheckBox.setChecked(true);
                    smsCheckBox.setChecked(false);
                    phoneType = 2;
                    smsType = 0;
                    break;
                case 9:
                    phoneCheckBox.setChecked(false);
                    smsCheckBox.setChecked(true);
                    phoneType = 0;
                    smsType = 1;
                    break;
                case 2:
                    phoneCheckBox.setChecked(true);
                    smsCheckBox.setChecked(true);
                    phoneType = 2;
                    smsType = 1;
                    break;
            }
        }
        // Sets the first submit state from the prefilled or empty text.
        updateSubmitButton(segmentEdit.getText());
        segmentEdit.addTextChangedListener(new SegmentsNumberWatcher(
                this, maxLength, segmentEdit));
        keyboardListener = new SegmentsScrollListener(this);
        scrollContainer.setKeyBoardChangeListener(keyboardListener);
        cancelButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        phoneCheckBox.setOnCheckedChangeListener(this);
        smsCheckBox.setOnCheckedChangeListener(this);
    }

    @Override
    public final void onBackClicked() {
        HarassInterceptActivity.showBlackListOnResume = true;
        overridePendingTransition(R.anim.enter_left_anim, R.anim.exit_left_anim);
        super.onBackClicked();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            case R.id.cb_sms:
                if (isChecked) {
                    smsType = 1;
                } else {
                    smsType = 0;
                }
                updateSubmitButton(segmentEdit.getText());
                break;
            case R.id.cb_phone:
                if (isChecked) {
                    phoneType = 2;
                } else {
                    phoneType = 0;
                }
                updateSubmitButton(segmentEdit.getText());
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_cancel:
                HarassInterceptActivity.showBlackListOnResume = true;
                finish();
                overridePendingTransition(R.anim.enter_left_anim, R.anim.exit_left_anim);
                break;
            case R.id.btn_submit:
                // Only an empty raw string is rejected here; length and blank checks live in
                // updateSubmitButton.
                String number = segmentEdit.getText().toString();
                if (TextUtils.isEmpty(number)) {
                    CommonUtils.showToastById(NumberSegmentsInterception.this, R.string.number_not_null);
                } else {
                    BlackWhiteDb mDatabase = BlackWhiteDb.getInstance(NumberSegmentsInterception.this);
                    HarassInterceptActivity.showBlackListOnResume = true;
                    // Flags are taken from the boxes at click time.
                    if (phoneCheckBox.isChecked()) {
                        phoneType = 2;
                    } else {
                        phoneType = 0;
                    }
                    if (smsCheckBox.isChecked()) {
                        smsType = 1;
                    } else {
                        smsType = 0;
                    }
                    // SMS (1) and phone (2) flags map to the stored segment record type
                    switch (smsType + phoneType) {
                        case 1:
                            blacklistType = 9;
                            break;
                        case 2:
                            blacklistType = 8;
                            break;
                        case 3:
                            blacklistType = 2;
                            break;
                        default:
                            blacklistType = -1;
                            break;
                    }
                    blacklistType = blacklistType;
                    // The segment is already stored. In edit mode the matching row and, if it
                    // differs, the edited row are both deleted before one new row is inserted; for
                    // example, ids 4 and 7 are both removed. Outside edit mode a duplicate toast
                    // is shown and the screen stays open.
                    if (mDatabase.isBlockedType2(number)) {
                        if (refreshTitleViews()) {
                            int id = mDatabase.findMatchIdForNumber(number);
                            mDatabase.deleteById(id);
                            if (recordId != -1 && recordId != id) {
                                mDatabase.deleteById(recordId);
                            }
                            if (blacklistType != -1) {
                                // Segments are stored with a null name.
                                mDatabase.insertEntry(blacklistType, null, number);
                            }
                            NumberSegmentsInterception.this.finish();
                            overridePendingTransition(R.anim.enter_left_anim, R.anim.exit_left_anim);
                        } else {
                            CommonUtils.showToastById(NumberSegmentsInterception.this,
                                    R.string.add_repeat_records_inblacklist);
                        }
                    } else {
                        // New segment: the edited row is removed first so that changing its text
                        // leaves no copy of the old value.
                        if (recordId != -1) {
                            mDatabase.deleteById(recordId);
                        }
                        if (blacklistType != -1) {
                            mDatabase.insertEntry(blacklistType, null, number);
                        }
                        // Logged even when the type is -1 and nothing was inserted.
                        Logger.debug("Robin insert one seg -- type : " + blacklistType
                                + " number : " + number);
                        // Edit mode sends one behavior code; adding shows a success toast and
                        // sends a different code.
                        if (refreshTitleViews()) {
                            BehaviorDatabase.getInstance(getApplicationContext())
                                    .sendRecordNumber("1001013");
                        } else {
                            CommonUtils.showToastById(NumberSegmentsInterception.this,
                                    R.string.add_seg_success);
                            BehaviorDatabase.getInstance(getApplicationContext())
                                    .sendRecordNumber("1001011");
                        }
                        NumberSegmentsInterception.this.finish();
                        overridePendingTransition(R.anim.enter_left_anim, R.anim.exit_left_anim);
                    }
                }
                // Runs after every submit branch, including the empty-text toast.
                if (segmentEdit != null) {
                    CommonUtils.hideKeyboard(NumberSegmentsInterception.this, segmentEdit);
                }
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
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                HarassInterceptActivity.showBlackListOnResume = true;
                finish();
                overridePendingTransition(R.anim.enter_left_anim, R.anim.exit_left_anim);
                return true;
            default:
                return super.onKeyDown(keyCode, event);
        }
    }
}
