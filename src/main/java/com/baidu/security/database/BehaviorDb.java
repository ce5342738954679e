/*
 * Records behavior events in a local SQLite database with three tables. The beh table holds rows
 * keyed by a behavior number, and its type column says what value holds: 0 for a free value, 1 for
 * a state, 2 for an app row id, 3 for a risk row id and 4 for a count. The public send methods
 * pack their arguments into a Bundle and post a Message to a handler on a background
 * HandlerThread, which calls the private save methods. queryRecords and deleteRecords run on the
 * caller's thread, reading and then removing rows dated before today. Counts and app and risk rows
 * are merged within the day window held in downTimeGate and upTimeGate, which initGates sets.
 */
package com.baidu.security.database;

import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;

import com.baidu.security.common.AlarmScheduler;
import com.baidu.security.common.CommonMethods;
import com.baidu.security.common.DebugLog;
import com.baidu.security.prefs.AppPreferences;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Locale;

/**
 * 行为数据库，记录行为、app及风险信息，写入操作在后台线程中执行
 * 
 */
public class BehaviorDb extends DbChangeNotifier{
	/**
	 * Table names shared by the create statements, every query and every delete below.
	 */
	protected static String behTable = "beh";
	protected static String appTable = "app";
	protected static String riskTable = "risk";
	/**
	 * Lazily created single instance; getInstance sets it once and keeps the Context of the first
	 * caller.
	 */
	private static BehaviorDb instance = null;
	private String dbName = "behavior.db";
	/**
	 * Schema version 1; onUpgrade is empty, so raising this number changes no table.
	 */
	private int dbVersion = 1;
	private DbHelper dbHelper;
	private SQLiteDatabase database;
	/**
	 * In the beh table, value holds text whose meaning depends on type: a free value, a state, a
	 * running count, or the _id of an app or risk row written as a decimal string.
	 */
	private String createBehSql = "create table " + behTable +
								  "(_id INTEGER PRIMARY KEY AUTOINCREMENT," +
								  "number TEXT ," +
								  "type INTEGER ," +
								  "date TEXT ," +
								  "value TEXT ," +
								  "status INTEGER" +
								  ")";
	private String createAppSql = "create table " + appTable + 
								  "(_id INTEGER PRIMARY KEY AUTOINCREMENT," +
								  "package TEXT ," +
								  "version TEXT ," +
								  "md5 TEXT ," +
								  "name TEXT" +
								  ")";
	/**
	 * Each risk row points at its app row through the app column; type stores the risk level and
	 * action the action code.
	 */
	private String createRiskSql = "create table " + riskTable + 
								   "(_id INTEGER PRIMARY KEY AUTOINCREMENT," +
								   "name TEXT ," +
								   "type INTEGER ," +
								   "action INTEGER ," +
								   "app INTEGER" +
								   ")";
	/**
	 * Worker thread whose Looper drives the handler, so inserts and updates run off the caller's
	 * thread.
	 */
	private final HandlerThread  handlerThread =  new HandlerThread("");
	private Handler handler;
	private Context context; 
    private AppPreferences settings;
    /**
     * Bounds of the current day window, as decimal strings of millisecond times from Calendar;
     * rows are merged only when their date falls strictly between them.
     */
    public String downTimeGate = null;
    public String upTimeGate = null;
	
	/**
	 * 行为数据库的记录
	 * 
	 */
	public class BehaviorRecord {//数据库中有可能变化的数据
		/**
		 * The beh _id, which deleteRecords uses to delete exactly the rows that queryRecords
		 * returned.
		 */
		private int rowId;
		public String number;
		public String date;
		public String value;
		public int status = -1;
		/**
		 * Filled only for type 1 queries: one app reference, or all risks found for one app.
		 */
		public ArrayList<RiskInfo> riskInfos;
	}
	
	/**
	 * 存储风险内容，和app绑定
	 * 
	 */
    public class RiskInfo implements Serializable {
		/**
		 * Serializable so that it can travel through Bundle.putSerializable to the worker thread.
		 */
		public int riskLevel;
		public int action;
		public String name;
		public AppInfo app;
        /**
         * In queryRecords this holds the risk table _id. deleteRecords uses it to delete that risk
         * row and the type-3 beh rows that reference it; RiskInfo objects where it is null are
         * skipped there.
         */
        private Integer appRowId;
    }

    /**
     * 保存app信息
     * 
     */
    public class AppInfo implements Serializable {
    	public String pkgName;
    	public String label;
    	public String md5;
        public String version;
        /**
         * The app table _id. queryRecords sets it only on the first RiskInfo of a risk group.
         */
        private int rowId;
    }
    
	/**
	 * Opens the database before the thread starts. If getWritableDatabase throws, the constructor
	 * waits one second and tries once more; a second failure propagates out of getInstance.
	 */
	private BehaviorDb(Context context) {
		dbHelper = new DbHelper(context);
		this.context = context;
		settings = new AppPreferences(context);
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
		 
		
		// The thread must be started before getLooper is called, or no Looper exists to bind the
		// handler to.
		handlerThread.start();
		handler = new Handler(handlerThread.getLooper()) {
			public void handleMessage(Message msg) {
				Bundle bundle = msg.getData();
				// Unless the preference reports the user-experience state as on, only the seven
				// behavior numbers listed here are written; messages for any other number are
				// dropped.
				if(settings.isUserExperienceState() || bundle.getString("BehNum").equals("1010002") || 
						bundle.getString("BehNum").equals("1015001") || bundle.getString("BehNum").equals("2015002") || 
						bundle.getString("BehNum").equals("1015003") || bundle.getString("BehNum").equals("1015004") ||
						bundle.getString("BehNum").equals("1015005") || bundle.getString("BehNum").equals("1015006") )
				{
					// msg.what selects the write: 0 value, 1 state, 2 app, 3 risk, 4 count, 5 risk
					// looked up for one package, 6 risks for a list of packages.
					switch (msg.what) {
						case 0:
							saveValue(bundle.getString("BehNum"),bundle.getString("Value"));
							break;
						case 1:
							saveState(bundle.getString("BehNum"), bundle.getInt("State"));
							break;
						case 2:
							saveAppInfo(bundle.getString("BehNum"), (AppInfo)bundle.getSerializable("AppInfo"));
							break;
						case 3:
							saveRiskInfo(bundle.getString("BehNum"), (RiskInfo)bundle.getSerializable("RiskInfo"));
							break;
						case 4:
							recordCount(bundle.getString("BehNum"));
							break;
						case 5:{
							AppInfoStore appInfoStore = new AppInfoStore(BehaviorDb.this.context);
							String pkgName = bundle.getString("pkgName");
							// The stored virus name may list several names separated by commas;
							// each name gets its own risk entry with the same level, action and
							// app. For example, "a,b" produces two RiskInfo objects named a and b.
							String virusName = appInfoStore.getVirusName(pkgName);
							if (virusName != null) {
								String[] virusNames = virusName.split(",");
								AppInfo appInfo = buildAppInfo(pkgName);
								if (appInfo != null) {
									for (int i = 0; i < virusNames.length; i++) {
										RiskInfo riskInfo = new RiskInfo();
										riskInfo.name = virusNames[i];
										riskInfo.riskLevel = bundle.getInt("riskLevel");
										riskInfo.action = bundle.getInt("action");
										riskInfo.app = appInfo;
										// Case 5 goes through saveRisk, which updates a risk when
										// its app row already exists. Case 6 below calls
										// saveRiskInfo directly.
										saveRisk(bundle.getString("BehNum"), riskInfo);
									}
								}
							}
							break;
						}
						case 6:{
							AppInfoStore appInfoStore = new AppInfoStore(BehaviorDb.this.context);
							ArrayList<String> pkgNames = bundle.getStringArrayList("packages");
							for (String pkgName : pkgNames) {
								// A "virusname" in the bundle is used for every package; only when
								// it is absent is the name looked up per package.
								String virusName = bundle.getString("virusname");
								if (virusName == null)
									virusName = appInfoStore.getVirusName(pkgName);
								if (virusName != null) {
									String[] virusNames = virusName.split(",");
									AppInfo appInfo = buildAppInfo(pkgName);
									if (appInfo != null) {
										for (int i = 0; i < virusNames.length; i++) {
											RiskInfo riskInfo = new RiskInfo();
											riskInfo.name = virusNames[i];
											riskInfo.riskLevel = bundle.getInt("riskLevel");
											riskInfo.action = bundle.getInt("action");
											riskInfo.app = appInfo;
											saveRiskInfo(bundle.getString("BehNum"), riskInfo);
										}
									} else
										break;
								} else
									break;
							}
							break;
						}
					}
				}
			}
		};
		// Runs before getInstance returns, so the window bounds are set before any message can
		// reach recordCount or the app and risk writers.
		initGates();
	}
	
	/**
	 * Synchronized so that concurrent first calls create one instance and one worker thread.
	 */
	public synchronized static BehaviorDb getInstance(Context context) {
		if (instance == null) {
			instance = new BehaviorDb(context);
		}
		return instance;
	}
	
	
	/**
	 * Queues a count increment for the behavior number, handled by recordCount.
	 */
	public void sendNumRecord(String BehNum) {
		Message msg = new Message();
		msg.what = 4;
		Bundle data = new Bundle();
		data.putString("BehNum",BehNum);
		msg.setData(data);
		handler.sendMessage(msg);
	}
	
	/**
	 * Queues a state write for the behavior number, handled by saveState.
	 */
	public void sendStateRecord(String BehNum,int state) {
		Message msg = new Message();
		msg.what = 1;
		Bundle data = new Bundle();
		data.putString("BehNum",BehNum);
		data.putInt("State", state);
		msg.setData(data);
		handler.sendMessage(msg);
	}
	
	public void sendValueRecord(String BehNum,String behValue) {
		Message msg = new Message();
		msg.what = 0;
		Bundle data = new Bundle();
		data.putString("BehNum", BehNum);
		// A null value is stored as an empty string.
		if(behValue == null){
			data.putString("Value", "");
		}else{
			data.putString("Value", behValue);
		}
		msg.setData(data);
		handler.sendMessage(msg);
	}
	
	/**
	 * 组装app信息，从packageInfo中获取信息，其中的字段值都需要检查值的有效性
	 */
    private AppInfo buildAppInfo(String pkgName) {
    	// Builds the AppInfo on the calling thread, so the package lookup and MD5 computation
    	// happen before the message is queued.
    	String md5 = null;
    	String version = null;
    	String label = null;
        AppInfo appInfo = new AppInfo();
        appInfo.pkgName = pkgName;
        if (appInfo.pkgName == null) {
        	appInfo.pkgName = "";
        }
        try {
            PackageInfo pkgInfo = context.getPackageManager().getPackageInfo(pkgName, 0);
            version = pkgInfo.versionName;
            md5 = CommonMethods.getApkMd5(pkgInfo);
            if (appInfo.label == null) {
            	label = pkgInfo.applicationInfo.loadLabel(context.getPackageManager()).toString();
            	appInfo.label = label;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            version = "";
            md5 = "";
        }
        if (appInfo.label == null) {
        	appInfo.label = "";
        }
        appInfo.md5 = md5;
        appInfo.version = version;
        if (appInfo.version == null) {
        	appInfo.version = "";
        }
        if (appInfo.md5 == null && appInfo.pkgName == null) {
        	return null;
        }
        return appInfo;
    }
	
	/**
	 * Builds the AppInfo and queues it as a type-2 app reference. No message is sent when pkgName
	 * is null.
	 */
	public void sendAppRecord(String BehNum,String behValue,String pkgName) {
		if (pkgName != null) {
			AppInfo appInfo = buildAppInfo(pkgName);
			sendAppInfo(BehNum, appInfo);
		}
	}
	
	/**
	 * Maps event codes 0 to 4, 6 and 7 to fixed behavior numbers. Any other code, including 5,
	 * records nothing.
	 */
	public void recordEvent(int event,int uid,String pkgName){
		String behNum = "";
    	switch (event){
    	case 0:
    		behNum = "3003002";
    		break;
    	case 1:
    		behNum = "3003003";
    		break;
    	case 2:
    		behNum = "3003005";
    		break;
    	case 3:
    		behNum = "3003006";
    		break;
    	case 4:
    		behNum = "3003004";
    		break;
    	case 6:
    		behNum = "3003007";
    		break;
    	case 7:
    		behNum = "3003008";
    		break;
    	default:
    		return;
    	}
    	sendAppRecord(behNum,null,pkgName);
	}
	
	/**
	 * A null AppInfo is ignored. Otherwise the object is queued as a Serializable for saveAppInfo.
	 */
	public void sendAppInfo(String BehNum,AppInfo appInfo) {
		if (appInfo != null) {
			Message msg = new Message();
			msg.what = 2;
			Bundle data = new Bundle();
			data.putString("BehNum",BehNum);
			data.putSerializable("AppInfo", appInfo);
			msg.setData(data);
			handler.sendMessage(msg);
		}
	}
	
	/**
	 * Levels below 3 are dropped. Level 3 or higher queues a case 5 lookup of the virus names
	 * stored for the package.
	 */
	public void sendRiskRecord(String BehNum, int riskLevel, int action, String pkgName) {
		if (riskLevel >= 3) {
			Message msg = new Message();
			msg.what = 5;
			Bundle data = new Bundle();
			data.putString("BehNum",BehNum);
			data.putInt("riskLevel", riskLevel);
			data.putInt("action", action);
			data.putString("pkgName", pkgName);
			msg.setData(data);
			handler.sendMessage(msg);
		}
	}
    
    /**
     * 查询当天之前的记录：type = 0 为状态和计数记录，type = 1 为app和风险记录，type = 2 为数值记录；
     * maxRom 限制 type 0 和 type 2 返回的条数
     */
    public ArrayList<BehaviorRecord> queryRecords(int type,int maxRom) {
    	// Returns null for an unknown type, or when a cursor comes back null. Every query filters
    	// on date before getDayStart, so rows written today stay in place until a later day.
    	ArrayList<BehaviorRecord> behaviorRecords = null;
    	switch (type) {
	    	case 0:
	    		// Type 0 returns state and count rows (types 1 and 4), sorted by number and
	    		// limited to maxRom rows.
	    		Cursor cursor = database.query(behTable, null, 
	    									   "(type=? or type=?) and date<?", 
	    									   new String[]{Integer.valueOf(1).toString(),Integer.valueOf(4).toString(),String.valueOf(getDayStart())}, 
	    									   null, 
	    									   null, 
	    									   "number ASC",
	    									   Integer.valueOf(maxRom).toString());
	    		if (cursor != null) {
	    			behaviorRecords = new ArrayList<BehaviorRecord>();
	    			if (cursor.moveToFirst()) {
	    				do {
	    					BehaviorRecord record = new BehaviorRecord();
	    					record.rowId = cursor.getInt(cursor.getColumnIndex("_id"));
	    					record.number = cursor.getString(cursor.getColumnIndex("number"));
	    					record.date = cursor.getString(cursor.getColumnIndex("date"));
	    					if (cursor.getInt(cursor.getColumnIndex("type")) == 2) {
	    						record.value = null;
	    					} else {
	    						record.value = cursor.getString(cursor.getColumnIndex("value"));
	    					}
	    					behaviorRecords.add(record);
	    				} while (cursor.moveToNext());
	    			}
	    			cursor.close();
	    		}
				break;
	    	case 1:
	    		// Type 1 goes through every app row with no limit, then looks up the beh rows and
	    		// risk rows that reference it.
	    		cursor = database.query(appTable, null, null, null, null, null, null);
	    		if (cursor != null) {
	    			behaviorRecords = new ArrayList<BehaviorRecord>();
	    			if (cursor.moveToFirst()) {
	    				do {
	    					long appId = cursor.getLong(cursor.getColumnIndex("_id"));
	    					Cursor cursor2 = database.query(behTable, null, 
	    										   "value=? and type=? and date<?", 
	    										   new String[]{Long.valueOf(appId).toString(),
	    										   				Integer.valueOf(2).toString(),
	    										   				String.valueOf(getDayStart())}, 
	    										   null, 
	    										   null, 
	    										   null);
	    					// Each type-2 reference becomes its own record with a placeholder
	    					// RiskInfo: empty name, level 0, and a null appRowId. deleteRecords
	    					// therefore deletes no risk row for it.
	    					if (cursor2 != null) {
	    						while (cursor2.moveToNext()) {
	    							BehaviorRecord record = new BehaviorRecord();
	    							record.number = cursor2.getString(cursor2.getColumnIndex("number"));
	    							RiskInfo riskInfo = new RiskInfo();
	    							riskInfo.action = 0;
	    							riskInfo.name = "";
	    							riskInfo.riskLevel = 0;
	    							riskInfo.app = new AppInfo();
	    							riskInfo.app.md5 = cursor.getString(cursor.getColumnIndex("md5"));
	    							riskInfo.app.label = cursor.getString(cursor.getColumnIndex("name"));
	    							riskInfo.app.pkgName = cursor.getString(cursor.getColumnIndex("package"));
	    							riskInfo.app.version = cursor.getString(cursor.getColumnIndex("version"));
	    							ArrayList<RiskInfo> riskInfos = new ArrayList<BehaviorDb.RiskInfo>();
	    							riskInfos.add(riskInfo);
	    							record.rowId = cursor2.getInt(cursor2.getColumnIndex("_id"));
	    	    					record.date = cursor2.getString(cursor2.getColumnIndex("date"));
	    							record.riskInfos = riskInfos;
	    							behaviorRecords.add(record);
	    						}
	    						cursor2.close();
	    					}
	    					// The app's risks are read highest level first, so the first row is
	    					// the most severe risk.
	    					cursor2 = database.query(riskTable, null, 
	    							   "app=?", 
	    							   new String[]{Long.valueOf(appId).toString()}, 
	    							   null, 
	    							   null, 
	    							   "type DESC");
	    					if (cursor2 != null) {
	    						ArrayList<RiskInfo> riskInfos = new ArrayList<BehaviorDb.RiskInfo>();
	    						if (cursor2.moveToFirst()) {
	    							RiskInfo riskInfo = new RiskInfo();
	    							riskInfo.appRowId = cursor2.getInt(cursor2.getColumnIndex("_id"));
	    							riskInfo.action = cursor2.getInt(cursor2.getColumnIndex("action"));
	    							riskInfo.name = cursor2.getString(cursor2.getColumnIndex("name"));
	    							riskInfo.riskLevel = cursor2.getInt(cursor2.getColumnIndex("type"));
	    							riskInfo.app = new AppInfo();
	    							riskInfo.app.rowId = cursor.getInt(cursor.getColumnIndex("_id"));
	    							riskInfo.app.md5 = cursor.getString(cursor.getColumnIndex("md5"));
	    							riskInfo.app.label = cursor.getString(cursor.getColumnIndex("name"));
	    							riskInfo.app.pkgName = cursor.getString(cursor.getColumnIndex("package"));
	    							riskInfo.app.version = cursor.getString(cursor.getColumnIndex("version"));
	    							BehaviorRecord behaviorRecord = null;
	    							// Only the most severe risk's type-3 beh row decides whether
	    							// the group is reported. If that risk has no row dated before
	    							// today, none of this app's risks are returned.
	    							Cursor cursor3 = database.query(behTable, null, 
	    										   "value=? and type=? and date<?", 
	    										   new String[]{Integer.valueOf(cursor2.getInt(cursor2.getColumnIndex("_id"))).toString(),
	    										   			    Integer.valueOf(3).toString(),
	    										   				String.valueOf(getDayStart())}, 
	    										   null, 
	    										   null, 
	    										   null);
	    	    					if (cursor3 != null) {
	    	    						if (cursor3.moveToFirst()) {
	    	    							behaviorRecord = new BehaviorRecord();
	    	    							behaviorRecord.number = cursor3.getString(cursor3.getColumnIndex("number"));
	    	    							behaviorRecord.date = cursor3.getString(cursor3.getColumnIndex("date"));
	    	    							behaviorRecord.rowId = cursor3.getInt(cursor3.getColumnIndex("_id"));
	    	    						}
	    	    						cursor3.close();
	    	    					}
	    							riskInfos.add(riskInfo);
	    							
	    							// The remaining risks join the same list without an AppInfo;
	    							// deleteRecords takes the app row id from the first entry. For
	    							// example, an app with risks at levels 5 and 3 yields one
	    							// record holding the level 5 risk, then the level 3 risk.
	    							while (cursor2.moveToNext()) {
	    								riskInfo = new RiskInfo();
	    								riskInfo.appRowId = cursor2.getInt(cursor2.getColumnIndex("_id"));
	    								riskInfo.action = cursor2.getInt(cursor2.getColumnIndex("action"));
	    								riskInfo.name = cursor2.getString(cursor2.getColumnIndex("name"));
	    								riskInfo.riskLevel = cursor2.getInt(cursor2.getColumnIndex("type"));
	    								riskInfos.add(riskInfo);
	    							}
	    							
	    							if (behaviorRecord != null) {
	    								behaviorRecord.riskInfos = riskInfos;
	    								behaviorRecords.add(behaviorRecord);
	    							}
	    						}
	    						cursor2.close();
	    					}
	    				} while (cursor.moveToNext());
	    			}
	    			cursor.close();
	    		}
	    		// The combined app and risk records are ordered by behavior number, the same order
	    		// the SQL gives for types 0 and 2.
	    		Collections.sort(behaviorRecords, recordComparator);
				break;
	    	case 2:
	    		// Type 2 returns free value rows (type 0), sorted by number and limited to maxRom
	    		// rows.
	    		cursor = database.query(behTable, null, 
						   "type=? and date<?", 
						   new String[]{Integer.valueOf(0).toString(),String.valueOf(getDayStart())}, 
						   null, 
						   null, 
						   "number ASC",
						   Integer.valueOf(maxRom).toString());
	    		if (cursor != null) {
	    			behaviorRecords = new ArrayList<BehaviorRecord>();
	    			if (cursor.moveToFirst()) {
	    				do {
	    					BehaviorRecord record = new BehaviorRecord();
	    					record.rowId = cursor.getInt(cursor.getColumnIndex("_id"));
	    					record.number = cursor.getString(cursor.getColumnIndex("number"));
	    					record.date = cursor.getString(cursor.getColumnIndex("date"));
	    					record.value = cursor.getString(cursor.getColumnIndex("value"));
	    					behaviorRecords.add(record);
	    				} while (cursor.moveToNext());
	    			}
	    			cursor.close();
	    		}
	    		break;
    		default:
    	}
    	
    	return behaviorRecords;
    }
    
	/**
	 * Orders records by comparing their numbers as strings, so "1015001" sorts before "2015002". A
	 * record with a null number would throw here.
	 */
	Comparator < BehaviorRecord > recordComparator = new Comparator < BehaviorRecord > () {
		@Override
		public int compare(BehaviorRecord c1, BehaviorRecord c2) {
			return compareNumbers(c1, c2);
		}

		public int compareNumbers(BehaviorRecord c1, BehaviorRecord c2) {
			return c1.number.compareTo(c2.number);
		}
	};
	
	
	/**
	 * 判断app是否已经保存，未保存时保存risk，如果app已经存在，只更新对应的同名风险条目
	 * 
	 * 
	 */
    private void saveRisk(String BehNum,RiskInfo riskInfo) {
    	// Finds the app row by all four fields. When none matches, saveRiskInfo inserts the app,
    	// risk and beh rows. appId then stays -1, and the update below matches no row, because
    	// AUTOINCREMENT ids start at 1.
    	Cursor cursor = null;
    	long appId = -1;
    	DebugLog.debug("update", riskInfo.name + " " + Integer.valueOf(riskInfo.riskLevel).toString() + " " + Integer.valueOf(riskInfo.action).toString() + " " + riskInfo.app.label);
    	ContentValues value = new ContentValues();
    	try {
    		AppInfo appInfo = riskInfo.app;
    		if (appInfo != null) {
    			cursor = database.query(appTable, null, 
    					   "package=? and version=? and md5=? and name=?", 
    					   new String[]{appInfo.pkgName,appInfo.version,appInfo.md5,appInfo.label}, 
    					   null, 
    					   null, 
    					   null);
		    	if (cursor == null) {
		    		saveRiskInfo(BehNum, riskInfo);
		    	} else if (cursor.moveToFirst()) {
		    		appId = cursor.getLong(cursor.getColumnIndex("_id"));
		    	} else {
		    		cursor.close();
		    		cursor = null;
	    			saveRiskInfo(BehNum, riskInfo);
		    	}
    		}
    	} catch (Exception e) {
    		// Any failure while looking up the app ends the call without touching the risk table.
    		return;
    	} finally {
    		if (cursor != null) {
    			cursor.close();
    		}
    	}
		try {
    		value.clear();
			value.put("name", riskInfo.name);
			value.put("type", Integer.valueOf(riskInfo.riskLevel));
			value.put("action", Integer.valueOf(riskInfo.action));
			value.put("app", Long.valueOf(appId));
			// For an app already stored, only a risk row with the same name and app id gets its
			// level and action changed. A new risk name for that app adds no risk row and no beh
			// row here.
			database.update(riskTable, 
					value, 
					"name=? and app=?", 
					new String[]{riskInfo.name,Long.valueOf(appId).toString()});
    	} catch (Exception e) {
    	}
    }
    
	
	/**
	 * Keeps one count row per behavior number inside the current day window. For example, a row
	 * whose value is "4" becomes "5", and its date is refreshed.
	 */
	private void recordCount(String behNum) {
		DebugLog.debug("doRecord behnum:" + behNum);
		Cursor cursor = null;
		ContentValues value = new ContentValues();
		try {
			// The match uses number and the window only, with no filter on type, so a row of
			// another type with the same number inside the window is the one that gets
			// incremented.
			cursor = database.query(behTable, null, "number=? and date>? and date<?", new String[] { behNum ,downTimeGate,upTimeGate}, null, null, null);
			DebugLog.debug("cursor" + cursor + ",behNum:" + behNum + ",mCurrentDownTimeGate:" + CommonMethods.formatDateTime(downTimeGate) + ",mCurrentUpTimeGate:" +CommonMethods.formatDateTime(upTimeGate));
			if (cursor != null) {
				value.clear();
				if (cursor.moveToFirst()) {
					String times = cursor.getString(cursor.getColumnIndex("value"));
					if (times == null) {
						value.put("value", "1");
					} else {
						// A value that is not an integer throws NumberFormatException here. The
						// empty catch below swallows it, so the count is not changed.
						int value2 = Integer.parseInt(times) + 1;
						value.put("value", Integer.valueOf(value2).toString());
					}
					value.put("date", CommonMethods.getTimestampSeconds());
					database.update(behTable, value, "_id=?", new String[] { Long.valueOf(cursor.getInt(cursor.getColumnIndex("_id"))).toString() });
		        } else {
		            value.put("number", behNum);
		            value.put("date", CommonMethods.getTimestampSeconds());
		            // A number not yet seen today starts a new type 4 row with count 1.
		            value.put("type", Integer.valueOf(4));
		            value.put("value", "1");
		            database.insert(behTable, null, value);
		        }                       
            }
		} catch(Exception e) {
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}
	
    /**
     * Keeps only the latest state for most behavior numbers by deleting every row with that
     * number, whatever its type, before inserting the new one.
     */
    private void saveState(String behNum,int state) {
    	Cursor cursor = null;
    	ContentValues value = new ContentValues();
    	try {
    		cursor = database.query(behTable, null, 
											   "number=?", 
											   new String[]{behNum}, 
											   null, 
											   null, 
											   null);
    		if (cursor != null) {
    			value.clear();
    			if (cursor.getCount() > 0) {
    				// The two numbers listed here are never deleted, so each of their state
    				// changes adds another type 1 row.
    				if (!behNum.equals("1010002") && !behNum.equals("1010001")) {
    					database.delete(behTable, "number=?", new String[]{behNum});
    				}
    			}
				value.put("number", behNum);
				value.put("date", CommonMethods.getTimestampSeconds());
				value.put("type", Integer.valueOf(1));
				value.put("value", Integer.valueOf(state).toString());
				database.insert(behTable, null, value);
    		}
    	} catch (Exception e) {
    	} finally {
    		if (cursor != null) {
    			cursor.close();
    		}
    	}
    }
    
    /**
     * Appends a type 0 row on every call. Repeated values are not merged, and errors are ignored.
     */
    private void saveValue(String behNum,String behValue) {
    	ContentValues value = new ContentValues();
    	try {
    		value.clear();
    		value.put("number", behNum);
			value.put("date", CommonMethods.getTimestampSeconds());
			value.put("type", Integer.valueOf(0));
			value.put("value", behValue);
			database.insert(behTable, null, value);
    	} catch (Exception e) {
    	} finally {
    		
    	}
    }
    
    /**
     * Finds or inserts the app row matching all four fields, then keeps at most one type-2 beh row
     * per behavior number and app inside the day window.
     */
    private void saveAppInfo(String behNum,AppInfo appInfo) {
    	Cursor cursor = null;
    	Cursor cursor2 = null;
    	long appId = 0;
    	ContentValues value = new ContentValues();
    	try {
	    	cursor = database.query(appTable, null, 
					   "package=? and version=? and md5=? and name=?", 
					   new String[]{appInfo.pkgName,appInfo.version,appInfo.md5,appInfo.label}, 
					   null, 
					   null, 
					   null);
	    	if (cursor != null) {
	    		if (cursor.getCount() == 0) {
		    		value.clear();
					value.put("package", appInfo.pkgName);
					value.put("version", appInfo.version);
					value.put("md5", appInfo.md5);
					value.put("name", appInfo.label);
	    			appId = database.insert(appTable, null, value);
	    		} else {
	    			cursor.moveToFirst();
	    			appId = cursor.getLong(cursor.getColumnIndex("_id"));
	    		}
	    	} else {
	    		// A null cursor or a failed query ends the call before any beh row is written.
	    		return;
	    	}
    	} catch (Exception e) {
    		return;
    	} finally {
    		if (cursor != null) {
	    		cursor.close();
    		}
    	}
    	
    	try {
	    	cursor2 = database.query(behTable, null, 
											   "number=? and type=? and value=? and date>? and date<?", 
											   new String[]{behNum,Integer.valueOf(2).toString(),Long.valueOf(appId).toString(),downTimeGate,upTimeGate},
											   null, 
											   null, 
											   null);
	    	if (cursor2 != null) {
	    		value.clear();
	    		// A repeat within the window only refreshes the row's date, so several reports of
	    		// the same app on one day leave one row.
	    		if (cursor2.moveToFirst()) {
	    			//更新实际上在记录时间轴上的最小粒度是天
					value.put("date", CommonMethods.getTimestampSeconds());
					database.update(behTable, value, "_id=?", new String[]{Long.valueOf(cursor2.getLong(cursor2.getColumnIndex("_id"))).toString()});
	    		} else {
					value.put("number", behNum);
					value.put("date", CommonMethods.getTimestampSeconds());
					value.put("type", Integer.valueOf(2));
					value.put("value", Long.valueOf(appId).toString());
	    			database.insert(behTable, null, value);
	    		}
	    	}
    	} catch (Exception e) {
    	} finally {
    		if (cursor2 	!= null) {
    			cursor2.close();
    		}
    	}
    }
    
    /**
     * Finds or inserts the app row, finds or inserts the risk row by name and app id, then keeps
     * at most one type-3 beh row per behavior number and risk inside the day window.
     */
    private void saveRiskInfo(String behNum,RiskInfo riskInfo) {
    	Cursor cursor = null;
    	long appId = -1;
    	DebugLog.debug("record",riskInfo.name + " " + Integer.valueOf(riskInfo.riskLevel).toString() + " " + Integer.valueOf(riskInfo.action).toString() + " " + riskInfo.app.label);
    	ContentValues value = new ContentValues();
    	try {
    		value.clear();
	    	AppInfo appInfo = riskInfo.app;
	    	// A null app leaves appId at -1, so the risk row is stored with app -1.
	    	if (appInfo != null) {
		    	cursor = database.query(appTable, null, 
		    						    "package=? and version=? and md5=? and name=?", 
		    						    new String[]{appInfo.pkgName,appInfo.version,appInfo.md5,appInfo.label}, 
		    						    null, 
		    						    null, 
		    						    null);
	    	} else {
	    		cursor = null;
	    	}
	    	if (cursor != null) {
	    		value.clear();
	    		if (cursor.getCount() == 0) {
					value.put("package", appInfo.pkgName);
					value.put("version", appInfo.version);
					value.put("md5", appInfo.md5);
					value.put("name", appInfo.label);
	    			appId = database.insert(appTable, null, value);
	    		} else {
	    			cursor.moveToFirst();
	    			appId = cursor.getLong(cursor.getColumnIndex("_id"));
	    		}
	    	} 
    	} catch (Exception e) {
    	} finally {
    		if (cursor != null) {
	    		cursor.close();
    		}
    	}
    	
    	try {
	    	cursor = database.query(riskTable, null, 
											  "name=? and app=?", 
											  new String[]{riskInfo.name,Long.valueOf(appId).toString()}, 
											  null, 
											  null, 
											  null);
	    	long riskId = 0;
	    	if (cursor != null) {
	    		// An existing risk with the same name and app keeps its stored level and action;
	    		// only a new risk row takes the values from riskInfo.
	    		if (cursor.getCount() == 0) {
		    		value.clear();
					value.put("name", riskInfo.name);
					value.put("type", Integer.valueOf(riskInfo.riskLevel));
					value.put("action", Integer.valueOf(riskInfo.action));
					value.put("app", Long.valueOf(appId));
	    			riskId = database.insert(riskTable, null, value);
	    		} else {
	    			cursor.moveToFirst();
	    			riskId = cursor.getLong(cursor.getColumnIndex("_id"));
	    		}
	    	}  
	    	cursor.close();
	    	cursor = null;
	    	
	    	// The beh row references the risk row's _id, which queryRecords type 1 matches against
	    	// the type-3 rows.
	    	cursor = database.query(behTable, null, 
					   			    "number=? and type=? and value=? and date>? and date<?", 
					   			    new String[]{behNum,Integer.valueOf(3).toString(),Long.valueOf(riskId).toString(),downTimeGate,upTimeGate},
            								null, 
            				   				null, 
            				   				null);
	    	if (cursor != null) {
	    		value.clear();
	    		if (cursor.moveToFirst()) {
	    			value.put("date", CommonMethods.getTimestampSeconds());
					database.update(behTable, value, "_id=?", new String[]{Long.valueOf(cursor.getLong(cursor.getColumnIndex("_id"))).toString()});
	    		} else {
					value.put("number", behNum);
					value.put("date", CommonMethods.getTimestampSeconds());
					value.put("type", Integer.valueOf(3));
					value.put("value", Long.valueOf(riskId).toString());
	    			database.insert(behTable, null, value);
	    		}
	    	}  
    	} catch(Exception e) {
    		
    	} finally {
    		if (cursor != null) {
    			cursor.close();
    		}
    	}
    }
    
    /**
     * Expects records returned by queryRecords with the same type. A null list deletes nothing.
     */
    public void deleteRecords(int type,ArrayList<BehaviorRecord> records) {
		Cursor cursor = null;
    	if (records == null) {
    		return;
    	}
    	switch (type) {
    		// Types 0 and 2 delete only the beh rows by their _id.
    		case 0:
    			for (BehaviorRecord record : records) {
	    			database.delete(behTable, 
	    						    "_id=?", 
	    						    new String[]{Integer.valueOf(record.rowId).toString()});
    			}
    			break;
    		case 1:
    			for (BehaviorRecord record : records) {
    				Integer appRowId = null;
    				boolean hasRisk = false;
    				// For each risk carrying a risk table id, that risk row is deleted along with
    				// every type-3 beh row that points at it, whatever its date.
    				for (RiskInfo riskInfo : record.riskInfos) {
    					if (riskInfo.app != null) {
    						// Records built from type-2 rows carry an AppInfo whose rowId was
    						// never set, so the int default 0 becomes appRowId.
    						appRowId = riskInfo.app.rowId;
    					}
    					if (riskInfo.appRowId == null) {
    						continue;
    					}
    					
    					database.delete(riskTable, 
			   				    		"_id=?", 
			   				    		new String[]{Integer.valueOf(riskInfo.appRowId.intValue()).toString()});
    					database.delete(behTable, 
    			   				   		"value=? and type=?", 
    			   				   		new String[]{Integer.valueOf(riskInfo.appRowId.intValue()).toString(),Integer.valueOf(3).toString()});
    					
    				}
    				// This break leaves the loop over records, so any records after one with no
    				// AppInfo are not deleted.
    				if (appRowId == null) {
    					break;
    				}
    				
    				try {
    					// Checks whether the app still has other risks before the app row is
    					// deleted.
    					cursor = database.query(riskTable, 
    										    null, 
    										    "app=?", 
    										    new String[]{Integer.valueOf(appRowId.intValue()).toString()}, 
    										    null, 
    										    null, 
    										    null);
    					if (cursor != null) {
    						if (cursor.getCount() > 0) {
    							hasRisk = true;
    						}
    					}
    				} catch (Exception e) {
    					e.printStackTrace();
    				} finally {
    					if (cursor != null) {
    				    	cursor.close();
    					}
    				}
		    		
    				database.delete(behTable, 
    					    		"_id=?", 
    					    		new String[]{Integer.valueOf(record.rowId).toString()});	
    				try {
    					cursor = null;
    					cursor = database.query(behTable, 
    										    null, 
    										    "value=? and type=?", 
    										    new String[]{Integer.valueOf(appRowId.intValue()).toString(),Integer.valueOf(2).toString()}, 
    										    null, 
    										    null, 
    										    null);
    					if (cursor != null) {
    						// The app row is deleted only when no type-2 beh row and no risk row
    						// still reference it.
    						if (cursor.getCount() == 0 && !hasRisk) {
    							database.delete(appTable, 
   								    		    "_id=?", 
   								    		    new String[]{Integer.valueOf(appRowId.intValue()).toString()});
    						}
    					}
    				} catch (Exception e) {
    					e.printStackTrace();
    				} finally {
    					if (cursor != null) {
		    				cursor.close();
    					}
    				}
    			}
    			break;
    		case 2:
    			for (BehaviorRecord record : records) {
	    			database.delete(behTable, 
	    						    "_id=?", 
	    						    new String[]{Integer.valueOf(record.rowId).toString()});
    			}
    			break;
	    	default:
    	}
    }
    
	/**
	 * 构造设备信息，包括系统版本、应用版本、设备型号、渠道、imsi、厂商、语言、时间、uid、rom类型和升级标志
	 * @return JSON形式的字符串
	 */
	public String buildDeviceMsg(int upgrade, String key) {
		// Builds the JSON by string concatenation; values are inserted as they are, inside double
		// quotes.
		String buildString = null;
		try {
			StringBuffer result = new StringBuffer();
			result.append("{");
			result.append("\"system_version\":\"").append(CommonMethods.getOsVersion()).append("\",");
			result.append("\"app_version\":\"");
			// An upgrade value of 0 reports the installed version kept in preferences. Any other
			// value reads the current package's versionName, falling back to "1.0".
			if (upgrade == 0) {
				result.append(settings.getAppInsVersion());
			} else {
				String appVersion = "";
				try {
					appVersion = context.getPackageManager().
							getPackageInfo(context.getPackageName(), 0).versionName;
				} catch (PackageManager.NameNotFoundException e) {
					e.printStackTrace();
					appVersion = "1.0";
				}
				result.append(appVersion);
			}
			result.append("\",");
			result.append("\"device_model\":\"").append(CommonMethods.getDeviceModel()).append("\",");
			result.append("\"channel\":\"").append(CommonMethods.getChannelId(context,upgrade)).append("\",");
			String imsi = CommonMethods.getSubscriberId(context);
			// An empty or missing subscriber id is sent as the text "null".
			if(TextUtils.isEmpty(imsi)){
				imsi = "null";
			}
			result.append("\"imsi\":\"").append(imsi).append("\",");
			result.append("\"manufactory\":\"").append(Build.MANUFACTURER).append("\",");
			result.append("\"language\":\"").append(Locale.getDefault().toString()).append("\",");
			// The caller's key is sent as the time field.
			result.append("\"time\":\"").append(key).append("\",");
			result.append("\"uid\":\"").append(settings.getAccountId()).append("\",");
			result.append("\"rom_type\":\"").append(Build.TYPE).append("\",");
			result.append("\"upgrade\":\"").append(Integer.valueOf(upgrade).toString()).append("\"");
			result.append("}");
			buildString = result.toString();
			DebugLog.debug("BehDB getInstallDeviceMsg value:" +buildString);
		} catch (NullPointerException e){
			buildString = "";
		}
		return buildString;
	}
	
	/*
	 * 初始化数据库统计行为的数据记录时间
	 */
	public void initGates(){
		// Keeps the stored lower bound only while it lies strictly between today's start and end;
		// otherwise it resets to today's start. For example, a bound saved yesterday fails the
		// start test and becomes today's midnight. A stored value that is not numeric makes
		// parseLong throw.
		long downTimeGate_fianl = getDayStart();
		long upTimeGate_fianl = getDayEnd();
		if (downTimeGate == null){
			downTimeGate = settings.getBehaviorDbWriteDownTimeGate();
		}
		if (downTimeGate == null || (Long.parseLong(downTimeGate) >= upTimeGate_fianl || Long.parseLong(downTimeGate) <= downTimeGate_fianl )) {
			downTimeGate = Long.valueOf(downTimeGate_fianl).toString();
		}
		settings.setBehaviorDbWriteDownTimeGate(downTimeGate);
		
		if (upTimeGate == null){
			upTimeGate = settings.getBehaviorDbWriteUpTimeGate();
		}
		// The upper bound is always today's end after this check: any other stored value is
		// replaced.
		if (upTimeGate == null || !upTimeGate.equals(String.valueOf(getDayEnd()))) {
			upTimeGate = String.valueOf(upTimeGate_fianl);
		}
		settings.setBehaviorDbWriteUpTimeGate(upTimeGate);
		DebugLog.debug("***************************88mCurrentUpTimeGate:" + upTimeGate + ",mCurrentDownTimeGate:" + downTimeGate);
		// Both bounds are saved to preferences, and a reset is scheduled for the end of the day.
		AlarmScheduler.scheduleResetTimeSpan(context, getDayEnd());
		
	}
	
	/* 获取当前时间所在天起始整点时间
	 * @return long
	 **/
	public static long getDayStart(){
		// Midnight at the start of the current day in the default time zone, in epoch
		// milliseconds. At 15:30 this gives 00:00 of the same day.
		java.util.Calendar cal = java.util.Calendar.getInstance();  
		cal.set(java.util.Calendar.HOUR_OF_DAY, 0);
		cal.set(java.util.Calendar.SECOND, 0);
		cal.set(java.util.Calendar.MINUTE, 0);
		cal.set(java.util.Calendar.MILLISECOND, 0);
		return cal.getTimeInMillis();
	}
	
	/* 获取当前时间所在天末尾整点时间
	 * @return long
	 **/
	private static long getDayEnd(){
		java.util.Calendar cal = java.util.Calendar.getInstance();  
		// The Calendar is lenient by default, so hour 24 rolls over to 00:00 of the next day. At
		// 15:30 this gives the next day's midnight, usually 86,400,000 ms after getDayStart.
		cal.set(java.util.Calendar.HOUR_OF_DAY, 24);
		cal.set(java.util.Calendar.SECOND, 0);
		cal.set(java.util.Calendar.MINUTE, 0);
		cal.set(java.util.Calendar.MILLISECOND, 0);
		return cal.getTimeInMillis();
	}
	
    /**
     * Opens the database file named by dbName and creates the three tables on first open.
     */
    private class DbHelper extends SQLiteOpenHelper {
		public DbHelper(Context context) {
			super(context,dbName,null,dbVersion);
			
		} 

		/**
		 * Runs only when the database file is first created; tables are never changed after that.
		 */
		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL(createBehSql);
			db.execSQL(createAppSql);
			db.execSQL(createRiskSql);
		} 

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

		} 
    }


}
