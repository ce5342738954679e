/*
 * Keeps three SQLite tables about app packages: fake entries (package, signature, repl number),
 * authentic entries (package, link, signature) and replacement apps (name, package, link,
 * signature). Comma-separated files are imported line by line inside one transaction, and the file
 * path picks the table each line goes to. The add methods build the same string arrays by hand and
 * pass them to the shared insert methods. Lookups use a fake row's repl value as the _id of a
 * replace row to reach the replacement package, and read a replace row's link, name or _id by
 * package.
 */
package com.baidu.security.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.baidu.security.common.DebugLog;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;

public class FakewareDb {
	protected static String fakeTableName = "fak";
	protected static String authenticTableName = "authentic";
	protected static String replaceTableName = "replace";
	public static int dbVersion = 1;

	private String dbName = "fakeware.db";
	private Context context;
	private FakewareDbHelper dbHelper;
	private SQLiteDatabase database;

	/**
	 * repl is read back by findReplacePackage as the _id of a row in the replace table.
	 */
	private String createFakeTableSql = "create table " + fakeTableName
			+ "(" + "_id INTEGER PRIMARY KEY AUTOINCREMENT," + "pack TEXT ,"
			+ "sign BLOB ," + "repl INTEGER" + ")";

	private String createAuthenticTableSql = "create table " + authenticTableName
			+ "(" + "_id INTEGER PRIMARY KEY AUTOINCREMENT," + "pack TEXT ,"
			+ "link TEXT ," + "sign BLOB" + ")";

	private String createReplaceTableSql = "create table " + replaceTableName
			+ "(" + "_id INTEGER PRIMARY KEY AUTOINCREMENT," + "name TEXT ,"
			+ "pack TEXT ," + "link TEXT ," + "sign BLOB" + ")";

	private class FakewareDbHelper extends SQLiteOpenHelper {
		public FakewareDbHelper(Context context) {
			super(context, dbName, null, dbVersion);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL(createFakeTableSql);
			db.execSQL(createAuthenticTableSql);
			db.execSQL(createReplaceTableSql);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

		}
	}

	private FakewareDb(Context context) {
		this.context = context;
		dbHelper = new FakewareDbHelper(context);
		try {
			database = dbHelper.getWritableDatabase();
		} catch (Exception e) {
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e1) {
				e1.printStackTrace();
			}
			database = dbHelper.getWritableDatabase();
			e.printStackTrace();
		}
	}

	private static FakewareDb instance = null;

	/**
	 * Synchronized, so concurrent first calls build only one instance; later calls ignore their
	 * context.
	 */
	public synchronized static FakewareDb getInstance(Context context) {
		if (null == instance) {
			instance = new FakewareDb(context);
		}
		return instance;
	}

	/**
	 * All lines are committed together only if every line is read and inserted without
	 * SQLException or IOException; otherwise endTransaction rolls back every row of this import. A
	 * missing file is only logged.
	 */
	public void importFakewareFile(String filePath) {
		BufferedReader inputReader = null;
		try {
			inputReader = new BufferedReader(new FileReader(filePath));

			// 写入SQLite数据库
			database.beginTransaction();

			try {
				String linestr;
				while ((linestr = inputReader.readLine()) != null) {
					DebugLog.debug("FakewareDB", "fakeware file source : "
							+ linestr);
					// String.split drops trailing empty fields, so "a,b,c,," gives three elements
					// and fails the length check in importLine.
					String[] nodes = linestr.split(",");
					importLine(filePath, nodes);
				}
				database.setTransactionSuccessful();
				inputReader.close();
			} catch (SQLException sqlEx) {
				sqlEx.printStackTrace();
			} catch (IOException ioEx) {
				ioEx.printStackTrace();
			} finally {
				database.endTransaction();
			}

		} catch (FileNotFoundException e1) {
			e1.printStackTrace();
		}

	}
	/**
	 * Lines with fewer than four fields are ignored. The table is chosen by a substring match on
	 * the whole path, tried in the order cottage, white, official, so a path containing both
	 * "cottage" and "white" goes to the fake table. For a four-field cottage line, field 2 loses
	 * its first and last characters, so a five-character field keeps its middle three.
	 */
	private void importLine(String fileName,String[] mNodes){
		if (mNodes.length >= 4) {
			if (fileName.contains("cottage")) {
				if (mNodes.length == 4 && mNodes[2].length() > 1) {
					mNodes[2] = mNodes[2].substring(1, mNodes[2].length() - 1);
				}
				insertFakeware(mNodes);
			} else if (fileName.contains("white")) {
				// Field 1 is passed as sign, field 2 as package and field 3 as link.
				addAuthentic(mNodes[1],mNodes[2],mNodes[3]);
			} else if (fileName.contains("official")) {
				insertReplace(mNodes);
			}
		} 
	}

	/**
	 * Through insertAuthentic, the first argument is stored in the pack column, the second in sign
	 * and the third in link.
	 */
	public void addAuthentic(String sign,String aPackage,String aLink) {
		String[] arrayOfString = new String[3];
		arrayOfString[0] = sign;
		arrayOfString[1] = aPackage;
		arrayOfString[2] = aLink;
		insertAuthentic(arrayOfString);
	}

	/**
	 * With this four-element array, insertFakeware stores aPackage as pack, aLink as sign and
	 * signs as repl; element 0 is never read, and nothing is stored when aLink is empty.
	 */
	public void addFakeware(String aPackage,String aLink,String signs) {
		String[] arrayOfString = new String[4];
		arrayOfString[0] = null;// 失效
		arrayOfString[1] = aPackage;
		arrayOfString[2] = aLink;
		arrayOfString[3] = signs;
		insertFakeware(arrayOfString);
	}

	/**
	 * Through insertReplace, apkName goes to pack, aPackage to sign, aLink to link and sign to
	 * name.
	 */
	public void addReplace(String apkName,String aPackage,String aLink,String sign) {
		String[] arrayOfString = new String[4];
		arrayOfString[0] = sign;
		arrayOfString[1] = apkName;
		arrayOfString[2] = aPackage;
		arrayOfString[3] = aLink;
		insertReplace(arrayOfString);
	}

	// nodes: [0] pack, [1] sign, [2] link
	public void insertAuthentic(String[] nodes) {
		// The only unique key is the unsupplied autoincrement _id, so REPLACE never meets a
		// conflict and every call adds a new row.
		database.execSQL("REPLACE INTO " + authenticTableName
				+ "(pack,link,sign) VALUES(?,?,?)",
				new Object[] { nodes[0], nodes[2], nodes[1] });
	}

	// nodes: [0] name, [1] pack, [2] sign, [3] link
	public void insertReplace(String[] nodes) {
		// As in insertAuthentic, each call adds a new row because no unique column is supplied.
		database.execSQL("REPLACE INTO " + replaceTableName
				+ "(pack,link,sign,name) VALUES(?,?,?,?)",
				new Object[] { nodes[1], nodes[3], nodes[2], nodes[0] });
	}

	// nodes: [1] pack, [2..length-2] signs, [length-1] repl
	public void insertFakeware(String[] nodes) {
		// Above four fields, every field from index 2 to length-2 is a signature and the last
		// field is repl. The first signature loses its first character and the last one loses its
		// last character, and the changes are written back into the caller's array. For a
		// six-field line, field 2 is trimmed at the front, field 3 is kept, field 4 is trimmed at
		// the end, and all three are stored with repl from field 5.
		if (nodes.length > 4) {
			String str;
			for (int i = 2; i < nodes.length - 1; i++) {
				if (nodes[i].length() == 0) {
					continue;
				} else if (i == 2) {
					str = nodes[i];
					nodes[i] = str.substring(1, str.length());
				} else if (i == nodes.length - 2) {
					str = nodes[i];
					nodes[i] = str.substring(0, str.length() - 1);
				}

				ContentValues values = new ContentValues();
				values.put("pack", nodes[1]);
				values.put("repl", nodes[(nodes.length - 1)]);
				values.put("sign", nodes[i]);

				// update returns the number of changed rows; zero means no row has this pack and
				// sign, so one is inserted. This keeps each pack and sign pair to a single row on
				// this path.
				if (database.update(fakeTableName, values,
						"pack=? and sign=?",
						new String[] { nodes[1], nodes[i] }) <= 0) {
					database.insert(fakeTableName, null, values);
				}
				DebugLog.debug("FakewareDB", "insert fakeware pack : "
						+ nodes[1] + " sign : " + nodes[i] + " repl : "
						+ nodes[(nodes.length - 1)]);
			}
		} else if (nodes[2].length() != 0) {

			ContentValues values = new ContentValues();
			values.put("pack", nodes[1]);
			values.put("repl", nodes[3]);
			values.put("sign", nodes[2]);
			if (database.update(fakeTableName, values, "pack=? and sign=?",
					new String[] { nodes[1], nodes[2] }) <= 0) {
				database.insert(fakeTableName, null, values);
			}
			DebugLog.debug("FakewareDB", "insert fakeware pack : "
					+ nodes[1] + " sign : " + nodes[2] + " repl : "
					+ nodes[3]);
		}
	}

	/**
	 * Returns null when no fake row has this package and signature, or when a query throws.
	 * Returns "" when a fake row matches but its repl points at no replace row. Otherwise returns
	 * the pack of that replace row.
	 */
	public String findReplacePackage(String signature, String packageName) {
		Cursor cursor1 = null;
		Cursor cursor2 = null;
		try {
			String str1 = null;
			int repl = 0;
			String str2 = null;
			cursor1 = database.query(
					FakewareDb.fakeTableName,
					null,
					"pack=? and sign=?",
					new String[] { packageName, signature }, null, null,
					null);

			if (cursor1 != null) {
				if (cursor1.moveToFirst()) {
					repl = cursor1.getInt(cursor1.getColumnIndex("repl"));
					str2 = cursor1.getString(cursor1.getColumnIndex("sign"));
					cursor2 = database.query(FakewareDb.replaceTableName, null,
							"_id=?", new String[] { String.valueOf(repl) },
							null, null, null);
					if (cursor2 != null && cursor2.moveToFirst()) {
						str1 = cursor2.getString(cursor2
								.getColumnIndex("pack"));
					} else {
						str1 = "";
					}
				}
			}

			return str1;
		} catch (Exception e) {
		} finally {
			if (cursor1 != null) {
				cursor1.close();
			}
			if (cursor2 != null) {
				cursor2.close();
			}
		}
		return null;
	}

	/**
	 * Empties all three tables without a transaction. AUTOINCREMENT keeps its counters, so new
	 * rows get ids above all earlier ones.
	 */
	public void clearAll() {
		database.delete(authenticTableName, null, null);
		database.delete(fakeTableName, null, null);
		database.delete(replaceTableName, null, null);
	}

	/**
	 * Returns the link of the first replace row with this package, or "" when none matches or the
	 * query throws.
	 */
	public String getReplaceLink(String pack) {
		Cursor cursor = null;
		String res = "";

		try {
			cursor = database.query(
					FakewareDb.replaceTableName,
					null,
					"pack=?",
					new String[] { pack }, null, null, null);
			if (cursor != null && cursor.moveToFirst()) {
				res = cursor.getString(cursor.getColumnIndex("link"));
			} else {
				res = "";
			}

			return res;
		} catch (Exception e) {
		} finally {
			if (cursor != null) {
				cursor.close();
			}

		}
		return "";
	}

	/**
	 * Returns the name of the first replace row with this package, or "" when none matches or the
	 * query throws.
	 */
	public String getReplaceName(String pack) {
		Cursor cursor = null;
		String res = "";

		try {
			cursor = database.query(
					FakewareDb.replaceTableName,
					null,
					"pack=?",
					new String[] { pack }, null, null, null);
			if (cursor != null && cursor.moveToFirst()) {
				res = cursor.getString(cursor.getColumnIndex("name"));
			} else {
				res = "";
			}

			return res;
		} catch (Exception e) {
		} finally {
			if (cursor != null) {
				cursor.close();
			}

		}
		return "";
	}

	/**
	 * -1 signals no match or a failed query; AUTOINCREMENT ids start at 1, so it cannot be
	 * mistaken for a real row.
	 */
	public int getReplaceId(String pack) {
		Cursor cursor = null;
		int res = -1;

		try {
			cursor = database.query(
					FakewareDb.replaceTableName,
					null,
					"pack=?",
					new String[] { pack }, null, null, null);
			if (cursor != null && cursor.moveToFirst()) {
				res = cursor.getInt(cursor.getColumnIndex("_id"));
			} else {
				res = -1;
			}

			return res;
		} catch (Exception e) {
		} finally {
			if (cursor != null) {
				cursor.close();
			}

		}
		return -1;
	}

}
