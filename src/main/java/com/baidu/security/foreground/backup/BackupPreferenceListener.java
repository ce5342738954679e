/*
 * Watches shared preferences and posts 46001 to the activity's handler whenever
 * cloud_contact_count, cloud_sms_count, cloud_calllog_count or last_backup_time changes, so
 * BackupMessageHandler reloads backup info.
 */
package com.baidu.security.foreground.backup;

import android.content.SharedPreferences;

final class BackupPreferenceListener
  implements SharedPreferences.OnSharedPreferenceChangeListener
{
  BackupPreferenceListener(BackupMainActivity activity)
  {
    this.activity = activity;
  }

  public final void onSharedPreferenceChanged(SharedPreferences preferences, String key) {
      // Each key is checked on its own, and every other key is ignored.
      if (key.equals("cloud_contact_count")) {
          this.activity.handler.sendEmptyMessage(46001);
      }
      if (key.equals("cloud_sms_count")) {
          this.activity.handler.sendEmptyMessage(46001);
      }
      if (key.equals("cloud_calllog_count")) {
          this.activity.handler.sendEmptyMessage(46001);
      }
      if (key.equals("last_backup_time")) {
          this.activity.handler.sendEmptyMessage(46001);
      }
  }

  final BackupMainActivity activity;
}
