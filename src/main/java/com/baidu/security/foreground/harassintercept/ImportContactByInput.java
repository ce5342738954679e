/*
 * Screen that takes a typed phone number and optional name and stores them in BlackWhiteDb as a
 * type 0 or type 1 entry, picking the type from BlackWhiteListActivity.pageType. When the intent
 * carries from_where 10, the fields are prefilled from its number, name and id extras, and most
 * save paths delete the row with that id before inserting, so the save replaces it. configureTitle
 * builds the view and wires both the normal and the scroll-bar button pairs to onClick. onClick
 * validates the input, hands conflicts with the other list to a confirmation dialog, or writes the
 * entry and finishes.
 */
package com.baidu.security.foreground.harassintercept;

import android.content.Intent;
import android.text.Selection;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.baidu.security.R;
import com.baidu.security.base.TitleBaseActivity;
import com.baidu.security.base.TitleConfig;
import com.baidu.security.common.CommonUtils;
import com.baidu.security.common.DialogUtils;
import com.baidu.security.database.BehaviorDatabase;
import com.baidu.security.database.BlackWhiteDb;

public class ImportContactByInput extends TitleBaseActivity {
    private Button okButton;
    private Button cancelButton;
    EditText nameEdit;
    private EditText phoneEdit;
    View footBar;
    View footBarScroll;
    private int fromWhere = 0;
    ResizedScrollContainer scrollContainer;
    private ReportStateListener keyboardListener;
    private Button okButtonScroll;
    private Button cancelButtonScroll;
    /**
     * Row id of the entry being replaced, read from the "id" extra only in the from_where 10 case;
     * -1 means nothing is deleted before inserting.
     */
    int contactId = -1;

    /**
     * Re-reads the "from_where" extra on every call and refreshes fromWhere as a side effect, so
     * the result is true exactly when the screen was opened with from_where 10.
     */
    final boolean refreshTitleViews() {
        fromWhere = getIntent().getIntExtra("from_where", 0);
        if (fromWhere == 10) {
            return true;
        }
        return false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (phoneEdit != null) {
            // Hides the soft keyboard tied to the number field so it does not stay on screen once
            // the activity is paused.
            CommonUtils.hideKeyboard(this, phoneEdit);
        }
    }

    @Override
    protected final void configureTitle(TitleConfig config) {
        // The content view must be set before the findViewById calls below, which would otherwise
        // find nothing.
        setContentView(R.layout.import_contact_input);
        config.titleMode = 2;
        config.rightMode = 3;
        if (refreshTitleViews()) {
            config.title = getString(R.string.num_title_input);
        } else {
            config.title = getString(R.string.input_phone_number);
        }
        config.selectedTab = 1;
        phoneEdit = (EditText) findViewById(R.id.phone_edit);
        nameEdit = (EditText) findViewById(R.id.name_edit);
        cancelButton = (Button) findViewById(R.id.cancel_btn);
        okButton = (Button) findViewById(R.id.ok_btn);
        cancelButtonScroll = (Button) findViewById(R.id.cancel_btn_scroll);
        okButtonScroll = (Button) findViewById(R.id.ok_btn_scroll);

        scrollContainer = (ResizedScrollContainer) findViewById(R.id.resizedScrollContainer);
        footBar = findViewById(R.id.footBar);
        footBarScroll = findViewById(R.id.footBar_scroll);

        final Intent intent = getIntent();
        fromWhere = intent.getIntExtra("from_where", 0);

        if (fromWhere == 10) {
            String phoneText = intent.getStringExtra("number");
            String nameText = intent.getStringExtra("name");
            contactId = intent.getIntExtra("id", -1);
            phoneEdit.setText(phoneText);
            if (!TextUtils.isEmpty(phoneText)) {
                // Puts the cursor after the prefilled number; skipped for an empty or null number,
                // whose length could not be read.
                Selection.setSelection(phoneEdit.getText(), phoneText.length());
            }
            nameEdit.setText(nameText);
        }
        // The container reports keyboard changes to this listener, and both button pairs below
        // share onClick, so either footer bar's buttons behave the same.
        keyboardListener = new ImportKeyboardListener(this);

        scrollContainer.setKeyBoardChangeListener(keyboardListener);
        cancelButton.setOnClickListener(this);
        okButton.setOnClickListener(this);
        cancelButtonScroll.setOnClickListener(this);
        okButtonScroll.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
        case R.id.cancel_btn:
        case R.id.cancel_btn_scroll:
            finish();
            break;
        case R.id.ok_btn:
        case R.id.ok_btn_scroll:
            // For either OK button, an empty number shows a toast and keeps the screen open.
            // Otherwise the entry type comes from BlackWhiteListActivity.pageType: type 0 in this
            // branch and type 1 in the else branch.
            String phoneNumberStr = phoneEdit.getText().toString();
            String nameStr = nameEdit.getText().toString();
            if (TextUtils.isEmpty(phoneNumberStr)) {
                CommonUtils.showToastById(this, R.string.number_not_null);
                break;
            }
            BlackWhiteDb db = BlackWhiteDb.getInstance(this);
            if (BlackWhiteListActivity.pageType == 0) {
                // A non-negative id means the number already matches a type 1 entry; the move is
                // then left to the confirm dialog's listener, which receives that id.
                int whiteListId = db.findMatchId(1, phoneNumberStr);
                boolean isInList = db.isBlockedAny(phoneNumberStr);
                if (whiteListId >= 0) {
                    DialogUtils.createConfirmDialog(this,
                            getString(R.string.harass_into_black),
                            getString(R.string.add_black_white_list_hint,
                            getString(R.string.white_list), getString(R.string.black_list)),
                            getString(R.string.cancel),
                            new ImportExitListener(this),
                            getString(R.string.traffic_dialog_ok),
                            new ImportPhoneConfirmListener(this,
                                    db, whiteListId, nameStr, phoneNumberStr)).showIfNeeded(true);
                } else if (isInList) {
                    // The existing matching row is removed and a fresh type 0 row written, so the
                    // number ends up with one row; contactId is not deleted on this path.
                    db.deleteById(db.findMatchIdForNumber(phoneNumberStr));
                    db.insertEntry(0, nameStr, phoneNumberStr);
                    // The success toast is skipped in the from_where 10 case, where the save
                    // replaces an existing entry.
                    if (!refreshTitleViews()) {
                        CommonUtils.showToastById(this, R.string.add_suc);
                    }
                    finish();
                } else {
                    // Without this delete, saving a prefilled entry would leave the old row beside
                    // the new one.
                    if (contactId != -1) {
                        db.deleteById(contactId);
                    }
                    db.insertEntry(0, nameStr, phoneNumberStr);
                    if (!refreshTitleViews()) {
                        CommonUtils.showToastById(this, R.string.add_suc);
                    }
                    finish();
                }
            } else {
                // isBlockedAny is tested first, so the dialog branch wins whenever both checks are
                // true; the id of the matching row is passed to the dialog's confirm listener.
                boolean isInWhiteList = db.isBlockedType1(phoneNumberStr);
                boolean isInBlacList = db.isBlockedAny(phoneNumberStr);
                if (isInBlacList) {
                    int intoWhiteId = db.findMatchIdForNumber(phoneNumberStr);
                    DialogUtils.createConfirmDialog(this,
                            getString(R.string.harass_into_white),
                            getString(R.string.add_black_white_list_hint,
                                    getString(R.string.black_list), getString(R.string.white_list)),
                            getString(R.string.cancel),
                            new ImportCancelListener(this),
                            getString(R.string.traffic_dialog_ok),
                            new ImportSingleConfirmListener(this,
                                    db, intoWhiteId, nameStr, phoneNumberStr)).showIfNeeded(true);
                } else if (isInWhiteList) {
                    // Both remaining branches do the same work: drop the replaced row, insert type
                    // 1, then show the toast for a plain add, or record behavior number 1001014 in
                    // the from_where 10 case.
                    if (contactId != -1) {
                        db.deleteById(contactId);
                    }
                    db.insertEntry(1, nameStr, phoneNumberStr);
                    if (!refreshTitleViews()) {
                        CommonUtils.showToastById(this, R.string.add_suc);
                    }
                    if (refreshTitleViews()) {
                        BehaviorDatabase db1 = BehaviorDatabase.getInstance(
                                this.getApplicationContext());
                        db1.sendRecordNumber("1001014");
                    }
                    finish();
                } else {
                    if (contactId != -1) {
                        db.deleteById(contactId);
                    }
                    db.insertEntry(1, nameStr, phoneNumberStr);
                    if (!refreshTitleViews()) {
                        CommonUtils.showToastById(this, R.string.add_suc);
                    }
                    if (refreshTitleViews()) {
                        BehaviorDatabase db1 = BehaviorDatabase.getInstance(
                                this.getApplicationContext());
                        db1.sendRecordNumber("1001014");
                    }
                    finish();
                }
            }
            break;
        default:
            break;
        }
    }
}
