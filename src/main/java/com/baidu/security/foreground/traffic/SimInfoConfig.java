/*
 * Keeps per-SIM traffic and bill settings and detects when the SIM card changes. A private
 * preferences file holds the last seen SIM serial and, under each serial as key, a
 * semicolon-joined snapshot of the traffic settings held in AppPreferences. checkSimChange
 * compares the current serial with the stored one and, if a different card replaces a known one,
 * resets traffic and bill settings before recording the new serial.
 */
package com.baidu.security.foreground.traffic;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.baidu.security.R;
import com.baidu.security.common.CommonMethods;
import com.baidu.security.common.DebugLog;
import com.baidu.security.prefs.AppPreferences;

public class SimInfoConfig {
  private SharedPreferences prefs;
  private SharedPreferences.Editor editor;
  private Context context;
  /**
   * Shared settings store that buildSimInfo reads and the reset methods overwrite.
   */
  private AppPreferences simInfo;

  public SimInfoConfig(Context context) {
    this.context = context;
    try {
      simInfo = new AppPreferences(context);
      prefs = context.getSharedPreferences("siminfoconfg", Context.MODE_PRIVATE);
      editor = prefs.edit();
    } catch (Exception e) {
    }
  }

  /**
   * commit writes synchronously, so the value is stored before this returns.
   */
  public void saveString(String key, String value) {
    editor.putString(key, value);
    editor.commit();
  }

  public String getBeforeSimId() {
    // Yields an empty string until a serial is first stored, which checkSimChange treats as a
    // first run.
    return prefs.getString("sim_before_id", "");
  }

  public void setBeforeSimId(String simId) {
    editor.putString("sim_before_id", simId);
    editor.commit();
  }

  public String buildSimInfo() {
    StringBuilder sb = new StringBuilder();
    // 0:运营商ID
    // 1:运营商名称
    // 2:省份代码
    // 3:省份
    // 4:流量类型ID
    // 5:流量类型名称
    // 6:流量值
    // 7:流量自动校准ID
    // 8:流量自动校准周期
    // 9:流量流量自动校准状态名称
    // 10:本月流量使用校准值
    sb.append(simInfo.getTrafficOperator()).append(";");// 0
    sb.append(simInfo.getTrafficOperatorString()).append(";");// 1
    sb.append(simInfo.getTrafficPrivince()).append(";");// 2
    sb.append(simInfo.getTrafficPrivinceString()).append(";");// 3
    sb.append(simInfo.getTrafficType()).append(";");// 4
    sb.append(simInfo.getTrafficTypeString()).append(";");// 5
    sb.append(simInfo.getMonthTrafficLimit()).append(";");// 6
    // Index 7 is inverted: 0 when automatic adjustment is enabled, 1 when it is disabled.
    sb.append((simInfo.isAbleAdjustPeriod() ? 0 : 1)).append(";");// 7
    sb.append(simInfo.getAdjustPeriod()).append(";");// 8
    sb.append(simInfo.getTrafficAutoAdjustTitle()).append(";");// 9
    sb.append(simInfo.getMonthTrafficAdjust());// 10
    // Eleven values joined by ';' with no trailing separator; right after resetTrafficSettings it
    // reads -1;N;-1;N;-1;N;0;1;72;T;0, where N and T are the two default strings.
    return sb.toString();
  }

  public void resetTrafficSettings() {
    String defaultSet = context.getResources().getString(R.string.traffic_setting_nothing);
    simInfo.setTrafficOperator(-1);
    simInfo.setTrafficOperatorString(defaultSet);
    simInfo.setTrafficPrivince(-1);
    simInfo.setTrafficPrivinceString(defaultSet);
    simInfo.setTrafficType(-1);
    simInfo.setTrafficTypeString(defaultSet);
    simInfo.setMonthTrafficLimit(0L);
    simInfo.setAbleAdjustPeriod(false);
    simInfo.setAdjustPeriod(72);
    simInfo.setTrafficAutoAdjustTitle(context.getResources().getString(
        R.string.traffic_setting_auto_adjust_sub_title_init));
    simInfo.setMonthTrafficAdjust(0L);
  }

  public void resetBillSettings() {
    simInfo.setAbleAdjustPeriodBill(false);
    simInfo.setAdjustPeriodBill(24);
    simInfo.setTrafficAutoAdjustTitleBill(context.getResources().getString(
        R.string.bill_setting_auto_adjust_sub_title_init));
    // The bill resets to -1, unlike the traffic limit and adjustment, which reset to 0.
    simInfo.setMonthBill(-1f);
  }

  public void checkSimChange() {
    String currentSimId = CommonMethods.getSimSerial(context);
    String beforeSimId = this.getBeforeSimId();
    DebugLog.debug("ResetSimConfigInfo currentSimId = " + currentSimId + " beforeSimId = "
        + beforeSimId);
    // An empty serial leaves both the settings and the stored serial untouched.
    if (!TextUtils.isEmpty(currentSimId)) {
      // Resets only when the serial differs and a previous one was recorded: stored A with current
      // B resets and stores B, while nothing stored with current B just stores B.
      if (!currentSimId.equals(beforeSimId) && (beforeSimId == null || !beforeSimId.equals(""))) {
        DebugLog.debug("need clean config");
        this.resetTrafficSettings();
        this.resetBillSettings();
        this.setBeforeSimId(currentSimId);
      } else {
        this.setBeforeSimId(currentSimId);
      }
    }
  }

  public void saveSimInfo() {
    final String currentSimId = CommonMethods.getSimSerial(context);
    if (!TextUtils.isEmpty(currentSimId)) {
      // Each card gets its own entry, keyed by its serial, alongside sim_before_id.
      saveString(currentSimId, buildSimInfo());
    }
  }
}
