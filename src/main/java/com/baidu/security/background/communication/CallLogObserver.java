/*
 * Watches the call log and, when a call was just intercepted, deletes the newest call-log row if
 * its number matches the intercepted one. The owner's lastChangeTime debounces notifications. The
 * static intercepted number is cleared before querying, so each value is consumed once.
 */
package com.baidu.security.background.communication;

import android.database.ContentObserver;
import android.database.Cursor;
import android.os.Handler;
import android.provider.CallLog;
import android.text.TextUtils;

import com.baidu.security.common.CommonUtils;
import com.baidu.security.common.Logger;
import com.baidu.security.service.HandleIncomingCall;

final class CallLogObserver extends ContentObserver
{
  final CallLogManager owner;

  CallLogObserver(CallLogManager paramCallLogManager, Handler paramHandler)
  {
    super(paramHandler);
    this.owner = paramCallLogManager;
  }

  @Override
  public final void onChange(boolean paramBoolean)
  {
    super.onChange(paramBoolean);
    long l = System.currentTimeMillis();
    Cursor localCursor;
    // The time is stored after every notification, skipped ones included. With changes at 0, 1500
    // and 4000 ms, the second is ignored and the third runs, since 4000 - 1500 > 2000.
    if (l - this.owner.lastChangeTime > 2000L)
    {
      String str = HandleIncomingCall.sInterceptedNumber;
      Logger.debug("onChange 55 interceptedNumber:" + str);
      if (!TextUtils.isEmpty(str))
      {
        HandleIncomingCall.sInterceptedNumber = null;
        localCursor = null;
        try
        {
          // Sorting by _id descending makes the first row the most recently inserted one.
          localCursor = this.owner.context.getContentResolver().query(CallLog.Calls.CONTENT_URI, new String[] { "_id", "number" }, null, null, "_id desc");
          if ((localCursor != null) && (localCursor.moveToFirst()))
          {
            String strTemp = localCursor.getString(localCursor.getColumnIndex("number"));
			Logger.debug("onChange 68 last calllog number:" + strTemp);
            int id = localCursor.getInt(localCursor.getColumnIndex("_id"));
            if (CommonUtils.startsWithSameNumber(str, strTemp))
            {
              int counter = this.owner.deleteCallLogById(id);
              Logger.debug("Calls.CONTENT_URI onChange deleteCalllog:" + strTemp + ", " + counter);
            }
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
      }
    }
    this.owner.lastChangeTime = l;
  }
}
