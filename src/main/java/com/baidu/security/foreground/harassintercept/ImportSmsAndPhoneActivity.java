/*
 * Shows selectable SMS, call-log and contact records so the user can either report them or import
 * their numbers into a black or white list. For import types 1 and 2, one multiple-choice list
 * feeds the static checkedReportPositions. For other types, a ViewPager holds three
 * multiple-choice lists plus an input page, and curPage (0–3) and curSlidePage (3–6) must change
 * together, because together they pick the active selection list and item list. Each tap stores
 * the row position as a string, and updateButtons shows the selection count on the bottom button.
 * The import methods then map those positions back to records inside one database transaction, and
 * afterwards either close the screen or ask about conflicting numbers in a confirm dialog.
 * configureTitle builds every view, resets the static report state and starts LoadDataTask.
 */
package com.baidu.security.foreground.harassintercept;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.security.R;
import com.baidu.security.base.TitleBaseActivity;
import com.baidu.security.base.TitleConfig;
import com.baidu.security.background.communication.ContactRecord;
import com.baidu.security.common.CommonUtils;
import com.baidu.security.common.DialogUtils;
import com.baidu.security.common.Logger;
import com.baidu.security.common.PinyinInitialUtil;
import com.baidu.security.database.BlackWhiteDb;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements the scroll listener so the contact page's index letter follows the first visible row,
 * and the item-click listener so each row's check state drives the selection lists.
 */
public class ImportSmsAndPhoneActivity extends TitleBaseActivity implements AbsListView.OnScrollListener,
                AdapterView.OnItemClickListener {

    /**
     * 所有列出的项目
     */
    public static List                   items;

    /**
     * 选中的项目的位置
     */
    public static List<String>           checkedReportPositions      = new ArrayList<String>();
    /**
     * Static, so it survives between instances; onResume shows a confirm dialog whenever it is
     * non-empty after a report returns, and nothing in this class fills it.
     */
    public static Map                    conflictNumbers             = new HashMap<>();

    /**
     * Only ASCII letters, so containsLetter treats any non-ASCII character, including Chinese
     * characters, as a non-letter.
     */
    private static final String CHARACTER_DIALED        = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";

    /**
     * 选中的短信项目的位置
     */
    private List<String>                 smsSelected                         = new ArrayList<String>();

    /**
     * 选中的通话记录项目的位置
     */
    private List<String>                 callLogSelected                     = new ArrayList<String>();

    /**
     * 选中的联系人项目位置
     */
    private List<String>                 contactSelected                     = new ArrayList<String>();
    // 导入类型，1：举报垃圾短信 2：举报骚扰电话 7：添加黑名单 8：添加白名单
    public int                       importType;
    private boolean                      fromWhere;

    private Button                       reportOkButton;
    private Button                       importOkButton;
    /**
     * String resource for the report button label: report_ok by default and traffic_dialog_ok for
     * type 2. updateButtons appends the selection count to it.
     */
    private int                          reportButtonTextRes;

    // 四个标签，点击时切换选中状态
    private TextView                     smsDataButton;
    private TextView                     phoneDataButton;
    private TextView                     contactDataButton;
    private TextView                     inputDataButton;

    View                                 emptyView;
    private FrameLayout                  bottomLayout;
    private LinearLayout               dividerLayout;
    private Button                       inputCancelButton;  
    private Button                       inputOkButton;

    ListView                             listView;

    List                                 smsItems;
    List                                 callLogItems;

    List                                 contactItems;
    ContactListAdapter                   reportAdapter;
    ContactListAdapter                   smsAdapter;
    ContactListAdapter                   phoneAdapter;
    ContactListAdapter                   contactAdapter;

    BlackWhiteDb                         dbManager;
    SQLiteDatabase                       database;

    /**
     * Page code: 3 is SMS, 4 is call log, 5 is contacts and 6 is manual input. onClick always sets
     * it to curPage + 3, and the import methods and onItemClick switch on it.
     */
    int                                  curSlidePage                        = 3;

    ViewPager                            listPager;
    ArrayList<View>                      pageViews                           = new ArrayList<View>();
    private ArrayList<TextView>          tabViews                            = new ArrayList<TextView>();
    private ArrayList<ListView>          listViews                           = new ArrayList<ListView>();
    private TabPageAdapter               pagerAdapter;
    /**
     * Index into pageViews, tabViews and listViews. listViews has only three entries, so
     * onItemClick depends on clicks coming only from the three list pages.
     */
    int                                  curPage                             = 0;

    /**
     * Maps a lowercase initial (or "#") to the position, stored as a string, of the first contact
     * row in that section; buildContactSections fills it.
     */
    HashMap<String, String>              sectionIndexes                      = new HashMap<String, String>();
    List<String>                         sectionTitleList                    = new ArrayList<String>();
    String[]                             sectionTitles;
    List<String>                         contactNames                        = new ArrayList<String>();       // 联系人名称列表
    HashMap                              nameToIndexMap                      = new HashMap<>();
    IndexView                            indexView;
    View                                 dataLayout;
    TextView                             noRecordHint;
    View                                 loadingContainer;
    private LoadDataTask                 loadTask;
    CharInputListener                    indexListener                       = new IndexLetterSelectListener(this);

    // 输入号码页相关
    private EditText                     phoneEdit;
    EditText                             nameEdit;
    InputMethodManager                   inputMethodManager;
    private Button                       okButton;

    private Button                       numButton;
    private Button                       numSegmentButton;
    private Button                       regionalButton;

    private ReportStateListener          keyboardListener;
    ResizedScrollContainer               resizedScrollContainer;

    ListView                             smsListView;
    ListView                             callLogListView;
    ListView                             contactListView;

    /**
     * 设置选中的tab
     * 
     * @param position
     */
    private void selectTab(int position) {
        // Selects only the tab at position and clears the rest; an out-of-range position leaves
        // every tab unselected.
        for (int i = 0; i < tabViews.size(); i++) {
            if (i == position) {
                tabViews.get(i).setSelected(true);
            } else {
                tabViews.get(i).setSelected(false);
            }
        }

    }

    /**
     * 输入的号码非空，确定按钮才可用
     */
    private void updateOkButton(Editable s) {
        // The text is trimmed, so whitespace-only input also disables the button; for example "  "
        // trims to empty.
        if (TextUtils.isEmpty(s.toString().trim())) {
            okButton.setTextColor(Color.parseColor("#44000000"));
            okButton.setEnabled(false);
        } else {
            okButton.setEnabled(true);
            okButton.setTextColor(Color.parseColor("#4d5358"));
            okButton.setBackgroundResource(R.drawable.btn_bg);
        }
    }
    /**
     * isAlpha true disables the button and applies the faded text colour; false enables it and
     * restores the normal colour and background.
     */
    private static void setButtonEnabled(Button button, final boolean isAlpha) {
        if (isAlpha) {
            button.setTextColor(Color.parseColor("#44000000"));
            button.setEnabled(false);
        } else {
            button.setTextColor(Color.parseColor("#4d5358"));
            button.setBackgroundResource(R.drawable.btn_bg);
            button.setEnabled(true);
        }
    }
    private void focusEdit(EditText edit) {
        if (edit != null) {
            edit.setFocusable(true);
            edit.requestFocus();
            // The soft-keyboard toggle is posted 400 ms after focus is requested, on a Handler for
            // the calling thread. A null edit, as in every type except 8, makes this a no-op.
            new Handler().postDelayed(new SoftInputToggleRunnable(this, edit), 400);
        }
    }

    // 号码输入变化时更新确定按钮
    static void onPhoneNumberChanged(ImportSmsAndPhoneActivity activity, Editable editable) {
        // Static package-level entry point that forwards to the private updateOkButton.
        activity.updateOkButton(editable);
    }

    /**
     * 选中项变化时，更新底部说明文字，按钮的状态
     */
    private void updateButtons(List<String> selectedList) {
        // Both button labels are updated, but setButtonEnabled switches only the button that
        // belongs to the current type. For example, three selections give "label (3)" and enable
        // it, while zero restores the bare label and disables it.
        int size = selectedList.size();
        if (size == 0) {
            reportOkButton.setText(getString(reportButtonTextRes));
            importOkButton.setText(getString(R.string.import_ok));
            reportOkButton.setEnabled(false);
            importOkButton.setEnabled(false);
            if (importType == 1 || importType == 2) {
                setButtonEnabled(reportOkButton, true);
            } else {
                setButtonEnabled(importOkButton, true);
            }
            
        } else if (size > 0) {
            reportOkButton.setText(getString(reportButtonTextRes) + " (" + size + ")");
            importOkButton.setText(getString(R.string.import_ok) + " (" + size + ")");
            reportOkButton.setEnabled(true);
            importOkButton.setEnabled(true);
            if (importType == 1 || importType == 2) {
                setButtonEnabled(reportOkButton, false);
            } else {
                setButtonEnabled(importOkButton, false);
            }
        }
    }

    /**
     * 判断是否包含字母
     * 
     * @param content
     * @return ture/false
     */
    static boolean containsLetter(String content) {
        // Returns true if any character is an ASCII letter; null or empty gives false. For
        // example, "b" gives true and "#" gives false. The loop keeps going after the first match.
        if (!TextUtils.isEmpty(content)) {
            boolean flag = false;
            for (int i = 0; i < content.length(); i++) {
                String temp = String.valueOf(content.charAt(i));
                if (CHARACTER_DIALED.contains(temp)) {
                    flag = true;
                }
            }
            return flag;
        }
        return false;
    }

    /**
     * 将选中的项目加入黑名单，已在白名单中的号码弹框确认
     */
    private void refreshTitleViews() {
        // The flag is set before any database work, so it is set even if the import below throws.
        HarassInterceptActivity.showBlackListOnResume = true;
        // Collects records that need confirmation, keyed by the id that findMatchId(1, number)
        // returns; the dialog's OK listener receives this map after the transaction ends.
        Map inWhiteList = new HashMap<>();

        // All inserts for the selection share one transaction. setTransactionSuccessful is reached
        // only if the loop finishes, so an exception rolls back every insert, while finally still
        // ends the transaction.
        database.beginTransaction();
        try {
            List<String> curSelectedItems = new ArrayList<String>();
            List curItems = new ArrayList<ContactRecord>();
            // Types 1 and 2 read the single report list; otherwise the active pager page picks the
            // pair. On page 6 both lists stay empty, nothing is inserted, and the success path
            // below runs.
            if (importType == 1 || importType == 2) {
                curSelectedItems = checkedReportPositions;
                curItems = items;
            } else {
                if (curSlidePage == 3) {
                    curSelectedItems = smsSelected;
                    curItems = smsItems;
                } else if (curSlidePage == 4) {
                    curSelectedItems = callLogSelected;
                    curItems = callLogItems;
                } else if (curSlidePage == 5) {
                    curSelectedItems = contactSelected;
                    curItems = contactItems;
                }
            }

            Logger.debug("Rowan position list size : " + curSelectedItems.size());

            // Each stored position string is parsed back into an index into curItems; for example,
            // "4" selects the fifth record.
            for (int i = 0; i < curSelectedItems.size(); i++) {
                ContactRecord record = (ContactRecord) curItems.get(Integer
                                .parseInt(curSelectedItems.get(i)));
                Logger.debug("Rowan " + i + " name : " + record.name + " number : "
                                + record.number);
                String number = record.number;
                // isBlockedType1 is tested before isBlockedAny, so a number for which both are
                // true goes to the confirm map instead of the duplicate toast.
                boolean inWhite = dbManager.isBlockedType1(number);
                boolean inBlack = dbManager.isBlockedAny(number);
                if (inWhite) {
                    Logger.debug("Rowan in white : " + i);
                    inWhiteList.put(dbManager.findMatchId(1, record.number), record);
                } else if (inBlack) {
                    // A toast is shown for each duplicate, so several duplicates produce several
                    // toasts.
                    CommonUtils.showToastById(ImportSmsAndPhoneActivity.this,
                                    R.string.add_repeat_record_inblacklist);
                } else if (!inBlack) {
                    // New entries are inserted with type 0 here; addToWhiteList inserts with type
                    // 1.
                    dbManager.insertEntry(0, record.name, number);
                }
            }

            database.setTransactionSuccessful();
        } finally {
            Logger.debug("Rowan white list size : " + inWhiteList.size());

            database.endTransaction();
        }
        // Inserts for non-conflicting numbers are already committed when this dialog appears.
        // Cancel goes to CloseActivityDialogListener, and OK hands the conflict map to
        // BlacklistImportConfirmListener.
        if (inWhiteList.size() > 0) {
            Logger.debug("Rowan excute judge inwhite map .");

            String title = getString(R.string.harass_into_black);
            String content = getString(R.string.add_black_white_list_hint,
                            getString(R.string.white_list), getString(R.string.black_list));
            String cancelText = getString(R.string.cancel);
            String okText = getString(R.string.traffic_dialog_ok);
            DialogUtils
                            .createConfirmDialog(this, title, content, cancelText,
                                            new CloseActivityDialogListener(this), okText,
                                            new BlacklistImportConfirmListener(this, inWhiteList))
                            .showIfNeeded(true);
        } else {
            // With no conflicts, the screen shows the success toast and closes at once with the
            // left-exit animation.
            CommonUtils.showToastById(this, R.string.add_suc);
            finish();
            super.overridePendingTransition(R.anim.enter_left_anim, R.anim.exit_left_anim);
        }
    }

    // 根据联系人名称的拼音首字母建立索引
    static void buildContactSections(ImportSmsAndPhoneActivity activity) {
        // Walks the names in list order and adds a section only where the initial changes from the
        // previous name. For example, "Anna", "Amy", "Bob" gives a→"0" and b→"2", with titles [a,
        // b].
        for (int i = 0; i < activity.contactNames.size(); i++) {
            String name = activity.contactNames.get(i);
            Logger.debug("___contactName____" + name);
            // The first empty name returns from the whole method, so the steps that fill
            // sectionTitles are skipped in that case.
            if (TextUtils.isEmpty(name) || name.length() <= 0) {
                return;
            }
            // The key is the lowercased first character of the name's pinyin initials.
            String key = PinyinInitialUtil.toPinyinInitials(activity.contactNames.get(i)).substring(0, 1)
                            .toLowerCase();
            // A non-letter key is indexed under "#" only when it belongs to the first name; later
            // non-letter names add no section.
            if (!containsLetter(key) && i == 0) {
                activity.sectionIndexes.put("#", "" + i);
                activity.sectionTitleList.add("#");
            } else if (containsLetter(key)) {
                if (i == 0) {
                    activity.sectionTitleList.add(key);
                    activity.sectionIndexes.put(key, "" + i);
                } else if (!key.equals(PinyinInitialUtil.toPinyinInitials(activity.contactNames.get(i - 1))
                                .substring(0, 1).toLowerCase())) {
                    activity.sectionTitleList.add(key);
                    activity.sectionIndexes.put(key, "" + i);
                }
            }
        }
        // The array is sized and filled from sectionTitleList in the same order.
        activity.sectionTitles = new String[activity.sectionTitleList.size()];
        activity.sectionTitleList.toArray(activity.sectionTitles);
    }

    /**
     * 添加到白名单
     */
    private void addToWhiteList() {
        // Collects records that need confirmation, keyed by the id from findMatchIdForNumber;
        // WhitelistImportConfirmListener receives this map.
        Map inBlackList = new HashMap<>();

        database.beginTransaction();
        try {
            List<String> curSelectedItems = new ArrayList<String>();
            List curItems = new ArrayList<ContactRecord>();
            if (importType == 1 || importType == 2) {
                curSelectedItems = checkedReportPositions;
                curItems = items;
            } else {
                if (curSlidePage == 3) {
                    curSelectedItems = smsSelected;
                    curItems = smsItems;
                } else if (curSlidePage == 4) {
                    curSelectedItems = callLogSelected;
                    curItems = callLogItems;
                } else if (curSlidePage == 5) {
                    curSelectedItems = contactSelected;
                    curItems = contactItems;
                }
            }
            for (String positionStr : curSelectedItems) {
                ContactRecord record = (ContactRecord) curItems.get(Integer.parseInt(positionStr));
                String number = record.number;
                // isBlockedAny is checked first here, the reverse of refreshTitleViews, so a
                // number for which both are true goes to the confirm map.
                boolean inBlack = dbManager.isBlockedAny(number);
                boolean inWhite = dbManager.isBlockedType1(number);
                Logger.debug("Rowan " + positionStr + " name : " + record.name + " number : "
                                + record.number);
                if (inBlack) {
                    inBlackList.put(dbManager.findMatchIdForNumber(number), record);
                } else if (inWhite) {
                    // For numbers where only isBlockedType1 is true, this shows the same duplicate
                    // toast resource as the blacklist path.
                    CommonUtils.showToastById(ImportSmsAndPhoneActivity.this,
                                    R.string.add_repeat_record_inblacklist);
                } else if (!inWhite) {
                    // New entries are inserted with type 1 here, against type 0 in
                    // refreshTitleViews.
                    dbManager.insertEntry(1, record.name, number);
                }
            }
            database.setTransactionSuccessful();
        } finally {
            Logger.debug("Rowan black list size : " + inBlackList.size());

            database.endTransaction();
        }
        // Cancel goes to SmsImportExitListener, and OK passes the conflicts to
        // WhitelistImportConfirmListener; inserts for non-conflicting numbers are already
        // committed.
        if (inBlackList.size() > 0) {
            Logger.debug("Rowan excute judge inblack map .");
            String title = getString(R.string.harass_into_white);
            String content = getString(R.string.add_black_white_list_hint,
                            getString(R.string.black_list), getString(R.string.white_list));
            String cancelText = getString(R.string.cancel);
            String okText = getString(R.string.traffic_dialog_ok);
            DialogUtils
                            .createConfirmDialog(this, title, content, cancelText,
                                            new SmsImportExitListener(this), okText,
                                            new WhitelistImportConfirmListener(this, inBlackList)).showIfNeeded(true);
        } else {
            CommonUtils.showToastById(this, R.string.add_suc);
            finish();
            super.overridePendingTransition(R.anim.enter_left_anim, R.anim.exit_left_anim);
        }
    }
    /**
     * Picks the hint text for the current list page; for page 6 or any other value, the text stays
     * unchanged.
     */
    final void showEmptyHint() {
        if (curSlidePage == 3) {
            noRecordHint.setText(R.string.no_black_sms);
        } else if (curSlidePage == 4) {
            noRecordHint.setText(R.string.no_black_history);
        } else if (curSlidePage == 5) {
            noRecordHint.setText(R.string.no_contact);
        } else {
            int page = curSlidePage;
        }
    }
    /**
     * Sets the bottom bar, tab highlight and button state for curSlidePage; callers must set
     * curSlidePage and curPage to matching values first.
     */
    final void showPage() {
        Logger.debug("__showView_____curSlidePage_____" + curSlidePage);
        switch (curSlidePage) {

            case 3:
                if (phoneEdit != null) {
                    CommonUtils.hideKeyboard(ImportSmsAndPhoneActivity.this, phoneEdit);
                }
                importOkButton.setVisibility(View.VISIBLE);
                inputCancelButton.setVisibility(View.GONE);
                inputOkButton.setVisibility(View.GONE);
                dividerLayout.setVisibility(View.VISIBLE);
                bottomLayout.setVisibility(View.VISIBLE);
                selectTab(curPage);
                updateButtons(smsSelected);
                // The empty view appears only when the list has loaded and is empty; a null list
                // keeps it hidden.
                if (smsItems != null && smsItems.size() <= 0) {
                    showEmptyHint();
                    emptyView.setVisibility(View.VISIBLE);
                } else {
                    emptyView.setVisibility(View.GONE);
                }

                break;
            case 4:

                if (phoneEdit != null) {
                    CommonUtils.hideKeyboard(ImportSmsAndPhoneActivity.this, phoneEdit);
                }
                importOkButton.setVisibility(View.VISIBLE);
                inputCancelButton.setVisibility(View.GONE);
                inputOkButton.setVisibility(View.GONE);
                dividerLayout.setVisibility(View.VISIBLE);
                bottomLayout.setVisibility(View.VISIBLE);
                selectTab(curPage);
                updateButtons(callLogSelected);
                if (callLogItems != null && callLogItems.size() <= 0) {
                    showEmptyHint();
                    emptyView.setVisibility(View.VISIBLE);
                } else {
                    emptyView.setVisibility(View.GONE);
                }
                // Runs after the keyboard is hidden; it does nothing when phoneEdit is null, as it
                // is for type 7.
                focusEdit(phoneEdit);
                break;

            case 5:
                if (phoneEdit != null) {
                    CommonUtils.hideKeyboard(ImportSmsAndPhoneActivity.this, phoneEdit);
                }
                importOkButton.setVisibility(View.VISIBLE);
                inputCancelButton.setVisibility(View.GONE);
                inputOkButton.setVisibility(View.GONE);
                dividerLayout.setVisibility(View.VISIBLE);
                bottomLayout.setVisibility(View.VISIBLE);
                selectTab(curPage);
                updateButtons(contactSelected);
                if (contactItems != null && contactItems.size() <= 0) {
                    showEmptyHint();
                    emptyView.setVisibility(View.VISIBLE);
                } else {
                    emptyView.setVisibility(View.GONE);
                }
                focusEdit(phoneEdit);
                break;

            case 6:
                importOkButton.setVisibility(View.GONE);
                inputCancelButton.setVisibility(View.GONE);
                inputOkButton.setVisibility(View.GONE);
                // INVISIBLE rather than GONE keeps the bottom bar's space in the layout while the
                // input page is shown.
                dividerLayout.setVisibility(View.INVISIBLE);
                bottomLayout.setVisibility(View.INVISIBLE);
                selectTab(curPage);
                emptyView.setVisibility(ListView.GONE);
                focusEdit(phoneEdit);
                break;

            default:
                break;
        }
    }

    /**
     * Requires listViews to already hold the three pager lists in tab order. Multiple-choice mode
     * makes each tap toggle a row, so onItemClick can read the new state.
     */
    void setupListViews() {
        for (int i = 0; i < 3; i++) {
            listViews.get(i).setItemsCanFocus(false);
            listViews.get(i).setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
            listViews.get(i).setDivider(getResources().getDrawable(
                            R.drawable.list_divider));
            listViews.get(i).setOnItemClickListener(this);
        }
    }

    /**
     * Builds the whole screen. The static report fields are reset first, because static fields
     * keep their values from any earlier instance.
     */
    @Override
    protected final void configureTitle(TitleConfig titleConfig) {
        setContentView(R.layout.impor_sms_and_phone);
        items = new ArrayList<ContactRecord>();
        checkedReportPositions = new ArrayList<String>();
        titleConfig.titleMode = 2;
        titleConfig.rightMode = 3;

        importType = getIntent().getExtras().getInt("import_type");
        fromWhere = getIntent().getExtras().getBoolean("from_where");
        reportButtonTextRes = R.string.report_ok;

        // 设置标题
        switch (importType) {
            case 1:
                titleConfig.title = getString(R.string.report_spam_sms);
                break;
            case 2:
                titleConfig.title = getString(R.string.report_harass_phone);
                reportButtonTextRes = R.string.traffic_dialog_ok;
                break;
            case 7:
                titleConfig.title = getString(R.string.add_black_list);
                break;
            case 8:
                titleConfig.title = getString(R.string.add_white_list);
                break;
            default:
                break;
        }
        titleConfig.selectedTab = 1;

        final int pageType = importType;
        // 初始化原来几个list view
        listPager = (ViewPager) findViewById(R.id.list_pager);
        listView = (ListView) findViewById(R.id.sms_calllog_list);
        FrameLayout frameLayout = (FrameLayout) findViewById(R.id.impor_sms_phone_frame_btn);
        dividerLayout=(LinearLayout) findViewById(R.id.divider_linearlayout);
        bottomLayout=(FrameLayout)findViewById(R.id.sms_phone_calllog_bottom_layout);
        inputCancelButton=(Button) findViewById(R.id.input_cancel_btn);
        inputOkButton=(Button) findViewById(R.id.input_ok_btn);
        inputCancelButton.setOnClickListener(this);         
        inputOkButton.setOnClickListener(this);
        
        Logger.debug("_____pageType_____" + pageType);
        // Types other than 1 and 2 use the tabbed pager; types 1 and 2 use the single list in the
        // else branch.
        if (pageType != 1 && pageType != 2) {
            listView.setVisibility(View.GONE);
            listPager.setVisibility(View.VISIBLE);
            frameLayout.setVisibility(View.VISIBLE);

            smsDataButton = (TextView) findViewById(R.id.sms_data_btn);
            smsDataButton.setOnClickListener(this);

            phoneDataButton = (TextView) findViewById(R.id.phone_data_btn);
            phoneDataButton.setOnClickListener(this);

            contactDataButton = (TextView) findViewById(R.id.contact_data_btn);
            contactDataButton.setOnClickListener(this);

            inputDataButton = (TextView) findViewById(R.id.input_data_btn);
            inputDataButton.setOnClickListener(this);

            // Tab order must match the pager page order and curPage values 0–3, because selectTab
            // indexes tabViews by curPage.
            tabViews.add(smsDataButton);
            tabViews.add(phoneDataButton);
            tabViews.add(contactDataButton);
            tabViews.add(inputDataButton);

            selectTab(0);

            LayoutInflater inflater = LayoutInflater.from(this);
            // 初始化短信列表
            View smsLayout = inflater.inflate(R.layout.import_sms_and_phone_list, null);
            smsListView = (ListView) smsLayout.findViewById(R.id.sms_calllog_list);
            
             // 初始化通话记录列表
            View phoneLayout = inflater.inflate(R.layout.import_sms_and_phone_list, null);
            callLogListView = (ListView) phoneLayout.findViewById(R.id.sms_calllog_list);
            
            // 初始化联系人列表
            View contactLayout = inflater.inflate(R.layout.contact_index, null);
            contactListView = (ListView) contactLayout.findViewById(R.id.sms_calllog_list);
            // Only the contact list reports scrolling, and onScroll uses that to move the index
            // letter.
            contactListView.setOnScrollListener(this);
            indexView = (IndexView) contactLayout.findViewById(R.id.indexview);
            // 初始化IndexView
            indexView.show(this, indexListener);
            indexView.setVisibility(IndexView.VISIBLE);

            // Order matches the tabs: index 0 is SMS, 1 is call log and 2 is contacts.
            listViews.add(smsListView);
            listViews.add(callLogListView);
            listViews.add(contactListView);
            setupListViews();

            // 初始化输入号码的layout
            View numLayout=null;
            // The fourth page depends on the type: 7 gets three buttons that open other
            // interception screens, and 8 gets the manual number form. Any other type leaves
            // numLayout null, and it is still added as the fourth page.
            switch (pageType) {
                case 7:
                    inputDataButton.setText(getString(R.string.other_intercept));
                    numLayout = inflater.inflate(R.layout.other_intercept, null);
                    numButton=(Button) numLayout.findViewById(R.id.btn_num);
                    numSegmentButton=(Button) numLayout.findViewById(R.id.btn_num_segment);
                    regionalButton=(Button) numLayout.findViewById(R.id.btn_regional);
                    numButton.setOnClickListener(this);
                    numSegmentButton.setOnClickListener(this);
                    regionalButton.setOnClickListener(this);
                    
                    break;
                case 8:
                    inputDataButton.setText(getString(R.string.input_intercept));
                    numLayout = inflater.inflate(R.layout.num_interception, null);
                    View topLayout=numLayout.findViewById(R.id.layout_top_id);
                    if(topLayout!=null){
                        topLayout.setVisibility(View.GONE);
                    }
                    phoneEdit = (EditText) numLayout.findViewById(R.id.phone_edit);
                    nameEdit=(EditText) numLayout.findViewById(R.id.name_edit);
                    
                    CheckBox cb_sms =  (CheckBox)  numLayout.findViewById(R.id.cb_sms);
                    CheckBox cb_call =  (CheckBox)  numLayout.findViewById(R.id.cb_phone);
                    Button cancelBtn = (Button) numLayout.findViewById(R.id.cancel_btn_scroll);
                    okButton = (Button) numLayout.findViewById(R.id.ok_btn_scroll);
                    // Called once before the watcher is attached, so the OK button starts in the
                    // right state for the initial text.
                    updateOkButton(phoneEdit.getText());
                    phoneEdit.addTextChangedListener(new PhoneNumberTextWatcher(this,32,phoneEdit));
                    resizedScrollContainer = (ResizedScrollContainer) numLayout
                                    .findViewById(R.id.resizedScrollContainer);
                    keyboardListener = new ScrollStateListener(this);
                    resizedScrollContainer
                                    .setKeyBoardChangeListener(keyboardListener);
                    if ( cb_sms != null ) {
                    	cb_sms.setVisibility( View.INVISIBLE );
                    }
                    if ( cb_call != null ) {
                    	cb_call.setVisibility( View.INVISIBLE );
                    }
                    cancelBtn.setOnClickListener(this);
                    okButton.setOnClickListener(this);          
                    
                    break;
                default:
                    break;
            }
            // This order defines what curPage means: 0 is SMS, 1 is call log, 2 is contacts and 3
            // is input.
            pageViews.add(smsLayout);
            pageViews.add(phoneLayout);
            pageViews.add(contactLayout);
            pageViews.add(numLayout);
            pagerAdapter = new TabPageAdapter(this, (byte) 0);
            listPager.setAdapter(pagerAdapter);
            listPager.setOnPageChangeListener(new TabPageChangeListener(this));
            listPager.setCurrentItem(curPage);
        } else {
            listView.setVisibility(View.VISIBLE);
            listPager.setVisibility(View.GONE);
            frameLayout.setVisibility(View.GONE);
            listView.setItemsCanFocus(false);
            listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
            listView.setDivider(getResources().getDrawable(R.drawable.list_divider));
            listView.setOnItemClickListener(this);
        }

        // Both import methods run their transactions on this shared database handle.
        dbManager = BlackWhiteDb.getInstance(this);
        database = dbManager.getDatabase();

        reportOkButton = (Button) findViewById(R.id.report_ok);
        importOkButton = (Button) findViewById(R.id.import_ok);
        if (pageType == 1 || pageType == 2) {
            reportOkButton.setVisibility(View.VISIBLE);
            importOkButton.setVisibility(View.GONE);
            reportOkButton.setOnClickListener(this);
            reportOkButton.setText(getString(reportButtonTextRes));
        } else {
            reportOkButton.setVisibility(View.GONE);
            importOkButton.setVisibility(View.VISIBLE);
            importOkButton.setOnClickListener(this);
        }
        
        // The visible confirm button starts disabled and faded until onItemClick records a
        // selection.
        if(pageType == 1 || pageType == 2){
            setButtonEnabled(reportOkButton, true);
        }else {
            setButtonEnabled(importOkButton, true);
        }

        dataLayout = findViewById(R.id.data_layout);
        noRecordHint = (TextView) findViewById(R.id.no_record_hint);
        emptyView = findViewById(R.id.emptyView);
        loadingContainer = findViewById(R.id.loading_container);
                       
        // Loading starts last, after every view and the database handle are set.
        loadTask = new LoadDataTask(this);
        loadTask.execute();       
    }

    @Override
    public final void onBackClicked() {
        // The transition is set before the base class's back handling runs.
        super.overridePendingTransition(R.anim.enter_left_anim, R.anim.exit_left_anim);
        super.onBackClicked();
    }

    @Override
    public void onClick(View v) {
        // The base class handles the click first; the switch then covers this screen's own ids.
        super.onClick(v);
        int id = v.getId();
        Intent intent = null;
        switch (id) {
            case R.id.sms_data_btn:    
                // Each tab sets curPage and curSlidePage together (slide page = page + 3) before
                // showPage reads them.
                curPage = 0;
                curSlidePage = 3;
                listPager.setCurrentItem(curPage);
                showPage();
                if (phoneEdit != null) {
                    CommonUtils.hideKeyboard(ImportSmsAndPhoneActivity.this, phoneEdit);
                }
                break;
            case R.id.phone_data_btn:
                curPage = 1;
                curSlidePage = 4;
                listPager.setCurrentItem(curPage);
                showPage();
                if (phoneEdit != null) {
                    CommonUtils.hideKeyboard(ImportSmsAndPhoneActivity.this, phoneEdit);
                }
                break;
            case R.id.contact_data_btn:
                curPage = 2;
                curSlidePage = 5;
                listPager.setCurrentItem(curPage);
                showPage();
                if (phoneEdit != null) {
                    CommonUtils.hideKeyboard(ImportSmsAndPhoneActivity.this, phoneEdit);
                }
                break;
            case R.id.input_data_btn:
                curPage = 3;
                curSlidePage = 6;
                listPager.setCurrentItem(curPage);
                showPage();  
                focusEdit(phoneEdit);            
                break;

            case R.id.report_ok:
                Logger.debug("ImportSmsAndPhoneActivity report_ok");
                // Type 1 reports through a background task; type 2 opens a separate report screen
                // with isSMSReport set to false.
                if (importType == 1) {
                    new ReportTask(this, (byte) 0).execute();
                } else if (importType == 2) {
                    intent = new Intent(ImportSmsAndPhoneActivity.this,
                                    ReportHarassSMSPhoneActivity.class);
                    intent.putExtra("isSMSReport", false);
                    startActivity(intent);
                    super.overridePendingTransition(R.anim.enter_right_anim, R.anim.exit_right_anim);
                }
                break;
            case R.id.import_ok:
                // Only types 7 and 8 import; the tap does nothing for any other type.
                if ( importType == 7 ) {
                    refreshTitleViews();
                } else if ( importType == 8 ) {
                	addToWhiteList();
                }
                break;
            case R.id.cancel_btn_scroll:
                // Sets the same flag that refreshTitleViews sets, then closes without saving.
                HarassInterceptActivity.showBlackListOnResume = true;                
                focusEdit(phoneEdit);
                finish();
                super.overridePendingTransition(R.anim.enter_left_anim, R.anim.exit_left_anim);
                break;
            case R.id.ok_btn_scroll:
                if (phoneEdit != null) {
                    CommonUtils.hideKeyboard(ImportSmsAndPhoneActivity.this, phoneEdit);
                }
                // The number is used untrimmed. updateOkButton already disables the button for
                // whitespace-only text, so this check only catches a fully empty string.
                String number = phoneEdit.getText().toString();
                String name=nameEdit.getText().toString();
                if (TextUtils.isEmpty(number)) {
                    CommonUtils.showToastById(this, R.string.number_not_null);
                    break;
                }

                // This local dbManager shadows the field; both come from BlackWhiteDb.getInstance.
                final BlackWhiteDb dbManager = BlackWhiteDb.getInstance(this);

                final boolean inBlack = dbManager.isBlockedAny(number);
                final boolean inWhite = dbManager.isBlockedType1(number);

                // When isBlockedAny is true, the number needs confirmation: its record id, the
                // typed name and the number go to AddContactConfirmListener.
                if (inBlack) {
                    final int recordId = dbManager.findMatchIdForNumber(number);
                    String title = ImportSmsAndPhoneActivity.this
                                    .getString(R.string.harass_into_white);
                    String content = ImportSmsAndPhoneActivity.this.getString(
                                    R.string.add_black_white_list_hint, getString(
                                                    R.string.black_list),
                                    ImportSmsAndPhoneActivity.this.getString(R.string.white_list));
                    String cancelText = ImportSmsAndPhoneActivity.this.getString(R.string.cancel);
                    String okText = ImportSmsAndPhoneActivity.this.getString(R.string.traffic_dialog_ok);
                    DialogUtils.createConfirmDialog(ImportSmsAndPhoneActivity.this, title,
                                    content, cancelText, new PhoneImportExitListener(this),
                                    okText, new AddContactConfirmListener(this, dbManager, recordId,name,
                                                    number)).showIfNeeded(true);
                } else if (inWhite) {
                    CommonUtils.showToastById(ImportSmsAndPhoneActivity.this,
                                    R.string.add_repeat_record_inblacklist);
                } else {
                    // Otherwise the number is inserted at once as type 1 and the screen closes, as
                    // addToWhiteList does for list selections.
                    dbManager.insertEntry(1, name, number);
                    CommonUtils.showToastById(ImportSmsAndPhoneActivity.this, R.string.add_suc);
                    finish();
                    overridePendingTransition(R.anim.enter_left_anim, R.anim.exit_left_anim);
                }
                break;
            case R.id.btn_num:
                // Each of these three buttons on the type 7 input page opens its own interception
                // screen with the right-enter animation.
                intent=new Intent(this,NumberInterception.class);
                startActivity(intent);
                overridePendingTransition(R.anim.enter_right_anim, R.anim.exit_right_anim);
                break;
            case R.id.btn_num_segment:
                intent=new Intent(this,NumberSegmentsInterception.class);
                startActivity(intent);
                overridePendingTransition(R.anim.enter_right_anim, R.anim.exit_right_anim);
                break;
            case R.id.btn_regional:
                intent=new Intent(this,RegionalInterception.class);
                startActivity(intent);
                overridePendingTransition(R.anim.enter_right_anim, R.anim.exit_right_anim);
                break;
            default:
                break;
        }
    }


    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // indexView exists only on the pager layout, used by types other than 1 and 2, which is
        // why it is checked for null.
        if (indexView != null) {
            indexView.dismiss(this);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        final int pageType = importType;
        // For types 1 and 2, clicks come from the single list and update the static
        // checkedReportPositions.
        if (pageType == 1 || pageType == 2) {
            // In multiple-choice mode the ListView has already toggled the row when this runs, so
            // isItemChecked returns the new state. Checked adds the position string and unchecked
            // removes its first match; for example, tapping row 2 twice adds "2" and then removes
            // it.
            if ( listView.isItemChecked(position) ){
                checkedReportPositions.add( "" + position );
            } else {
                checkedReportPositions.remove( "" + position );
            }
            updateButtons(checkedReportPositions);
        } else {
            // Check state is read from the list at curPage, while curSlidePage picks which
            // selection list changes, so the two must agree.
            if ( listViews.get( curPage ).isItemChecked(position) ){
                if ( curSlidePage == 3 )
                {
                    smsSelected.add( "" + position);
                    updateButtons(smsSelected);
                }else if ( curSlidePage == 4 ) {
                    callLogSelected.add( "" + position);
                    updateButtons(callLogSelected);
                }else if ( curSlidePage == 5 ) {
                    contactSelected.add( "" + position);
                    updateButtons(contactSelected);
                }
            }else{
                if ( curSlidePage == 3 )
                {
                    smsSelected.remove( "" + position);
                    updateButtons(smsSelected);
                }else if ( curSlidePage == 4 ) {
                    callLogSelected.remove( "" + position);
                    updateButtons(callLogSelected);
                }else if ( curSlidePage == 5 ) {
                    contactSelected.remove( "" + position);
                    updateButtons(contactSelected);
                }
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes the screen directly with the left-exit animation and consumes the key; all
        // other keys go to the base class.
        boolean result = true;
        switch (keyCode) {
            // 返回键退回到上一层页面
            case KeyEvent.KEYCODE_BACK:
                finish();
                super.overridePendingTransition(R.anim.enter_left_anim, R.anim.exit_left_anim);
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
    }

    @Override
    protected void onResume() {
        // Types 1–5 set button visibility here; 7 and 8 fall to default and keep what
        // configureTitle set.
        switch (importType) {
            case 1:
                reportOkButton.setVisibility(View.VISIBLE);
                importOkButton.setVisibility(View.GONE);
                break;
            case 2:
                reportOkButton.setVisibility(View.VISIBLE);
                importOkButton.setVisibility(View.GONE);
                break;
            case 3:
                reportOkButton.setVisibility(View.GONE);
                importOkButton.setVisibility(View.VISIBLE);
                break;
            case 4:
                reportOkButton.setVisibility(View.GONE);
                importOkButton.setVisibility(View.VISIBLE);
                break;
            case 5:
                reportOkButton.setVisibility(View.GONE);
                importOkButton.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
        super.onResume();
        // sReported is a static flag on the report screen; clearing it here makes this reset run
        // once per report.
        if (ReportHarassSMSPhoneActivity.sReported) {
            ReportHarassSMSPhoneActivity.sReported = false;
            if (checkedReportPositions != null) {
                // Each stored position is unchecked on the single list before the position list is
                // cleared.
                for (String pos : checkedReportPositions) {
                    listView.setItemChecked(Integer.parseInt(pos), false);
                }
                checkedReportPositions.clear();
                reportOkButton.setText(getString(reportButtonTextRes));
                reportOkButton.setEnabled(false);
            }

            // A non-empty conflictNumbers opens a dialog: cancel uses ClearSelectionListener,
            // dismissal uses ClearSelectionOnCancelListener, and OK uses
            // ImportSelectedConfirmListener.
            if (conflictNumbers.size() > 0) {
                DialogUtils.createConfirmDialog(
                                this,
                                getString(R.string.alert),
                                getString(R.string.add_black_white_list_hint,
                                                getString(R.string.white_list),
                                                getString(R.string.white_list)),
                                getString(R.string.cancel), new ClearSelectionListener(this),
                                getString(R.string.traffic_dialog_ok), new ImportSelectedConfirmListener(
                                                this), new ClearSelectionOnCancelListener(this), null)
                                .showIfNeeded(true);
            }
            // After the reset, the report button is faded and disabled again for types 1 and 2.
            if(importType == 1 || importType == 2){
                setButtonEnabled(reportOkButton, true);
            }
        }
    }

    @Override
    public void onScroll(AbsListView view, final int firstVisibleItem, int visibleItemCount,
                    int totalItemCount) {
        // Runs only on the contact page once sections exist. firstVisibleItem indexes
        // contactNames, so that list must line up with the contact list's rows.
        if (curSlidePage == 5 && indexView != null
                        && sectionTitleList != null && sectionTitleList.size() > 0) {
            // Only the name's first character is converted. For example, "Bob" highlights "B", and
            // a result with no ASCII letter highlights "#".
            String name = contactNames.get(firstVisibleItem);
            name = name.substring(0, 1);
            name = PinyinInitialUtil.toPinyinInitials(name);
            if (containsLetter(name)) {
                name = name.toUpperCase();
                indexView.setSelectedLetter(name);
            } else {
                indexView.setSelectedLetter("#");
            }
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }
}
