/*
 * Stores three SQLite tables. The first holds package and signature rows that point at a
 * replacement id, the second authentic package rows with a link and signature, and the third
 * replacement rows with a name, package, link and signature. One shared instance opens the
 * database once. importFile loads comma-separated lists in a single transaction, while addFakeware
 * and addReplace add single rows through the same insert helpers. findReplacePack follows a row's
 * repl value to the _id of a replacement row, and the getters look up replacement rows by package.
 */
package com.baidu.security.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.baidu.security.common.Logger;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;

public final class FakewareDatabase
{
  protected static String authenticTableName = "authentic";
  private static FakewareDatabase instance;
  protected static String fakeTableName = "fak";
  protected static String replaceTableName = "replace";
  public static int version = 1;
  private Context context;
  private FakewareDbHelper helper;
  String databaseName = "fakeware.db";
  private SQLiteDatabase database;
  /**
   * The create statements are built from the table name fields, and FakewareDbHelper runs them
   * when the file is first created. None of them makes pack or sign unique, so insertFakeware
   * avoids duplicates itself.
   */
  String createFakeTableSql = "create table " + fakeTableName + "(_id INTEGER PRIMARY KEY AUTOINCREMENT,pack TEXT ,sign BLOB ,repl INTEGER)";
  String createAuthenticTableSql = "create table " + authenticTableName + "(_id INTEGER PRIMARY KEY AUTOINCREMENT,pack TEXT ,link TEXT ,sign BLOB)";
  String createReplaceTableSql = "create table " + replaceTableName + "(_id INTEGER PRIMARY KEY AUTOINCREMENT,name TEXT ,pack TEXT ,link TEXT ,sign BLOB)";

  /**
   * Opens the database at once so every method can use the field directly. If the retry also
   * throws, the exception leaves getInstance with instance still null, so a later call tries
   * again.
   */
  private FakewareDatabase(Context context)
  {
    this.context = context;
    this.helper = new FakewareDbHelper(this, context);
    try
    {
      this.database = this.helper.getWritableDatabase();
    }
    catch (Exception localException)
    {
      // Wait a second and try opening once more.
      try
      {
        Thread.sleep(1000L);
      }
      catch (InterruptedException localInterruptedException)
      {
        localInterruptedException.printStackTrace();
      }
      this.database = this.helper.getWritableDatabase();
      localException.printStackTrace();
    }
  }

  /**
   * Synchronized so that concurrent first calls build only one instance. The Context from the
   * first call is kept and later contexts are ignored.
   */
  public static synchronized FakewareDatabase getInstance(Context paramContext)
  {
    if (instance == null)
    {
      FakewareDatabase localFakewareDatabase = new FakewareDatabase(paramContext);
      instance = localFakewareDatabase;
    }
    return instance;
  }

  // Fields: name, pack, sign, link.
  private void insertReplace(String[] paramArrayOfString)
  {
    // The column list differs from the field order, so fields 1, 3, 2 and 0 are passed to fill
    // pack, link, sign and name. The array needs at least four entries.
    this.database.execSQL("REPLACE INTO " + replaceTableName + "(pack,link,sign,name) VALUES(?,?,?,?)", new Object[] { paramArrayOfString[1], paramArrayOfString[3], paramArrayOfString[2], paramArrayOfString[0] });
  }

  // Fields: unused, pack, one or more signatures (the list wrapped in one character on each side), replacement id.
  private void insertFakeware(String[] paramArrayOfString)
  {
    // More than four fields means the signature list held commas and was split apart: fields 2
    // through length-2 are signatures and the last field is the replacement id. For
    // x,com.a,[s1,s2],7 the fields are x, com.a, [s1, s2] and 7. At i=2 the first character is
    // dropped to give s1, at i=3 (length-2) the last is dropped to give s2, and both rows get repl
    // 7.
    if (paramArrayOfString.length > 4)
    {
      for (int i = 2; i < -1 + paramArrayOfString.length; i++)
      {
        // Skipping empty fields also keeps substring from being called on an empty string, where
        // it would throw.
        if (paramArrayOfString[i].length() == 0)
          continue;
        if (i == 2)
        {
          String str = paramArrayOfString[i];
          paramArrayOfString[i] = str.substring(1, str.length());
        }
        if (i == -2 + paramArrayOfString.length)
        {
          String str = paramArrayOfString[i];
          paramArrayOfString[i] = str.substring(0, -1 + str.length());
        }
        ContentValues localContentValues3 = new ContentValues();
        localContentValues3.put("pack", paramArrayOfString[1]);
        localContentValues3.put("repl", paramArrayOfString[(-1 + paramArrayOfString.length)]);
        localContentValues3.put("sign", paramArrayOfString[i]);
        // The row is updated when the pack and sign pair exists and inserted only when the update
        // touched nothing, so re-importing a list refreshes repl instead of adding a copy.
        if (this.database.update(fakeTableName, localContentValues3, "pack=? and sign=?", new String[] { paramArrayOfString[1], paramArrayOfString[i] }) <= 0)
          this.database.insert(fakeTableName, null, localContentValues3);
        Logger.debugWithTag("FakewareDB", "insert fakeware pack : " + paramArrayOfString[1] + " sign : " + paramArrayOfString[i] + " repl : " + paramArrayOfString[(-1 + paramArrayOfString.length)]);
      }
    }
    else if (paramArrayOfString[2].length() != 0)
    {
      ContentValues localContentValues1 = new ContentValues();
      localContentValues1.put("pack", paramArrayOfString[1]);
      localContentValues1.put("repl", paramArrayOfString[3]);
      localContentValues1.put("sign", paramArrayOfString[2]);
      if (this.database.update(fakeTableName, localContentValues1, "pack=? and sign=?", new String[] { paramArrayOfString[1], paramArrayOfString[2] }) <= 0)
        this.database.insert(fakeTableName, null, localContentValues1);
      Logger.debugWithTag("FakewareDB", "insert fakeware pack : " + paramArrayOfString[1] + " sign : " + paramArrayOfString[2] + " repl : " + paramArrayOfString[3]);
    }
  }

  // Returns the package replacing a fake one, "" when the replacement is missing, null when the package is not fake.
  public final String findReplacePack(String paramString1, String paramString2)
  {
    String str = null;
    Cursor localCursor1 = null;
    Cursor localCursor2 = null;
    try
    {
      // The arguments are bound in swapped order: paramString2 is matched against pack and
      // paramString1 against sign.
      localCursor1 = this.database.query(fakeTableName, null, "pack=? and sign=?", new String[] { paramString2, paramString1 }, null, null, null);
      if ((localCursor1 != null) && (localCursor1.moveToFirst()))
      {
        // repl was written as text, but the INTEGER column affinity lets SQLite keep numeric text
        // as an integer. Its value is the _id of a replace row, the same id getIdByPack returns.
        int i = localCursor1.getInt(localCursor1.getColumnIndex("repl"));
        localCursor1.getString(localCursor1.getColumnIndex("sign"));
        localCursor2 = this.database.query(replaceTableName, null, "_id=?", new String[] { String.valueOf(i) }, null, null, null);
        if ((localCursor2 != null) && (localCursor2.moveToFirst()))
          str = localCursor2.getString(localCursor2.getColumnIndex("pack"));
        else
          str = "";
      }
      return str;
    }
    catch (Exception localException)
    {
      // A query failure returns null, which is the same result as a pair with no matching row.
      return null;
    }
    finally
    {
      if (localCursor1 != null)
        localCursor1.close();
      if (localCursor2 != null)
        localCursor2.close();
    }
  }

  public final void clearAll()
  {
    this.database.delete(authenticTableName, null, null);
    this.database.delete(fakeTableName, null, null);
    this.database.delete(replaceTableName, null, null);
  }

  // The kind of list is told by the file name: "cottage", "white" or "official".
  public final void importFile(String paramString)
  {
    BufferedReader localBufferedReader;
    try
    {
      localBufferedReader = new BufferedReader(new FileReader(paramString));
    }
    catch (FileNotFoundException localFileNotFoundException)
    {
      localFileNotFoundException.printStackTrace();
      localBufferedReader = null;
    }
    if (localBufferedReader == null)
      return;
    // All lines share one transaction, marked successful only after the whole file is read. An
    // SQLException or IOException skips that mark, so endTransaction rolls back every line of the
    // file.
    this.database.beginTransaction();
    try
    {
      while (true)
      {
        String string = localBufferedReader.readLine();
        if (string == null)
          break;
        Logger.debugWithTag("FakewareDB", "fakeware file source : " + string);
        String[] arrayOfString = string.split(",");
        if (arrayOfString.length < 4)
          continue;
        // The words are matched against the whole path in the order cottage, white, official, so a
        // path holding more than one is treated as the first. A path with none is read but stores
        // nothing.
        if (paramString.contains("cottage"))
        {
          // A single wrapped signature gives four fields; cut its wrapper here.
          if ((arrayOfString.length == 4) && (arrayOfString[2].length() >= 2))
            arrayOfString[2] = arrayOfString[2].substring(1, arrayOfString[2].length() - 1);
          insertFakeware(arrayOfString);
          continue;
        }
        if (paramString.contains("white"))
        {
          // A white line stores pack from field 1, sign from field 2 and link from field 3; field
          // 0 is not kept.
          String[] arrayOfString2 = { arrayOfString[1], arrayOfString[2], arrayOfString[3] };
          this.database.execSQL("REPLACE INTO " + authenticTableName + "(pack,link,sign) VALUES(?,?,?)", new Object[] { arrayOfString2[0], arrayOfString2[2], arrayOfString2[1] });
          continue;
        }
        if (!paramString.contains("official"))
          continue;
        insertReplace(arrayOfString);
      }
      this.database.setTransactionSuccessful();
      localBufferedReader.close();
    }
    catch (SQLException localSQLException)
    {
      localSQLException.printStackTrace();
    }
    catch (IOException localIOException)
    {
      localIOException.printStackTrace();
    }
    finally
    {
      this.database.endTransaction();
    }
  }

  /**
   * Passes a four-field row with an empty first slot, so insertFakeware takes its single-signature
   * branch and stores the signature without trimming.
   */
  public final void addFakeware(String paramString1, String paramString2, String paramString3)
  {
    insertFakeware(new String[] { null, paramString1, paramString2, paramString3 });
  }

  /**
   * Builds the row insertReplace expects: name from paramString4, pack from paramString1, link
   * from paramString3 and a null sign.
   */
  public final void addReplace(String paramString1, String paramString2, String paramString3, String paramString4)
  {
    insertReplace(new String[] { paramString4, paramString1, null, paramString3 });
  }

  /**
   * Takes the link of the first replace row for the package. A missing package or a query failure
   * gives an empty string.
   */
  public final String getLinkByPack(String paramString)
  {
    String str = "";
    Cursor localCursor = null;
    try
    {
      localCursor = this.database.query(replaceTableName, null, "pack=?", new String[] { paramString }, null, null, null);
      if ((localCursor != null) && (localCursor.moveToFirst()))
        str = localCursor.getString(localCursor.getColumnIndex("link"));
      return str;
    }
    catch (Exception localException)
    {
      return "";
    }
    finally
    {
      if (localCursor != null)
        localCursor.close();
    }
  }

  /**
   * Same lookup as getLinkByPack but reads the name column, with an empty string when nothing
   * matches or the query fails.
   */
  public final String getNameByPack(String paramString)
  {
    String str = "";
    Cursor localCursor = null;
    try
    {
      localCursor = this.database.query(replaceTableName, null, "pack=?", new String[] { paramString }, null, null, null);
      if ((localCursor != null) && (localCursor.moveToFirst()))
        str = localCursor.getString(localCursor.getColumnIndex("name"));
      return str;
    }
    catch (Exception localException)
    {
      return "";
    }
    finally
    {
      if (localCursor != null)
        localCursor.close();
    }
  }

  /**
   * Returns the replace row's _id, the value the fak rows hold in repl, or -1 when no row matches
   * or the query fails.
   */
  public final int getIdByPack(String paramString)
  {
    int i = -1;
    Cursor localCursor = null;
    try
    {
      localCursor = this.database.query(replaceTableName, null, "pack=?", new String[] { paramString }, null, null, null);
      if ((localCursor != null) && (localCursor.moveToFirst()))
        i = localCursor.getInt(localCursor.getColumnIndex("_id"));
      return i;
    }
    catch (Exception localException)
    {
      return -1;
    }
    finally
    {
      if (localCursor != null)
        localCursor.close();
    }
  }
}
