/*
 * Screen for adding a phone number to the black list, with a name and two check boxes choosing
 * calls, SMS or both, or for editing an existing entry when started with from_where 10.
 * configureTitle builds the views, fills them from the intent in edit mode and then attaches the
 * listeners. onCheckedChanged keeps the phoneType and smsType flags in step with the boxes and
 * refreshes the OK button through updateOkButton. onClick turns the flags into a record type and
 * writes it through the BlackWhiteDb singleton, deleting any row being replaced first. The cancel,
 * back and save paths set HarassInterceptActivity.showBlackListOnResume before the screen closes.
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
import com.baidu.security.common.DialogUtils;
import com.baidu.security.common.Logger;
import com.baidu.security.database.BehaviorDatabase;
import com.baidu.security.database.BlackWhiteDb;

public class NumberInterception extends TitleBaseActivity
        implements CompoundButton.OnCheckedChangeListener {
    private EditText phoneEdit;
    private EditText nameEdit;
    private Button cancelButton;
    private Button okButton;
    private CheckBox smsCheckBox;
    private CheckBox phoneCheckBox;
    private ReportStateListener keyboardListener;
    ResizedScrollContainer scrollContainer;
    /**
     * Passed to NumberInputWatcher together with the number field.
     */
    private final int maxLength = 32;
    /**
     * SMS flag: 1 when the SMS box is ticked, 0 otherwise. It is summed with phoneType, so each
     * combination of boxes gives a distinct value from 0 to 3.
     */
    private int smsType = 1;
    /**
     * Phone flag: 2 when ticked, 0 otherwise. Both flags start set, and they keep these values
     * when the intent's type matches none of the edit-mode cases.
     */
    private int phoneType = 2;
    /**
     * Record type derived from the flags in onClick; -1 means neither box is ticked, and the
     * insert is skipped.
     */
    int blacklistType = -1;
    /**
     * Last from_where extra read; 10 marks edit mode.
     */
    private int fromWhere = 0;
    /**
     * Row id of the entry being edited, from the id extra; -1 when adding.
     */
    int recordId = -1;

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Disables OK when the trimmed text is blank or no flag is set. For example, "   " disables
     * it, and "12345" with both boxes cleared (0 + 0) also disables it; the translucent grey text
     * marks the disabled state.
     */
    void updateOkButton(Editable s) {
        if (TextUtils.isEmpty(s.toString().trim()) || (s.toString().trim().length() <= 0)) {
            okButton.setTextColor(Color.parseColor("#44000000"));
            okButton.setEnabled(false);
        } else {
            if ((phoneType + smsType) <= 0) {
                okButton.setTextColor(Color.parseColor("#44000000"));
                okButton.setEnabled(false);
            } else {
                okButton.setEnabled(true);
                okButton.setTextColor(Color.parseColor("#4d5358"));
                okButton.setBackgroundResource(R.drawable.btn_bg);
            }
        }
    }

    /**
     * Re-reads from_where from the launching intent on every call and updates fromWhere as a side
     * effect; returns true only for 10.
     */
    final boolean refreshTitleViews() {
        Intent intent = getIntent();
        fromWhere = intent.getIntExtra("from_where", 0);
        if (fromWhere == 10) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Builds the whole screen, not only the title. requestWindowFeature must run before
     * setContentView, and the findViewById calls only work once the layout is set.
     */
    @Override
    protected final void configureTitle(final TitleConfig titleConfig) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.num_interception);
        titleConfig.titleMode = 2;
        titleConfig.rightMode = 3;
        if (refreshTitleViews()) {
            titleConfig.title = getString(R.string.num_intercept_title_input);
        } else {
            titleConfig.title = getString(R.string.num_intercept_title);
        }
        phoneEdit = (EditText) findViewById(R.id.phone_edit);
        nameEdit = (EditText) findViewById(R.id.name_edit);
        cancelButton = (Button) findViewById(R.id.cancel_btn_scroll);
        okButton = (Button) findViewById(R.id.ok_btn_scroll);
        smsCheckBox = (CheckBox) findViewById(R.id.cb_sms);
        phoneCheckBox = (CheckBox) findViewById(R.id.cb_phone);
        Intent intent = getIntent();
        fromWhere = intent.getIntExtra("from_where", 0);
        // Edit mode fills the fields from the number, name, type and id extras before any listener
        // is attached. The setChecked calls therefore don't reach onCheckedChanged, so the flags
        // are assigned by hand next to them.
        if (fromWhere == 10) {
            String number = intent.getStringExtra("number");
            String name = intent.getStringExtra("name");
            int type = intent.getIntExtra("type", -1);
            recordId = intent.getIntExtra("id", -1);
            phoneEdit.setText(number);
            if (!TextUtils.isEmpty(number)) {
                // Moves the cursor after the last character; guarded because a missing extra gives
                // null.
                Selection.setSelection(phoneEdit.getText(), number.length());
            }
            nameEdit.setText(name);
            // Stored type 0 means both boxes, 6 phone only and 7 SMS only, which is the reverse of
            // the mapping in onClick.
            switch (type) {
                case 0:
                    phoneCheckBox.setChecked(true);
                    smsCheckBox.setChecked(true);
                    phoneType = 2;
                    smsType = 1;
                    break;
                case 6:
                    phoneCheckBox.setChecked(true);
                    smsCheckBox.setChecked(false);
                    phoneType = 2;
                    smsType = 0;
                    break;
                case 7:
                    phoneCheckBox.setChecked(false);
                    smsCheckBox.setChecked(true);
                    phoneType = 0;
                    smsType = 1;
                    break;
            }
        }
        // Sets the first OK state from the prefilled or empty number.
        updateOkButton(phoneEdit.getText());
        phoneEdit.addTextChangedListener(new NumberInputWatcher(this, maxLength, phoneEdit));
        scrollContainer = (ResizedScrollContainer) findViewById(R.id.resizedScrollContainer);
        keyboardListener = new NumberScrollListener(this);
        scrollContainer.setKeyBoardChangeListener(keyboardListener);
        // The activity handles both buttons itself in onClick.
        cancelButton.setOnClickListener(this);
        okButton.setOnClickListener(this);
        smsCheckBox.setOnCheckedChangeListener(this);
        phoneCheckBox.setOnCheckedChangeListener(this);
    }

    @Override
    public final void onBackClicked() {
        // Flags the list screen to refresh before the base class handles the back action.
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
                updateOkButton(phoneEdit.getText());
                break;
            case R.id.cb_phone:
                if (isChecked) {
                    phoneType = 2;
                } else {
                    phoneType = 0;
                }
                updateOkButton(phoneEdit.getText());
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.cancel_btn_scroll:
                HarassInterceptActivity.showBlackListOnResume = true;
                finish();
                // The transition is set right after finish so that the screen closes with the left
                // slide animations.
                overridePendingTransition(R.anim.enter_left_anim, R.anim.exit_left_anim);
                break;
            case R.id.ok_btn_scroll:
                // The raw, untrimmed text is used both for the empty check and for storage.
                String number = phoneEdit.getText().toString();
                String name = nameEdit.getText().toString();
                if (TextUtils.isEmpty(number)) {
                    CommonUtils.showToastById(NumberInterception.this, R.string.number_not_null);
                } else {
                    BlackWhiteDb mDatabase = BlackWhiteDb.getInstance(NumberInterception.this);
                    HarassInterceptActivity.showBlackListOnResume = true;
                    // Queried before the flags are read. When it returns true, the save goes
                    // through a confirmation dialog instead of being written here.
                    boolean isSegAny = mDatabase.isBlockedType1(number);
                    // The flags are re-read from the boxes rather than taken from the last
                    // onCheckedChanged call.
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
                    // SMS (1) and phone (2) flags map to the stored record type
                    switch (smsType + phoneType) {
                        case 1:
                            blacklistType = 7;
                            break;
                        case 2:
                            blacklistType = 6;
                            break;
                        case 3:
                            blacklistType = 0;
                            break;
                        default:
                            blacklistType = -1;
                            break;
                    }
                    blacklistType = blacklistType;
                    // The dialog message is built from the white-list and black-list strings.
                    // Cancel gets FinishOnClickListener, and confirm gets AddNumberClickListener
                    // with the database, number and name, so no row is written on this path in
                    // this method.
                    if (isSegAny) {
                        String[] strings = new String[1];
                        strings[0] = getString(R.string.white_list);
                        String msg = getString(R.string.add_black_white_list_hint, strings[0],
                                getString(R.string.black_list));
                        DialogUtils.createConfirmDialog(NumberInterception.this,
                                getString(R.string.harass_into_black), msg,
                                getString(R.string.cancel),
                                new FinishOnClickListener(NumberInterception.this),
                                getString(R.string.traffic_dialog_ok),
                                new AddNumberClickListener(NumberInterception.this, mDatabase, number, name))
                                .showIfNeeded(true);
                    } else if (mDatabase.isBlockedAny(number)) {
                        // The number is already stored. In edit mode the matching row is replaced:
                        // editing id 5 to a number held under id 9 deletes 9 and 5, then inserts
                        // one row. Outside edit mode only a duplicate toast appears and the screen
                        // stays open.
                        if (refreshTitleViews()) {
                            int id = mDatabase.findMatchIdForNumber(number);
                            mDatabase.deleteById(id);
                            if (recordId != -1 && recordId != id) {
                                mDatabase.deleteById(recordId);
                            }
                            if (blacklistType != -1) {
                                mDatabase.insertEntry(blacklistType, name, number);
                            }
                            NumberInterception.this.finish();
                            overridePendingTransition(R.anim.enter_left_anim, R.anim.exit_left_anim);
                        } else {
                            CommonUtils.showToastById(NumberInterception.this, R.string.add_repeat_record_inblacklist);
                        }
                    } else {
                        // New number: when editing, the old row is deleted first so that changing
                        // an entry's number leaves no copy of the previous one.
                        if (recordId != -1) {
                            mDatabase.deleteById(recordId);
                        }
                        if (blacklistType != -1) {
                            mDatabase.insertEntry(blacklistType, name, number);
                            Logger.debug("Robin insert one record -- type : " + blacklistType + " number : "
                                    + number);
                        }
                        // Edit mode sends a behavior code through BehaviorDatabase; adding shows a
                        // success toast instead.
                        if (refreshTitleViews()) {
                            BehaviorDatabase.getInstance(getApplicationContext())
                                    .sendRecordNumber("1001013");
                        } else {
                            CommonUtils.showToastById(NumberInterception.this, R.string.add_num_success);
                        }
                        NumberInterception.this.finish();
                        overridePendingTransition(R.anim.enter_left_anim, R.anim.exit_left_anim);
                    }
                }
                // Runs after every OK branch, including the empty-number toast, so the keyboard is
                // hidden whether or not the screen closes.
                if (phoneEdit != null) {
                    CommonUtils.hideKeyboard(NumberInterception.this, phoneEdit);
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
