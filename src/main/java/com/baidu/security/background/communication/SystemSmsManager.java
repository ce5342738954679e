/*
 * Wraps the SMS content provider for inserting a message, listing messages with contact names,
 * checking the sent box for a number and deleting by id. getSmsList resolves names through
 * ContactsHelper's prefix map and uses CallLogManager's phone-number check, so rows whose address
 * is not a plain number are left out. Failures are caught and logged, and the method returns 0,
 * false or a partial list.
 */
package com.baidu.security.background.communication;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.baidu.security.common.CommonUtils;
import com.baidu.security.common.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class SystemSmsManager
{
  /**
   * Static, so every instance inserts, lists and deletes through the same base URI.
   */
  public static Uri SMS_URI = Uri.parse("content://sms");
  public final Uri draftUri = Uri.parse("content://sms/draft");
  public final Uri inboxUri = Uri.parse("content://sms/inbox");
  public final Uri sentUri = Uri.parse("content://sms/sent");
  private Context context;
  
  public SystemSmsManager(Context paramContext)
  {
    this.context = paramContext;
  }
  
  public final int insertSms(String address, String body, long date, int readFlag, int smsType)
  {
    int i = 0;
    try
    {
      ContentValues localContentValues = new ContentValues();
      localContentValues.put("address", address);
      localContentValues.put("body", body);
      localContentValues.put("date", Long.valueOf(date));
      localContentValues.put("read", Integer.valueOf(readFlag));
      localContentValues.put("type", Integer.valueOf(smsType));
      Uri html = this.context.getContentResolver().insert(SMS_URI, localContentValues);
      // The new row id is read from the last path segment of the returned URI; a null URI or a
      // non-numeric segment throws, and 0 is returned.
      i = Integer.parseInt(html.getLastPathSegment().trim());
      return i;
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
      return i;
    }
  }
  
  public final List getSmsList(int filterType)
  {
    Map contactsMap = new ContactsHelper(this.context).getContactMap();
    ArrayList localArrayList = new ArrayList();
    try
    {
      // Type 3 is a draft in the SMS provider, so drafts are excluded; all columns are requested.
      Cursor localCursor = this.context.getContentResolver().query(SMS_URI, null, "type <> 3", null, null);
      if (localCursor != null)
      {
        while (localCursor.moveToNext())
        {
          String address = localCursor.getString(localCursor.getColumnIndex("address"));
          String body = localCursor.getString(localCursor.getColumnIndex("body"));
          long l = localCursor.getLong(localCursor.getColumnIndex("date"));
          int i = localCursor.getInt(localCursor.getColumnIndex("type"));
          int j = localCursor.getInt(localCursor.getColumnIndex("_id"));
          if (!CallLogManager.isPhoneNumber(address))
            continue;
          ContactRecord localContactRecord = (ContactRecord)contactsMap.get(CommonUtils.getNumberPrefix(address));
          String name = null;
          if (localContactRecord != null)
            name = localContactRecord.name;
          // Filter 1 keeps only type 1 (received) messages from addresses with no contact name,
          // with their _id. Other filter values keep every message, with id 0 and the contact name
          // if there is one.
          if (filterType == 1)
          {
            if ((TextUtils.isEmpty(name)) && (i == 1)) {
              ContactRecord localSms = new ContactRecord(j, 0, null, address, i, l, body);
              localArrayList.add(localSms);
              continue;
            }

          }
          else
          {
          	// This constructor forces source to 0 in both branches.
          	ContactRecord localSms = new ContactRecord(0, 0, name, address, i, l, body);
            localArrayList.add(localSms);
          }
        }
        localCursor.close();
      }
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
    }
    return localArrayList;
  }

  public final boolean isNumberInSent(String sentNum)
  {
    boolean result = false;
    if (!TextUtils.isEmpty(sentNum))
    {
      Cursor localCursor = null;
      try
      {
        ContentResolver localContentResolver = this.context.getContentResolver();
        Uri localUri = this.sentUri;
        String[] arrayOfString = new String[1];
        arrayOfString[0] = "address";
        localCursor = localContentResolver.query(localUri, arrayOfString, null, null, null);
        if (localCursor != null)
        {
          while (localCursor.moveToNext())
          {
        	int i = localCursor.getColumnIndex("address");
            // result is overwritten for each row, so it is true only when the loop breaks on a
            // match.
            result = CommonUtils.startsWithSameNumber(sentNum, localCursor.getString(i));
            if (result)
              break;
          }
          
          localCursor.close();
        }
      }
      catch (Exception localException)
      {
        localException.printStackTrace();
      }
      Logger.debug("SystemSMSUtil number:" + sentNum + ", isNumberInSentSMS:" + result);
    }
    
    return result;
  }

  public final int deleteSmsById(int id)
  {
	  int result = 0;
    	try
	    {
    		ContentResolver localContentResolver = this.context.getContentResolver();
    		Uri localUri = SMS_URI;
    		String[] arrayOfString = new String[1];
    		arrayOfString[0] = ""+id;
    		// Returns the number of rows removed, or 0 when no row has this id or the delete
    		// throws.
    		result = localContentResolver.delete(localUri, "_id=?", arrayOfString);
	    }
	    catch (Exception localException)
	    {
	    	localException.printStackTrace();
	    	return result;
	    }
    
    	return result;
  }
}
