/*
 * Looks up the level stored for an ignored link in the explore_url_filter_ignored table of the
 * database shared through UrlFilterDb.
 */
package com.baidu.security.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public final class IgnoredUrlStore
{
  private SQLiteDatabase database;

  public IgnoredUrlStore(Context paramContext)
  {
    this.database = UrlFilterDb.getInstance(paramContext).getDatabase();
  }

  // Returns the stored level of an ignored link, or -1 when there is none.
  public final int getIgnoredLevel(String paramString)
  {
    int i1 = -1;
    try
    {
      String str = "select ignored_url_level from explore_url_filter_ignored where ignored_url_link = ?";
      Cursor localCursor = this.database.rawQuery(str, new String[] { paramString });
      // When one link has several rows, the first row returned wins. Any exception, including one
      // from a null cursor, falls through to -1, so a failure looks like an unlisted link.
      if ((localCursor != null) && (localCursor.getCount() > 0) && (localCursor.moveToFirst()))
        i1 = localCursor.getInt(localCursor.getColumnIndex("ignored_url_level"));
      localCursor.close();
      return i1;
    }
    catch (Exception localException)
    {
    }
    return -1;
  }
}
