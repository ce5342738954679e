/*
 * Reads phone rows from the contacts provider in three ways. It can build a name-sorted list that
 * also fills caller-supplied collections, a map from number prefix to contact, or a yes/no answer
 * for one number. The methods query the number column, data1, and the display name where needed.
 * Each swallows provider errors and returns what it had built.
 */
package com.baidu.security.background.communication;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.text.TextUtils;

import com.baidu.security.common.CommonUtils;
import com.baidu.security.common.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class ContactsHelper
{
  private Context context;

  public ContactsHelper(Context paramContext)
  {
    this.context = paramContext;
  }

  /**
   * Fills three outputs per phone row: the returned list, paramList with the name, and
   * paramHashMap keyed by name. A contact with two numbers adds two list entries but leaves one
   * map entry, which holds the later row's number.
   */
  public final List loadContacts(HashMap paramHashMap, List paramList)
  {
    ArrayList localArrayList = new ArrayList();
    Cursor localCursor = null;
    Uri localUri;
    String name;
    try
    {
      localUri = ContactsContract.CommonDataKinds.Phone.CONTENT_URI.buildUpon().build();
      ContentResolver localContentResolver = this.context.getContentResolver();
      String[] arrayOfString = new String[2];
      arrayOfString[0] = "data1";
      arrayOfString[1] = "display_name";
      localCursor = localContentResolver.query(localUri, arrayOfString, null, null, "sort_key");
      // A null cursor returns the empty list and leaves both passed collections untouched.
      if (localCursor == null)
        return localArrayList;
      while (localCursor.moveToNext())
      {
        String number = localCursor.getString(localCursor.getColumnIndex("data1"));
        name = localCursor.getString(localCursor.getColumnIndex("display_name"));
        ContactRecord localContactRecord = new ContactRecord(name, number);
        localArrayList.add(localContactRecord);
        paramList.add(name);
        paramHashMap.put(name, new ContactRecord(name, number));
      }
      localCursor.close();
    }
    catch (Exception localException)
    {
    }
    return localArrayList;
  }
  public final Map getContactMap()
  {
    HashMap localHashMap = new HashMap();
    ContentResolver localContentResolver = null;
    Cursor localCursor = null;
    try
    {
      localContentResolver = this.context.getContentResolver();
      Uri localUri = ContactsContract.CommonDataKinds.Phone.CONTENT_URI;
      String[] arrayOfString = new String[2];
      arrayOfString[0] = "data1";
      arrayOfString[1] = "display_name";
      localCursor = localContentResolver.query(localUri, arrayOfString, null, null, null);
      if (localCursor != null)
      {
        while (localCursor.moveToNext())
        {
          String number = localCursor.getString(localCursor.getColumnIndex("data1"));
          String name = localCursor.getString(localCursor.getColumnIndex("display_name"));
          // Keyed by CommonUtils.getNumberPrefix, which is how CallLogManager and SystemSmsManager
          // look names up; if two rows share a prefix, the later row replaces the earlier one.
          String prefix = CommonUtils.getNumberPrefix(number);
          localHashMap.put(prefix, new ContactRecord(name, number));
        }
        localCursor.close();
      }
    }
    catch (Exception localException)
    {
    }
    return localHashMap;
  }

  public final boolean isInContacts(String phoneNumer)
  {
	  boolean result = false;
    	// An empty or null number returns false without querying.
    	if (!TextUtils.isEmpty(phoneNumer))
    	{
	      Cursor localCursor = null;
	      localCursor = null;
	      String tempNumber = null;
	      try
	      {
	        ContentResolver localContentResolver = this.context.getContentResolver();
	        Uri localUri = ContactsContract.CommonDataKinds.Phone.CONTENT_URI;
	        String[] arrayOfString = new String[1];
	        arrayOfString[0] = "data1";
	        localCursor = localContentResolver.query(localUri, arrayOfString, null, null, null);
	        if (localCursor != null)
	        {
	          while (localCursor.moveToNext())
	          {
	            tempNumber = localCursor.getString(localCursor.getColumnIndex("data1"));
	            // Stops at the first stored number that CommonUtils.startsWithSameNumber pairs
	            // with the argument; otherwise all rows are scanned.
	            if (CommonUtils.startsWithSameNumber(phoneNumer, tempNumber))
	            {
	              result = true;
	              break;
	            }
	          }
	          
	          if (!result)
	          	result = false;
	          localCursor.close();
	        }
	      }
	      catch (Exception tempException1)
	      {
	      }
	
	      // Logged only when a number was given, even if the query failed.
	      Logger.debug("SystemContactUtil number:" + phoneNumer + ", isNumberInContacts:" + result);
	      return result;
    	}
    
    return false;
  }
}
