/*
 * Screen for choosing a region from three grids, backed by ProvinceAdapter, CityAdapter and
 * DistrictAdapter, and adding it to the black list for calls, SMS or both. When started with
 * from_where 10 it edits an existing region entry instead. configureTitle loads data through
 * LocationUtils, attaches the adapters and click listeners, and in edit mode restores the region,
 * grid visibility and boxes from the intent. The chosen region is shown in addressView after a
 * fixed prefix string. Submit is enabled only while that view is visible and a box is ticked, and
 * onClick strips the prefix to get the stored area text.
 */
package com.baidu.security.foreground.harassintercept;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ScrollView;
import android.widget.TextView;

import com.baidu.security.R;
import com.baidu.security.base.TitleBaseActivity;
import com.baidu.security.base.TitleConfig;
import com.baidu.security.common.CommonUtils;
import com.baidu.security.common.Logger;
import com.baidu.security.database.BehaviorDatabase;
import com.baidu.security.database.BlackWhiteDb;

import java.util.ArrayList;
import java.util.List;

public class RegionalInterception extends TitleBaseActivity
        implements CompoundButton.OnCheckedChangeListener {
    /**
     * Data for the three grids. These lists and the package-private views and codes below are
     * fields that the adapters and click listeners in this package can reach.
     */
    List areaList;
    List childAreaList;
    List subAreaList;
    ProvinceAdapter topAdapter;
    CityAdapter centerAdapter;
    DistrictAdapter bottomAdapter;
    private Button submitButton;
    private Button cancelButton;
    TextView tooltipView;
    TextView addressView;
    private CheckBox smsCheckBox;
    private CheckBox phoneCheckBox;
    AreaGridView topGrid;
    AreaGridView centerGrid;
    AreaGridView bottomGrid;
    ScrollView scrollView;
    /**
     * SMS flag: 1 when ticked, 0 otherwise; summed with phoneType for mapToType.
     */
    private int smsType = 1;
    /**
     * Phone flag: 2 when ticked, 0 otherwise.
     */
    private int phoneType = 2;
    /**
     * Last type produced by mapToType; -1 when no box is ticked.
     */
    private int blacklistType = -1;
    /**
     * Province index from LocationUtils.findProvinceIndex in edit mode; -1 until set.
     */
    int areaCode = -1;
    /**
     * City index: 0 when the stored area is itself a province name, otherwise found within the
     * province.
     */
    int childAreaCode = -1;
    int subAreaCode = -1;
    private int fromWhere = 0;
    /**
     * Row id of the area entry being edited; -1 when adding.
     */
    private int recordId = -1;
    int pendingType = -1;

    /**
     * Reads the caller from the intent.
     *
     * @return True if the activity was started with from_where 10, to edit an existing entry.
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

    final void updateSubmitButton() {
        // Submit needs a region in addressView (INVISIBLE means none is shown) and at least one
        // box. For example, an address shown with both boxes cleared gives 0 and disables submit.
        if ((this.addressView.getVisibility() == View.INVISIBLE)
                || ((this.phoneType + this.smsType) <= 0)) {
            submitButton.setTextColor(Color.parseColor("#44000000"));
            submitButton.setEnabled(false);
        } else {
            submitButton.setEnabled(true);
            submitButton.setTextColor(Color.parseColor("#4d5358"));
            submitButton.setBackgroundResource(R.drawable.btn_bg);
        }
    }

    // SMS (1) and phone (2) flags map to the stored area record type
    private int mapToType(int mbit) {
        // Writes the result into blacklistType as well as returning it, so calling it also updates
        // the field. For example, both boxes give 1 + 2 = 3, which maps to type 3.
        switch (mbit) {
            case 1:
                blacklistType = 11;
                break;
            case 2:
                blacklistType = 10;
                break;
            case 3:
                blacklistType = 3;
                break;
            default:
                blacklistType = -1;
                break;
        }
        return blacklistType;
    }

    @Override
    protected final void configureTitle(final TitleConfig titleConfig) {
        // requestWindowFeature has to precede setContentView, and view lookups only work after the
        // layout is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.regional_interception);
        titleConfig.titleMode = 2;
        titleConfig.rightMode = 3;
        if (refreshTitleViews()) {
            titleConfig.title = getString(R.string.regional_intercept_title_input);
        } else {
            titleConfig.title = getString(R.string.regional_intercept_title);
        }
        this.submitButton = (Button) findViewById(R.id.btn_submit);
        this.cancelButton = (Button) findViewById(R.id.btn_cancel);
        this.tooltipView = (TextView) findViewById(R.id.tv_tooltip);
        this.addressView = (TextView) findViewById(R.id.tv_address);
        this.topGrid = (AreaGridView) findViewById(R.id.gv_top);
        this.centerGrid = (AreaGridView) findViewById(R.id.gv_center);
        this.bottomGrid = (AreaGridView) findViewById(R.id.gv_bottom);
        this.smsCheckBox = (CheckBox) findViewById(R.id.cb_sms);
        this.phoneCheckBox = (CheckBox) findViewById(R.id.cb_phone);
        this.scrollView = (ScrollView) findViewById(R.id.scroll);
        // Fresh lists are created, then areaList is replaced by the province list for the top
        // grid.
        this.areaList = new ArrayList();
        this.childAreaList = new ArrayList();
        this.subAreaList = new ArrayList();
        this.areaList = LocationUtils.getProvinces(this);
        this.topAdapter = new ProvinceAdapter(this);
        this.centerAdapter = new CityAdapter(this);
        this.bottomAdapter = new DistrictAdapter(this);
        // Each grid gets its adapter before the data-change notifications are sent.
        topGrid.setAdapter(topAdapter);
        centerGrid.setAdapter(centerAdapter);
        bottomGrid.setAdapter(bottomAdapter);
        centerAdapter.notifyDataSetChanged();
        bottomAdapter.notifyDataSetChanged();
        topAdapter.notifyDataSetChanged();
        Intent intent = getIntent();
        fromWhere = intent.getIntExtra("from_where", 0);
        if (fromWhere == 10) {
            // In edit mode the area extra is the stored area text; its location name gives the
            // province index that decides which lists are loaded.
            String number = intent.getStringExtra("area");
            String provinceName = LocationUtils.findLocationName(this, number);
            recordId = intent.getIntExtra("id", -1);
            // Hiding the tooltip and showing prefix plus area puts the screen in the "region
            // chosen" state that updateSubmitButton checks. It also gives onClick text from which
            // it recovers the same area.
            this.tooltipView.setVisibility(View.INVISIBLE);
            addressView.setVisibility(View.VISIBLE);
            addressView.setText(getString(R.string.regional_the_tooltip_first) + number);
            int mAreaCode = LocationUtils.findProvinceIndex(this, provinceName);
            this.areaCode = mAreaCode;
            // The current lists are emptied before the fields are pointed at new lists for this
            // province index.
            this.areaList.clear();
            this.childAreaList.clear();
            this.subAreaList.clear();
            this.areaList = LocationUtils.getPrimaryRegions(this, areaCode);
            this.childAreaList = LocationUtils.getCities(this, areaCode);
            this.subAreaList = LocationUtils.getSecondaryRegions(this, areaCode);
            // Province indexes 0 to 3 hide both lower grids, 30 shows the centre grid only, and
            // any other index shows both.
            if (((mAreaCode == 0) || (mAreaCode == 1) || (mAreaCode == 2)) || (mAreaCode == 3)) {
                centerGrid.setVisibility(View.GONE);
                bottomGrid.setVisibility(View.GONE);
            } else if (mAreaCode == 30) {
                centerGrid.setVisibility(View.VISIBLE);
                bottomGrid.setVisibility(View.GONE);
            } else {
                centerGrid.setVisibility(View.VISIBLE);
                bottomGrid.setVisibility(View.VISIBLE);
            }
            this.bottomGrid.getVisibility();
            this.topGrid.setAdapter(this.topAdapter);
            this.centerAdapter.notifyDataSetChanged();
            this.bottomAdapter.notifyDataSetChanged();
            this.topAdapter.notifyDataSetChanged();
            // Runs before the boxes are restored, so it sees the flags' initial values. The call
            // at the end of the method sees the final state.
            this.updateSubmitButton();
            // If the area text is itself a province name, the city index is 0; otherwise it is
            // looked up within the province.
            if (LocationUtils.containsProvince(this, number)) {
                this.childAreaCode = 0;
            } else {
                this.childAreaCode = LocationUtils.findCityIndex(this, areaCode, number);
            }
            int oldType = intent.getIntExtra("type", -1);
            // Stored type 3 means both boxes, 10 phone only and 11 SMS only, mirroring mapToType.
            // The boxes are set before listeners are attached, so onCheckedChanged doesn't run for
            // them.
            switch (oldType) {
                case 3:
                    phoneCheckBox.setChecked(true);
                    smsCheckBox.setChecked(true);
                    smsType = 1;
                    phoneType = 2;
                    break;
                case 10:
                    phoneCheckBox.setChecked(true);
                    smsCheckBox.setChecked(false);
                    smsType = 0;
                    phoneType = 2;
                    break;
                case 11:
                    phoneCheckBox.setChecked(false);
                    smsCheckBox.setChecked(true);
                    smsType = 1;
                    phoneType = 0;
                    break;
            }
        }
        // Listeners are attached only after the edit-mode prefill.
        this.topGrid.setOnItemClickListener(new ProvinceClickListener(this));
        this.centerGrid.setOnItemClickListener(new CityClickListener(this));
        this.bottomGrid.setOnItemClickListener(new ThirdLayerClickListener(this));
        this.smsCheckBox.setOnCheckedChangeListener(this);
        this.phoneCheckBox.setOnCheckedChangeListener(this);
        this.cancelButton.setOnClickListener(this);
        this.submitButton.setOnClickListener(this);
        // Final submit state after the boxes and address have been restored.
        updateSubmitButton();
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
                updateSubmitButton();
                break;
            case R.id.cb_phone:
                if (isChecked) {
                    phoneType = 2;
                } else {
                    phoneType = 0;
                }
                updateSubmitButton();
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
                // Maps the current flags and refreshes the submit state before the address is
                // read.
                mapToType(smsType + phoneType);

                updateSubmitButton();
                // Removes the prefix and surrounding spaces: prefix + " X" gives "X". The result
                // is empty when no region text follows the prefix, and then the empty toast is
                // shown.
                String number = this.addressView.getText().toString().trim()
                        .replace(getString(R.string.regional_the_tooltip_first), "").trim();
                if (TextUtils.isEmpty(number)) {
                    CommonUtils.showToastById(this, R.string.number_not_null);
                } else {
                    BlackWhiteDb mDatabase = BlackWhiteDb.getInstance(RegionalInterception.this);
                    HarassInterceptActivity.showBlackListOnResume = true;
                    // The flags are re-read from the boxes, and the type is recomputed from them
                    // below.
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
                    blacklistType = mapToType(smsType + phoneType);
                    // The area is already stored. In edit mode the matching row and, if different,
                    // the edited row are deleted, then one row is inserted with a null name.
                    // Outside edit mode a duplicate toast is shown and the screen stays open.
                    if (mDatabase.isExactNumberBlocked(number)) {
                        if (refreshTitleViews()) {
                            int dbId = mDatabase.findMatchIdForNumber(number);
                            mDatabase.deleteById(dbId);
                            if (recordId != -1 && recordId != dbId) {
                                mDatabase.deleteById(recordId);
                            }
                            if (blacklistType != -1) {
                                mDatabase.insertEntry(blacklistType, null, number);
                            }
                            RegionalInterception.this.finish();
                            overridePendingTransition(R.anim.enter_left_anim, R.anim.exit_left_anim);
                        } else {
                            CommonUtils.showToastById(RegionalInterception.this,
                                    R.string.add_repeat_area_inblacklist);
                        }
                    } else {
                        // New area: when editing, the old row is deleted first so that changing
                        // the region leaves no copy of the previous one.
                        if (recordId != -1) {
                            mDatabase.deleteById(recordId);
                        }
                        if (blacklistType != -1) {
                            mDatabase.insertEntry(blacklistType, null, number);
                        }
                        Logger.debug("Robin insert one area -- type : " + blacklistType
                                + " area : " + number);
                        // Edit mode sends a behavior code through BehaviorDatabase; adding shows a
                        // success toast instead.
                        if (refreshTitleViews()) {
                            BehaviorDatabase.getInstance(getApplicationContext())
                                    .sendRecordNumber("1001013");
                        } else {
                            CommonUtils.showToastById(RegionalInterception.this,
                                    R.string.add_area_success);
                        }
                        RegionalInterception.this.finish();
                        overridePendingTransition(R.anim.enter_left_anim, R.anim.exit_left_anim);
                    }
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
