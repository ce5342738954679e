/*
 * Reads, inserts and deletes rows of the system call log through the content resolver, and can
 * register a CallLogObserver on it. getCallLogs joins each call with the contact map and the
 * filter database to build deduplicated ContactRecord lists. The delete and query-by-number
 * methods leave outgoing calls untouched. lastChangeTime is shared with the observer, which uses
 * it to debounce change notifications. The query, insert and delete methods swallow provider
 * exceptions and return what they had so far, 0 or an empty list.
 */
package com.baidu.security.background.communication;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.Handler;
import android.provider.CallLog;
import android.text.TextUtils;

import com.baidu.security.common.CommonUtils;
import com.baidu.security.common.Logger;
import com.baidu.security.database.SmsPhoneFilterDb;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

public final class CallLogManager
{
  /**
   * Matches the whole string: an optional leading plus, then one or more digits or # * + . -
   * characters, with a leading minus refused by the lookahead. +86-10 matches, while -123 and 12a
   * do not.
   */
  private static final Pattern PHONE_PATTERN = Pattern.compile("(?!-)[\\+]?[\\#\\*\\+0-9.-]+");
  Context context;
  /**
   * Time in ms of the last observed change, written and read by CallLogObserver.
   */
  long lastChangeTime = 0L;

  public CallLogManager(Context paramContext)
  {
    this.context = paramContext;
  }

  public static boolean isPhoneNumber(String number)
  {
    boolean result = false;
    if (TextUtils.isEmpty(number))
      return result;

    Pattern localPattern = PHONE_PATTERN;

    return localPattern.matcher(number).matches();
  }

  public final int deleteCallLogsByNumber(String number)
  {
    int i = 0;
    try
    {
      // Type 2 is CallLog.Calls.OUTGOING_TYPE, so outgoing calls to the number are kept; the
      // return is the number of rows deleted, or 0 on failure.
      i = this.context.getContentResolver().delete(CallLog.Calls.CONTENT_URI, "number=? and type<>?", new String[] { number, "2" });
      return i;
    }
    catch (Exception e)
    {
    }
    return i;
  }

  public final List getCallLogs(int filterType)
  {
    // Maps a number prefix to a filter time stored as a string, which is parsed to a long below.
    Map filterDates = SmsPhoneFilterDb.getInstance(this.context).getFilterReasonOneDates();
    List localList = new ArrayList();
    Map contactMap = new ContactsHelper(this.context).getContactMap();
    Cursor localCursor = null;
    try
    {
      // Newest first, so the first record for a key carries the latest date, type and blocked
      // flag; later rows only raise its count.
      localCursor = this.context.getContentResolver().query(CallLog.Calls.CONTENT_URI, new String[] { "_id", "number", "type", "date" }, null, null, "date desc");
      if (localCursor != null)
        while (localCursor.moveToNext())
        {
          String number = localCursor.getString(localCursor.getColumnIndex("number"));
          int i = localCursor.getInt(localCursor.getColumnIndex("type"));
          long l = localCursor.getLong(localCursor.getColumnIndex("date"));
          String prefix = CommonUtils.getNumberPrefix(number);
          String name = null;
          ContactRecord localContactRecord = (ContactRecord)contactMap.get(prefix);
          if (localContactRecord != null)
          {
            name = localContactRecord.name;
          }
          boolean bool;
          // a call counts as blocked when a filter entry lies within 3 seconds of it
          if (filterDates.keySet().contains(prefix))
            bool = Math.abs(Long.parseLong((String)filterDates.get(prefix)) - l) < 3000L;
          else
            bool = false;
          if (filterType == 1)
          {
            // Filter 1 keeps only calls that are not outgoing and come from numbers without a
            // contact name, keyed by the full number. Other filter values keep every call, keyed
            // by the prefix.
            if ((TextUtils.isEmpty(name)) && (i != 2))
            {
              ContactRecord record = new ContactRecord(0, 1, name, number, i, l, bool, 1);
              // indexOf uses ContactRecord.equals, which compares numbers only, so this linear
              // scan makes the grouping quadratic in the number of distinct keys.
              int j = localList.indexOf(record);
              if (j == -1)
              {
                localList.add(record);
                continue;
              }
              ContactRecord existing = (ContactRecord)localList.get(j);
              existing.count += 1;
            }
            continue;
          }
          ContactRecord record = new ContactRecord(0, 1, name, prefix, i, l, bool, 1);
          int k = localList.indexOf(record);
          if (k == -1)
          {
            localList.add(record);
            continue;
          }
          ContactRecord existing = (ContactRecord)localList.get(k);
          existing.count += 1;
        }
    }
    catch (Exception localException)
    {
    }
    finally
    {
      if (localCursor != null)
        localCursor.close();
    }
    return localList;
  }

  public final void registerObserver(Handler paramHandler)
  {
    // Each call registers another observer with its own handler.
    this.context.getContentResolver().registerContentObserver(CallLog.Calls.CONTENT_URI, true, new CallLogObserver(this, paramHandler));
  }

  public final void insertCallLogs(List paramList)
  {
    if ((paramList == null) || (paramList.size() == 0))
      return;
    int i = paramList.size();
    ArrayList localArrayList = new ArrayList();
    for (int j = 0; j < i; j++)
    {
      BlackWhiteItem localBlackWhiteItem = (BlackWhiteItem)paramList.get(j);
      // Items of type 1 are skipped; the rest are written as type 1, CallLog.Calls.INCOMING_TYPE,
      // with zero duration at the item's time.
      if (localBlackWhiteItem.type != 1)
      {
        ContentValues localContentValues = new ContentValues();
        localContentValues.put("number", localBlackWhiteItem.number);
        localContentValues.put("date", Long.valueOf(localBlackWhiteItem.time));
        localContentValues.put("type", Integer.valueOf(1));
        localContentValues.put("duration", Integer.valueOf(0));
        Logger.debug(localBlackWhiteItem.number + ", " + localBlackWhiteItem.time);
        localArrayList.add(localContentValues);
      }
    }
    try
    {
      Logger.debug("SystemCalllogUtil insertCalllogs count:" + this.context.getContentResolver().bulkInsert(CallLog.Calls.CONTENT_URI, (ContentValues[])localArrayList.toArray(new ContentValues[localArrayList.size()])));
    }
    catch (Exception e)
    {
    }
  }

  public final int deleteCallLogById(int id)
  {
    int result = 0;
    try
    {
      result = this.context.getContentResolver().delete(CallLog.Calls.CONTENT_URI, "_id=" + id, null);
      return result;
    }
    catch (Exception e)
    {
    }
    return result;
  }

  public final ArrayList getCallDates(String number)
  {
    ArrayList localArrayList = new ArrayList();
    Cursor localCursor = null;
    try
    {
      localCursor = this.context.getContentResolver().query(CallLog.Calls.CONTENT_URI, new String[] { "date" }, "number=? and type<>?", new String[] { number, "2" }, "date desc");
      if (localCursor != null)
        while (localCursor.moveToNext())
        {
          String str = localCursor.getString(localCursor.getColumnIndex("date"));
          localArrayList.add(str);
        }
    }
    catch (Exception localException)
    {
    }
    finally
    {
      if (localCursor != null)
        localCursor.close();
    }
    return localArrayList;
  }
}
