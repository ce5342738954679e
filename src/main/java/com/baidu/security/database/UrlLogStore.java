/*
 * Records visited links in the explore_url_filter_log table of the database shared through
 * UrlFilterDb, and reads them back as UrlRecord lists. insertUrlLog normalizes the link with
 * UrlUtils.formatUrl and skips about:blank and any repeat found by isUrlLogged. It then inserts
 * the row and calls notifyChange, and clearUrlLog also notifies after deleting. Every method
 * swallows exceptions, so a failed write or read just stops.
 */
package com.baidu.security.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.baidu.security.background.urlmonitor.UrlRecord;
import com.baidu.security.background.urlmonitor.UrlUtils;
import com.baidu.security.common.Logger;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public final class UrlLogStore extends DbChangeNotifier
{
  private Context context;
  private SQLiteDatabase database;

  public UrlLogStore(Context context)
  {
    this.database = UrlFilterDb.getInstance(context).getDatabase();
    this.context = context;
  }

  // True when the same link was already logged less than a second before the given time.
  private boolean isUrlLogged(String paramString, long paramLong)
  {
    try
    {
      // The time is put into the SQL as a number and compared with each row's date. For paramLong
      // 5000, a row at 4200 matches (difference 800), while rows at 5000 (0) or 3999 (1001) do
      // not.
      Cursor localCursor = this.database.query("explore_url_filter_log", null, "url_log_link=? and " + paramLong + " -  url_log_date  <= 1000 and " + paramLong + "- url_log_date > 0", new String[] { paramString }, null, null, null);
      if ((localCursor != null) && (localCursor.getCount() > 0))
      {
        localCursor.close();
        return true;
      }
      localCursor.close();
      return false;
    }
    catch (Exception localException)
    {
    }
    // An exception counts as not logged, so insertUrlLog goes ahead with the insert.
    return false;
  }

  public final void clearUrlLog()
  {
    Logger.debug("deleteAllUrlLog");
    try
    {
      this.database.delete("explore_url_filter_log", null, null);
      notifyChange();
      return;
    }
    catch (Exception localException)
    {
    }
  }

  public final void insertUrlLog(String paramString, long paramLong, int paramInt1, int paramInt2)
  {
    try
    {
      if (paramString.equals("about:blank"))
      {
        Logger.debug("insertUrlLog about:blank");
        return;
      }
      // Normalizing before the duplicate check keeps the check and the stored link in the same
      // form.
      String str = UrlUtils.formatUrl(paramString);
      if (isUrlLogged(str, paramLong))
      {
        Logger.debug("insertUrlLog URL IS EXITS!");
        return;
      }
      ContentValues localContentValues = new ContentValues();
      localContentValues.put("url_log_date", Long.valueOf(paramLong));
      localContentValues.put("url_log_link", str);
      localContentValues.put("url_log_level", Integer.valueOf(paramInt1));
      localContentValues.put("url_log_exp_type", Integer.valueOf(paramInt2));
      this.database.insert("explore_url_filter_log", null, localContentValues);
      Logger.debug("insertUrlLog URL IS success! url:" + str);
      notifyChange();
      return;
    }
    catch (Exception localException)
    {
    }
  }

  public final void loadUrlLogs(List<UrlRecord> paramList)
  {
    try
    {
      // Level 0 rows are left out and the rest come newest first. Records are appended to the
      // caller's list without clearing it.
      Cursor localCursor = this.database.query("explore_url_filter_log", null, "url_log_level <> 0", null, null, null, " url_log_date desc ");
      if ((localCursor != null) && (localCursor.getCount() > 0))
      {
        // kk gives the hour as 1 to 24, so midnight shows as 24. The pattern uses the default
        // locale and time zone.
        SimpleDateFormat localSimpleDateFormat = new SimpleDateFormat("yyyy-MM-dd kk:mm");
        while (localCursor.moveToNext())
        {
          long l = localCursor.getLong(localCursor.getColumnIndex("url_log_date"));
          String str = localCursor.getString(localCursor.getColumnIndex("url_log_link"));
          int i = localCursor.getInt(localCursor.getColumnIndex("url_log_level"));
          int j = localCursor.getInt(localCursor.getColumnIndex("url_log_exp_type"));
          String string = localSimpleDateFormat.format(new Date(l));
          UrlRecord localUrlRecord = new UrlRecord();
          localUrlRecord.time = string;
          localUrlRecord.url = str;
          localUrlRecord.level = i;
          localUrlRecord.source = j;
          paramList.add(localUrlRecord);
        }
      }
      localCursor.close();
      return;
    }
    catch (Exception localException)
    {
    }
  }
}
