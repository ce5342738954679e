/*
 * Keeps the installed-apps table of SecurityDatabase in step with the package manager and with
 * scan results, and serves as the RiskStore that a scanner reads from. Rows are written by upserts
 * built from a PackageInfo or an AppInfo and by single-column updates, and most writes that change
 * a row then call notifyChange for the DbChangeNotifier listeners. Reads turn a row into an
 * AppInfo through readAppInfoFromCursor, which works on whatever cursor currentCursor holds.
 * getRiskAt and getRiskById page through user and system apps, either from stored rows or by
 * walking a lazily loaded installed-package list with a saved index, so callers must ask for
 * positions in order starting at 0. A separate walk under /mnt in getName resumes where it
 * stopped, hands out one APK path per call and gathers small other files that getPath then returns
 * one by one.
 */
package com.baidu.security.database;

import android.content.ContentValues;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.baidu.security.common.CommonUtils;
import com.baidu.security.common.Logger;
import com.baidu.security.prefs.AppPrefs;
import com.baidu.security.scan.AppInfo;
import com.baidu.security.scan.RiskStore;
import com.baidu.security.background.addetector.AdInfo;
import com.baidu.security.signature.SignatureUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

/**
 * Each instance keeps iteration state (cursors, indexes, the directory walk), so calls on one
 * instance build on earlier calls. The inherited notifyChange and listeners come from
 * DbChangeNotifier and are used after writes.
 */
public final class AppInfoStore extends DbChangeNotifier implements RiskStore {
    /**
     * Stores the context.
     */
    private Context context;

    /**
     * Stores the database.
     */
    private SQLiteDatabase database;

    /**
     * Stores the PackageManager.
     */
    private PackageManager packageManager;

    /**
     * Stores the app preferences.
     */
    private AppPrefs statsReporter;

    /**
     * Next index into the installed packages for user apps.
     */
    private int userIndex = 0;
    /**
     * Next index into the installed packages for system apps.
     */
    private int systemIndex = 0;
    /**
     * Cached user app count, -1 if not counted yet.
     */
    private int userAppCount = -1;
    /**
     * Cached system app count, -1 if not counted yet.
     */
    private int systemAppCount = -1;

    /**
     * Cursor over the non-deleted user-app rows. loadCursor(false) opens it, and getRiskAt closes
     * and clears it once the last position has been read, so the next pass queries again.
     */
    Cursor userCursor;

    /**
     * System-app counterpart of userCursor, opened by loadCursor(true) and closed by getRiskById
     * after its last position.
     */
    Cursor systemCursor;

    /**
     * Row source for readAppInfoFromCursor. A caller must point it at a cursor already moved to a
     * row before each read, because findAppInfo closes its cursor while this field still refers to
     * it.
     */
    Cursor currentCursor;

    /**
     * Lazily filled by getAppInfo, getCount or getScanType, whichever runs first, and only
     * assigned while it is null. resetCounts leaves it alone, so recounts and later walks use the
     * same list.
     */
    List installedPackages;

    /**
     * Directories pending scan.
     */
    Queue pendingDirs = new LinkedList();

    /** children files in directory. */
    String[] fileNames;

    /** index in fileNames. */
    int fileIndex = 0;

    /**
     * Directory currently being listed.
     */
    File currentDir;

    /**
     * Small non-apk files found during the scan.
     */
    ArrayList candidateFiles = new ArrayList();

    int fileCount = 0;

    /** index of the next candidate file. */
    float progress = 0;

    float scanTotal = 0;

    /** Receives the titles passed to setTitle. */
    private static StringCallback callback;

    /**
     * The database comes from the shared SecurityDatabase instance. Seeding pendingDirs with /mnt
     * means the first getName call starts its walk there.
     */
    public AppInfoStore(final Context ctx) {
        context = ctx;
        database = SecurityDatabase.getInstance(ctx).getDatabase();
        packageManager = ctx.getPackageManager();
        statsReporter = new AppPrefs(ctx);
        pendingDirs.add(new File("/mnt"));
    }

    /**
     * load and hold the db row.
     *
     * @param isSystem whether to load the system apps
     */
    private void loadCursor(final boolean isSystem) {
        // Picks the non-deleted rows whose isssytem flag is 1 for system apps or 0 for user apps.
        String _selection = null;
        if (isSystem) {
            _selection = "isdeleted=0 and isssytem=1";
        } else {
            _selection = "isdeleted=0 and isssytem=0";
        }

        // The cursor is kept open in a field rather than closed here; getRiskAt or getRiskById
        // closes it after reading the last row.
        Cursor _cursor = this.database.query(SecurityDatabase.installedAppTable, null,
                _selection, null, null, null, null);
        if (isSystem) {
            systemCursor = _cursor;
        } else {
            userCursor = _cursor;
        }
    }

    /**
     * does it a apk of userspace.
     *
     * @param packageInfo installed package
     * @return boolean
     */
    private static boolean isUserApp(final PackageInfo packageInfo) {
        // Counts an updated system app as a user app. For example, flags holding only FLAG_SYSTEM
        // give false, FLAG_SYSTEM together with FLAG_UPDATED_SYSTEM_APP gives true, and neither
        // flag gives true. savePackage's system test is the exact negation of this.
        return (packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0
                || (packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0;
    }

    /**
     * insert or update an app info.
     *
     * @param appInfo appInfo
     * @return id
     */
    private long saveAppInfo(final AppInfo appInfo) {
        // Upsert keyed on packagename: update first, insert only when no row matched. A successful
        // update therefore returns 0, and only an insert returns a positive row id.
        long _id = 0;
        try {
            String _packageName = appInfo.appPackName;

            ContentValues _values = new ContentValues();

            _values.put("name", appInfo.appName);
            _values.put("packagename", _packageName);
            _values.put("apkpath", appInfo.appVersion);
            _values.put("md5", appInfo.apkMD5);
            _values.put("versionname", appInfo.signature);
            _values.put("isssytem", appInfo.sourceType);
            _values.put("isdeleted", 0);
            _values.put("isreported", 0);
            _values.put("securitylevel", appInfo.riskLevel);
            _values.put("isignore", 0);
            // ContentValues.put replaces an earlier value for the same key, so isreported is
            // stored as extraCount, not as the 0 put above.
            _values.put("isreported", appInfo.extraCount);
            _values.put("needscan", appInfo.state);
            _values.put("uid", appInfo.category);
            _values.put("addetector_classes", appInfo.categoryName);
            _values.put("addetector_has_scan", appInfo.sortIndex);
            // The update has packagename in its values as well as in its where clause, so a
            // matched row keeps the same key.
            int rows = database.update(SecurityDatabase.installedAppTable, _values,
                    "packagename=?", new String[] {_packageName });

            if (rows <= 0) {
                _id = database.insert(SecurityDatabase.installedAppTable, null, _values);
            }

            // Listeners are told only when a row was actually inserted or updated.
            if (_id > 0 || rows > 0) {
                notifyChange();
            }
        } catch (Exception e) {
            // Any failure, including a constraint error on insert, reports 0 with no logging.
            _id = 0;
        }

        return _id;
    }


    /**
     * Builds an AppInfo that is not stored, straight from a PackageInfo. The signature id is
     * looked up only when isSystem is not 1, so system apps get null there. The version code is
     * passed as a string and the uid comes from applicationInfo.
     */
    private AppInfo createAppInfo(final PackageInfo packageInfo, final int isSystem) {
        AppInfo _appInfo = new AppInfo(
                String.valueOf(packageInfo.applicationInfo.loadLabel(packageManager)),
            null,
            packageInfo.packageName,
            packageInfo.applicationInfo.sourceDir,
            isSystem == 1 ? null : SignatureUtils.getSignatureId(context,
                    packageInfo.applicationInfo.packageName),
            null,
            0,
            isSystem,
            1,
            packageInfo.versionName,
            String.valueOf(packageInfo.versionCode),
            0,
            0,
            null,
            0,
            0,
            packageInfo.applicationInfo.uid
        );
        return _appInfo;
    }

    /**
     * @param packageName package name
     * @param isDeleted whether deleted rows are included
     * @return appInfo
     */
    private AppInfo findAppInfo(final String packageName, final boolean isDeleted) {
        // With isDeleted false, soft-deleted rows are excluded. With true, any row for the package
        // counts.
        Cursor _cursor = null;
        AppInfo _appInfo = null;
        try {
            if (!isDeleted) {
                _cursor = database.query(SecurityDatabase.installedAppTable, null,
                        "packagename=?  and isdeleted=0",
                        new String[] {packageName }, null, null, null);
            } else {
                _cursor = database.query(SecurityDatabase.installedAppTable, null,
                        "packagename=?",
                        new String[] {packageName }, null, null, null);
            }

            // Only the first matching row is read. packagename is the upsert key elsewhere, so at
            // most one row is expected.
            if (_cursor != null && _cursor.moveToFirst()) {
                // readAppInfoFromCursor reads from currentCursor, so it must be set first. The
                // finally block then closes this cursor while currentCursor still refers to it.
                this.currentCursor = _cursor;

                _appInfo = readAppInfoFromCursor();
            }
        } finally {
            if (_cursor != null) {
                _cursor.close();
            }
        }
        return _appInfo;
    }

    /**
     * Package names of the not ignored apps with a security level.
     *
     * @param lv level
     * @return list of package name
     */
    private List getPackageNamesByLevel(final int lv) {
        // The level is an int appended into the selection, so the clause is built without bound
        // arguments. Ignored and soft-deleted rows are excluded.
        Cursor _cursor = null;
        List<String> _pkgs = new ArrayList<String>();
        try {
            _cursor = this.database.query(SecurityDatabase.installedAppTable, new String[] {"packagename", "securitylevel" }, "securitylevel = " + lv + " and isdeleted = 0 and isignore = 0", null, null, null, null);
            if (_cursor != null) {
                while (_cursor.moveToNext()) {
                    // Packages the manager no longer knows leave the flag false and are still
                    // counted; only packages marked FLAG_EXTERNAL_STORAGE are checked on disk.
                    boolean _isSystem = false;
                    String _pkgName = _cursor.getString(_cursor.getColumnIndex("packagename"));
                    PackageInfo _info = CommonUtils.getPackageInfo2(context, _pkgName);
                    String _sp = null;
                    if (_info != null && _info.applicationInfo != null) {
                        _isSystem = (_info.applicationInfo.flags & ApplicationInfo.FLAG_EXTERNAL_STORAGE) != 0;
                        _sp = _info.applicationInfo.sourceDir;
                    }
                    // An app on external storage whose sourceDir file is missing (for example,
                    // with the storage unmounted) is skipped, so it drops out of the risk count.
                    if (_isSystem && !TextUtils.isEmpty(_sp)) {
                        if (!new File(_sp).exists()) {
                            continue;
                        }
                    }
                    _pkgs.add(_pkgName);
                }
            }
        } finally {
            if (_cursor != null) {
                _cursor.close();
            }
        }
        return _pkgs;
    }

    /**
     * Package info.
     *
     * @param packageName package name
     * @param isDeleted whether deleted rows are included
     * @return app info, or null
     */
    private AppInfo getAppInfo(final String packageName, final boolean isDeleted) {
        // A null package name returns null before any query.
        AppInfo _appInfo = null;
        if (packageName == null) {
            return _appInfo;
        }
        // The stored row wins. The installed-package list is used only when no row matched under
        // the isDeleted rule.
        _appInfo = findAppInfo(packageName, isDeleted);
        if (_appInfo == null) {
            if (installedPackages == null) {
                installedPackages = context.getPackageManager().getInstalledPackages(8192);
            }
            if (installedPackages != null) {
                for (int _i = 0; _i < installedPackages.size(); _i++) {
                    PackageInfo _packageInfo = (PackageInfo) installedPackages.get(_i);
                    if (_packageInfo.packageName != null
                            && _packageInfo.packageName.equals(packageName)) {
                        // The fallback is an unsaved AppInfo. Its system flag is the inverse of
                        // isUserApp, matching the isssytem values savePackage writes.
                        _appInfo = createAppInfo(_packageInfo,
                                    isUserApp(_packageInfo) ? 0 : 1);
                        return _appInfo;
                    }
                }
            }
        }
        return _appInfo;
    }

    /**
     * read one apk info from cursor.
     *
     * @return app info
     */
    private AppInfo readAppInfoFromCursor() {

        // Precondition: currentCursor sits on a row that has every column read here, which the
        // null-projection queries in loadCursor and findAppInfo provide. A missing column would
        // make getColumnIndex return -1.
        String _appName = currentCursor.getString(currentCursor.getColumnIndex("name"));

        String _packageName = currentCursor.getString(currentCursor.getColumnIndex("packagename"));

        String _apkPath = currentCursor.getString(currentCursor.getColumnIndex("apkpath"));

        String _apkVersion = currentCursor.getString(currentCursor.getColumnIndex("versionname"));

        String _versionCode = currentCursor.getString(currentCursor.getColumnIndex("versioncode"));

        // md5 is read as a blob and turned into a string with the platform charset, then trimmed;
        // a null blob becomes an empty string rather than null.
        String _apkMD5 = currentCursor.getBlob(currentCursor.getColumnIndex("md5")) == null ? ""
                : new String(currentCursor.getBlob(currentCursor.getColumnIndex("md5"))).trim();

        String _urlLink = currentCursor.getString(currentCursor.getColumnIndex("link"));

        int _cloudLevel = currentCursor.getInt(currentCursor.getColumnIndex("cloudsecuritylevel"));

        int _isDeleted = currentCursor.getInt(currentCursor.getColumnIndex("isdeleted"));

        int _isSystem = currentCursor.getInt(currentCursor.getColumnIndex("isssytem"));

        int _securityLevel = currentCursor.getInt(currentCursor.getColumnIndex("securitylevel"));

        int _isIgnore = currentCursor.getInt(currentCursor.getColumnIndex("isignore"));

        int _isReported = currentCursor.getInt(currentCursor.getColumnIndex("isreported"));

        int _needScan = currentCursor.getInt(currentCursor.getColumnIndex("needscan"));

        String _virusName = currentCursor.getString(
                currentCursor.getColumnIndex("virus_name"));

        String _categoryName = currentCursor.getString(
                currentCursor.getColumnIndex("addetector_classes"));
        int _shouldScan = currentCursor.getInt(
                currentCursor.getColumnIndex("addetector_has_scan"));

        int uid = currentCursor.getInt(
                currentCursor.getColumnIndex("uid"));
        // This constructor takes no icon, unlike the one in queryAppInfos, so rows read here carry
        // no icon bytes.
        AppInfo _appInfo = new AppInfo(_appName, _packageName, _apkPath, _apkMD5, _urlLink,
                _isDeleted, _isSystem, _securityLevel, _apkVersion, _versionCode, _isIgnore,
                _cloudLevel, _virusName, _isReported, _needScan, uid);
        // The ad-detector columns go into sortIndex and categoryName, the same fields that
        // saveAppInfo and insertRisk write back to addetector_has_scan and addetector_classes, so
        // a read-modify-insertRisk round trip keeps them.
        _appInfo.sortIndex = _shouldScan;
        _appInfo.categoryName = _categoryName;
        return _appInfo;
    }

    /**
     * insert one package into db.
     *
     * @param packageInfo installation target package
     * @param type unused
     * @return inserted row id, or 0
     */
    public long savePackage(final PackageInfo packageInfo, final int type) {
        // Upsert keyed on packagename, like saveAppInfo, returning the new row id on insert and 0
        // on update or failure.
        long _id = 0;
        try {
            /* judge if it is a system app that has not been updated */
            boolean _isSystem = (packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) == 0
                    && (packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0;

            String _packageName = packageInfo.packageName;

            ContentValues _values = new ContentValues();
            _values.put("name", String.valueOf(packageInfo.applicationInfo
                    .loadLabel(packageManager)));
            _values.put("packagename", _packageName);
            _values.put("apkpath", packageInfo.applicationInfo.sourceDir);
            // The md5 column holds the signature id from SignatureUtils, the same value
            // createAppInfo computes for user apps.
            _values.put("md5", SignatureUtils.getSignatureId(context,
                    packageInfo.applicationInfo.packageName));
            _values.put("versioncode", packageInfo.versionCode);
            _values.put("versionname", packageInfo.versionName);
            _values.put("desc", String.valueOf(packageInfo.applicationInfo
                    .loadDescription(packageManager)));
            _values.put("isssytem", _isSystem ? 1 : 0);
            _values.put("isdeleted", 0);
            _values.put("isreported", 0);
            // Writing the package again resets securitylevel to 1 and clears isignore, isdeleted
            // and isreported, so an earlier scan verdict or ignore choice does not carry over.
            _values.put("securitylevel", 1);
            _values.put("isignore", 0);
            _values.put("uid", packageInfo.applicationInfo.uid);

            // update matches on packagename; 0 rows means the package is new and falls through to
            // insert.
            int rows = this.database.update(SecurityDatabase.installedAppTable, _values,
                    "packagename=?", new String[] {_packageName });

            if (rows <= 0) {
                _id = database.insert(SecurityDatabase.installedAppTable, null, _values);
            }

            // Listeners hear of both inserts and updates. Any exception, for example from loading
            // the label, gives 0 with nothing written.
            if (_id > 0 || rows > 0) {
                notifyChange();
            }
        } catch (Exception e) {
            _id = 0;
        }

        return _id;

    }

    /**
     * @return the database
     */
    public SQLiteDatabase getDatabase() {
        return database;
    }

    /**
     * Works in one of two modes. If the count of stored, not deleted, user-app rows equals the
     * count of installed user apps, it reads the row at position. Otherwise it returns the next
     * user app in installedPackages after userIndex, using the stored row when one exists and a
     * new unsaved AppInfo when not; position 0 starts that walk again at the first package.
     */
    @Override
    public AppInfo getRiskAt(final int position) {

        // Usage: getCount() positions are requested in order from 0. For example, with installed
        // packages [user A, system B, user C] and the row count differing from getCount,
        // getRiskAt(0) returns A and sets userIndex to 1, and getRiskAt(1) skips B and returns C
        // with userIndex 3.
        AppInfo _appInfo = null;

        // Opened only once per pass; it stays open across calls until the last position is read.
        if (userCursor == null) {
            loadCursor(false);
        }
        // getCount is evaluated only when the cursor exists, and that call also fills
        // installedPackages for the else branch. If the cursor is null, the walk below runs only
        // if something else already loaded the list.
        if (userCursor != null && userCursor.getCount() == getCount()) {
            if (userCursor.moveToPosition(position)) {
                this.currentCursor = userCursor;
                _appInfo = readAppInfoFromCursor();

                // Closing after the last row lets the next pass reload fresh rows. A pass that
                // stops early leaves the cursor open and reuses its old rows.
                if (position == userCursor.getCount() - 1) {
                    userCursor.close();
                    userCursor = null;
                }
                return _appInfo;
            }
        } else if (installedPackages != null) {
            // Position 0 restarts the walk. Any other position is ignored in this mode, and the
            // walk just continues from userIndex.
            if (position == 0) {
                userIndex = 0;
            }
            for (int _i = userIndex; _i < installedPackages.size(); _i++) {
                PackageInfo _packageInfo = (PackageInfo) installedPackages.get(_i);
                if (isUserApp(_packageInfo)) {
                    _appInfo = null;
                    // A stored row is looked up only when some user rows exist. findAppInfo also
                    // replaces currentCursor as a side effect.
                    if (userCursor != null && userCursor.getCount() > 0) {
                        _appInfo = findAppInfo(_packageInfo.packageName, false);
                    }
                    if (_appInfo == null) {
                        // No stored row: an unsaved AppInfo built from the package is returned
                        // instead.
                        _appInfo = createAppInfo(_packageInfo, 0);
                    }
                    // A later pass in this mode starts again at position 0.
                    userIndex = _i + 1;
                    break;
                }
            }
        } else {
            _appInfo = null;
        }

        return _appInfo;
    }

    /**
     * Query the not deleted apps matching a condition.
     *
     * @param riskLevelCondition selection, combined with isdeleted=0
     * @param filterInfo unused
     * @return matching apps
     */
    public List queryAppInfos(final String riskLevelCondition, final String filterInfo) {
        // riskLevelCondition is raw SQL that is prefixed to the isdeleted filter, so it must be a
        // complete boolean expression. It is not bound as an argument, so it goes into the
        // statement as written.
        List<AppInfo> _appInfos = new ArrayList<AppInfo>();
        Cursor _cursor = null;
        try {
            String whereClause = riskLevelCondition + " and isdeleted=0";

            // Unlike the null-projection reads, this one lists its columns and includes icon, so
            // the results carry the stored icon bytes.
            _cursor = database.query(SecurityDatabase.installedAppTable, new String[] { "name",
                    "icon", "packagename", "apkpath", "versionname", "versioncode", "md5", "link",
                    "isdeleted", "isssytem", "securitylevel", "isignore", "cloudsecuritylevel",
                    "virus_name", "isreported", "needscan", "uid"},
                    whereClause, null, null, null, null);

            if (_cursor != null) {
                while (_cursor.moveToNext()) {

                    String _appName = _cursor.getString(
                            _cursor.getColumnIndex("name"));

                    byte[] _appIcon = _cursor.getBlob(
                            _cursor.getColumnIndex("icon"));

                    String _packageName = _cursor.getString(
                            _cursor.getColumnIndex("packagename"));

                    String _apkPath = _cursor.getString(
                            _cursor.getColumnIndex("apkpath"));

                    String _apkVersion = _cursor.getString(
                            _cursor.getColumnIndex("versionname"));

                    String _versionCode = _cursor.getString(
                            _cursor.getColumnIndex("versioncode"));

                    // Same md5 handling as readAppInfoFromCursor: a null blob becomes an empty
                    // string, and any other value is decoded and trimmed.
                    String _apkMD5 = _cursor.getBlob(
                            _cursor.getColumnIndex("md5")) == null ? ""
                            : new String(_cursor.getBlob(_cursor
                                    .getColumnIndex("md5"))).trim();

                    String _urlLink = _cursor.getString(
                            _cursor.getColumnIndex("link"));

                    int _cloudLevel = _cursor.getInt(
                            _cursor.getColumnIndex("cloudsecuritylevel"));

                    int _isDeleted = _cursor.getInt(
                            _cursor.getColumnIndex("isdeleted"));

                    int _isSystem = _cursor.getInt(
                            _cursor.getColumnIndex("isssytem"));

                    int _securityLevel = _cursor.getInt(
                            _cursor.getColumnIndex("securitylevel"));

                    int _isIgnore = _cursor.getInt(
                            _cursor.getColumnIndex("isignore"));

                    int _isReported = _cursor.getInt(
                            _cursor.getColumnIndex("isreported"));

                    int _needScan = _cursor.getInt(
                            _cursor.getColumnIndex("needscan"));

                    String _virusName = _cursor.getString(
                            _cursor.getColumnIndex("virus_name"));

                    int uid = _cursor.getInt(
                            _cursor.getColumnIndex("uid"));

                    // This constructor takes the icon bytes as its second argument, unlike the one
                    // in readAppInfoFromCursor.
                    AppInfo _app = new AppInfo(_appName, _appIcon, _packageName, _apkPath,
                            _apkMD5, _urlLink, _isDeleted, _isSystem, _securityLevel,
                            _apkVersion, _versionCode, _isIgnore, _cloudLevel,
                            _virusName, _isReported, _needScan, uid);
                    _appInfos.add(_app);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (_cursor != null) {
                _cursor.close();
            }
        }
        return _appInfos;
    }

    @Override
    public void setDatabase(final StringCallback theCallback) {
        // The field is static, so the callback set through any instance is the one every
        // instance's setTitle forwards to.
        callback = theCallback;
        return;
    }

    @Override
    public void insertRisk(final AppInfo info) {
        // A null info is ignored.
        if (info == null) {
            return;
        }
        try {
            ContentValues _updateValues = new ContentValues();
            _updateValues.put("securitylevel", info.riskLevel);
            // virus_name is only overwritten by a non-empty value, so a blank extra keeps the
            // stored name.
            if (!TextUtils.isEmpty(info.extra)) {
                _updateValues.put("virus_name", info.extra);
            }
            _updateValues.put("addetector_classes", info.categoryName);
            _updateValues.put("addetector_has_scan", info.sortIndex);
            _updateValues.put("isreported", info.extraCount);
            _updateValues.put("needscan", info.state);
            // The link column takes info.apkPath.
            _updateValues.put("link", info.apkPath);

            // This update-only path touches scan columns alone. When no row matches, saveAppInfo
            // writes a full row instead, built from a different set of AppInfo fields.
            int _result = database.update(SecurityDatabase.installedAppTable, _updateValues,
                    "packagename=?", new String[] {info.appPackName });
            if (_result > 0) {
                notifyChange();
                // Logged at error level on every successful update.
                Logger.error("updateAppSecurity packageName securityLevel: "
                        + info.riskLevel);
            } else {
                saveAppInfo(info);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setPath(final String packageName) {

        // Stores the installed package's icon as bytes in its row, for getAppIcon to fall back on
        // once the package is gone.
        PackageManager _pm = context.getPackageManager();
        PackageInfo _appInfo = null;
        try {
            // An unknown package prints the lookup failure and leaves the row unchanged.
            _appInfo = _pm.getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        Drawable _iconDrawable = null;
        if (_appInfo != null) {
            _iconDrawable = _appInfo.applicationInfo.loadIcon(_pm);
        }
        if (_iconDrawable != null) {

            ContentValues _values = new ContentValues();
            _values.put("icon", CommonUtils.drawableToBytes(_iconDrawable));

            // There is no insert and no notifyChange: without a row nothing is stored, and
            // listeners are not told.
            this.database.update(SecurityDatabase.installedAppTable, _values, "packagename=?",
                    new String[] {packageName });
        }
        return;
    }

    /**
     * Update the security level.
     *
     * @param packageName packageName
     * @param riskLevel security level
     */
    public void updateSecurityLevel(final String packageName, final int riskLevel) {
        // Update only. A package with no row is left unrecorded, and listeners are notified only
        // when a row changed.
        try {
            ContentValues _updateValues = new ContentValues();
            _updateValues.put("securitylevel", riskLevel);
            int _result = this.database.update(SecurityDatabase.installedAppTable, _updateValues,
                    "packagename=?", new String[] {packageName });
            if (_result > 0) {
                notifyChange();
                Logger.error("updateAppSecurity packageName securityLevel: " + riskLevel);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Update the security result.
     *
     * @param packageName packageName
     * @param riskLevel security level
     * @param virusName virus name
     * @param url link
     */
    public void updateSecurityResult(final String packageName, final int riskLevel,
            final String virusName, final String url) {
        // Like updateSecurityLevel, but also sets the result columns. An empty virusName keeps the
        // stored name, while link is always overwritten, even with null.
        try {
            ContentValues _updateValues = new ContentValues();
            _updateValues.put("securitylevel", riskLevel);
            if (!TextUtils.isEmpty(virusName)) {
                _updateValues.put("virus_name", virusName);
            }
            _updateValues.put("link", url);
            int _result = this.database.update(SecurityDatabase.installedAppTable, _updateValues,
                    "packagename=?", new String[] {packageName });
            if (_result > 0) {
                notifyChange();
                Logger.error("updateAppSecurity packageName securityLevel: " + riskLevel);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Update whether the app is ignored, then store the count of risky apps.
     *
     * @param packageName packageName
     * @param isIgnore notice me or not
     */
    public void setIgnored(final String packageName, final boolean isIgnore) {
        // notifyChange runs whenever the update does not throw, even if no row matched.
        try {
            ContentValues _updateValues = new ContentValues();
            _updateValues.put("isignore", isIgnore ? 1 : 0);

            this.database.update(SecurityDatabase.installedAppTable, _updateValues, "packagename=?",
                new String[] {packageName });
            notifyChange();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The risk count is recomputed after every call, even if the update threw. It sums levels
        // 3, 4 and 5 over rows that are not ignored or deleted. For example, 2 rows at level 3, 0
        // at 4 and 1 at 5 store 3.
        List<String> _suspectedPkgs = getPackageNamesByLevel(3);
        List<String> _distrustPkgs = getPackageNamesByLevel(4);
        List<String> _maliciousPkgs = getPackageNamesByLevel(5);
        int _count = _suspectedPkgs.size()
                + _distrustPkgs.size() + _maliciousPkgs.size();

        statsReporter.setHasRiskAppCount(_count);
    }

    /**
     * Update an existing package row.
     *
     * @param packageInfo package info
     * @param type unused
     * @return row id, or 0
     */
    public long updatePackageId(final PackageInfo packageInfo, final int type) {
        // Update only: returns the row's _id when a row for the package exists, else 0. Unlike
        // savePackage it leaves isreported, isignore and uid as they were.
        long _id = 0;
        Cursor _cursor = null;
        // There is no catch, so exceptions from the package manager or database reach the caller
        // after the cursor is closed.
        try {
            boolean _isSystem = (packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) == 0
                    && (packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0;

            String _packageName = packageInfo.packageName;

            ContentValues _values = new ContentValues();
            _values.put("name", String.valueOf(packageInfo.applicationInfo
                    .loadLabel(packageManager)));
            _values.put("apkpath", packageInfo.applicationInfo.sourceDir);
            _values.put("md5", SignatureUtils.getSignatureId(context,
                    packageInfo.applicationInfo.packageName));
            _values.put("versioncode", packageInfo.versionCode);
            _values.put("versionname", packageInfo.versionName);
            _values.put("desc", String.valueOf(packageInfo.applicationInfo
                    .loadDescription(packageManager)));
            _values.put("isssytem", _isSystem ? 1 : 0);
            _values.put("isdeleted", 0);
            // As in savePackage, a rewrite resets the security level to 1.
            _values.put("securitylevel", 1);

            if (database.update(SecurityDatabase.installedAppTable, _values,
                    "packagename=?", new String[] {_packageName }) > 0) {
                notifyChange();
                // update returns only a count, so the row is queried again to get its _id.
                _cursor = database.query(SecurityDatabase.installedAppTable, null,
                        "packagename=?", new String[] {_packageName }, null, null, null);
                if (_cursor != null && _cursor.getCount() > 0) {
                    _cursor.moveToFirst();
                    _id = _cursor.getLong(_cursor.getColumnIndex("_id"));
                }
            }
        } finally {

            if (_cursor != null) {
                _cursor.close();
            }
        }

        return _id;
    }

    /**
     * The system-app counterpart of getRiskAt. It compares the stored rows against getScanType and
     * walks installedPackages from systemIndex, which position 0 resets.
     */
    @Override
    public AppInfo getRiskById(final int position) {
        // Usage is as for getRiskAt: positions in order from 0 up to getScanType() minus 1.
        AppInfo _appInfo = null;

        if (systemCursor == null) {
            loadCursor(true);
        }
        // The fast path applies only when the stored system rows match the installed system-app
        // count from getScanType.
        if (systemCursor != null && systemCursor.getCount() == getScanType()) {
            if (systemCursor.moveToPosition(position)) {
                this.currentCursor = systemCursor;
                _appInfo = readAppInfoFromCursor();

                if (position == systemCursor.getCount() - 1) {
                    systemCursor.close();
                    systemCursor = null;
                }
                return _appInfo;
            }
        } else if (installedPackages != null) {
            // Position 0 restarts the walk; otherwise the walk continues from systemIndex
            // regardless of position.
            if (position == 0) {
                systemIndex = 0;
            }
            for (int _i = systemIndex; _i < installedPackages.size(); _i++) {
                PackageInfo _packageInfo = (PackageInfo) installedPackages.get(_i);
                // Selects system apps that were not updated, the same test getScanType counts
                // with.
                if (!isUserApp((PackageInfo) installedPackages.get(_i))) {
                    _appInfo = null;
                    if (systemCursor != null && systemCursor.getCount() > 0) {
                        _appInfo = findAppInfo(_packageInfo.packageName, false);
                    }
                    if (_appInfo == null) {
                        _appInfo = createAppInfo(_packageInfo, 1);
                    }
                    systemIndex = _i + 1;
                    break;
                }
            }
        } else {
            _appInfo = null;
        }

        return _appInfo;
    }

    /**
     * @param packageName package
     * @param isDeleted whether deleted rows are included
     * @return name
     */
    public String getAppName(final String packageName, final boolean isDeleted) {
        // Returns null when neither a row nor an installed package matches. A package found only
        // in the installed list gives its label.
        AppInfo _app = getAppInfo(packageName, isDeleted);
        return _app != null ? _app.appName : null;
    }

    /**
     * Update the ad detector classes of an app.
     *
     * @param packageName package
     * @param categoryName category
     */
    public void setAddetectorClasses(final String packageName, final String categoryName) {
        // getAppInfo may return an unsaved AppInfo built from the installed list. insertRisk then
        // finds no row to update and inserts one through saveAppInfo.
        AppInfo _app = getAppInfo(packageName, false);
        if (_app != null) {
            _app.categoryName = categoryName;
            insertRisk(_app);
        }
    }

    /**
     * Mark an app as deleted.
     *
     * @param packageName packageName
     * @return true if a row was updated
     */
    public boolean markDeleted(final String packageName) {
        // Soft delete: the row is kept with isdeleted set to 1, so queries filtering on
        // isdeleted=0 stop returning it. deleteByPackage removes the row instead.
        boolean _result = false;
        try {
            ContentValues _values = new ContentValues();
            _values.put("isdeleted", 1);
            String _where = "packagename=?";

            int updateNum = this.database.update(SecurityDatabase.installedAppTable, _values,
                    _where, new String[] {packageName });
            if (updateNum > 0) {
                notifyChange();
                // Only the most recently added listener gets the message with code 502, and it is
                // cast to Handler, so that entry must be a Handler.
                if (listeners.size() > 0) {
                    Handler observer = (Handler) listeners.get(listeners.size() - 1);
                    Message message = observer.obtainMessage(502);
                    observer.sendMessage(message);
                }
            }
            // Exceptions leave the result false, with nothing logged.
            _result = updateNum > 0;
        } catch (Exception e) {

        }
        return _result;
    }

    /**
     * Is it deleted.
     *
     * @param packageName packageName
     * @return 1 is deleted
     */
    public int getDeletedFlag(final String packageName) {
        // Returns 0 both for a row that is not deleted and for a package with no row, so callers
        // cannot tell those two cases apart.
        Cursor _cursor = null;
        try {
            _cursor = this.database.query(SecurityDatabase.installedAppTable, new String[] {"isdeleted" }, "packagename=?",
                    new String[] {packageName }, null, null, null);
            if (_cursor != null && _cursor.getCount() > 0) {
                _cursor.moveToFirst();
                return _cursor.getInt(_cursor.getColumnIndex("isdeleted"));
            }
        } finally {

            if (_cursor != null) {
                _cursor.close();
            }
        }
        return 0;
    }

    /**
     * Clear the needscan flag of all apps.
     */
    public void clearNeedScan() {
        // A null where clause updates every row. Listeners are not notified.
        try {
            ContentValues _values = new ContentValues();
            _values.put("needscan", 0);

            database.update(SecurityDatabase.installedAppTable, _values, null, null);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return;
    }

    /**
     * Get virus.
     *
     * @param packageName packageName
     * @return virus name, or an empty string
     */
    public String getVirusName(final String packageName) {
        // Returns an empty string when there is no row, but null when the row's virus_name column
        // is null.
        String _virusName = "";
        Cursor _cursor = null;
        try {
            _cursor = this.database.query(SecurityDatabase.installedAppTable, new String[] {"virus_name" }, "packagename=?",
                    new String[] {packageName }, null, null, null);
            if (_cursor != null && _cursor.getCount() > 0) {
                _cursor.moveToFirst();
                return _cursor.getString(_cursor.getColumnIndex("virus_name"));
            }
        } finally {

            if (_cursor != null) {
                _cursor.close();
            }
        }
        return _virusName;
    }

    /**
     * Ad detector items of all user apps.
     *
     * @return list of AdInfo
     */
    public List getAddetectorItems() {
        // Drives getRiskAt from position 0 to getCount() minus 1 in order. This resets and then
        // advances the same userIndex and cursor state that other getRiskAt callers use. Positions
        // that yield null are skipped.
        List<AdInfo> _adInfos = new ArrayList<AdInfo>();
        int totalCount = getCount();
        int _i = 0;
        while (_i < totalCount) {
            AppInfo _item = getRiskAt(_i);
            if (_item != null) {
                _adInfos.add(new AdInfo(_item.appName, _item.appPackName, _item.appVersion,
                        _item.extra, _item.riskLevel));
            }
            _i++;
        }
        return _adInfos;
    }

    /**
     * Apps already scanned by the ad detector that have detected classes.
     *
     * @return list of AdInfo
     */
    public List getAddetectorScanList() {
        // Lists rows that are not deleted, are marked scanned with '1' and have detected classes.
        List<AdInfo> _adInfos = new ArrayList<AdInfo>();
        Cursor _cursor = null;
        try {
            _cursor = database.query(SecurityDatabase.installedAppTable, new String[] {"name",
                    "packagename", "apkpath", "virus_name", "securitylevel",
                    "addetector_classes"
                    },
                    "isdeleted=0 and addetector_has_scan ='1'  and addetector_classes is not null",
                    null, null, null,
                    null);
            if (_cursor != null) {
                while (_cursor.moveToNext()) {

                    String _appName = _cursor.getString(
                            _cursor.getColumnIndex("name"));

                    String _packageName = _cursor.getString(
                            _cursor.getColumnIndex("packagename"));

                    String _apkPath = _cursor.getString(
                            _cursor.getColumnIndex("apkpath"));

                    String _virusName = _cursor.getString(
                            _cursor.getColumnIndex("virus_name"));

                    int _securityLevel = _cursor.getInt(
                            _cursor.getColumnIndex("securitylevel"));

                    String _classesName = _cursor.getString(
                            _cursor.getColumnIndex("addetector_classes"));
                    // As in getPackageNamesByLevel, external-storage apps whose APK file is gone
                    // are skipped.
                    boolean _isSystem = false;
                    PackageInfo _info = CommonUtils
                            .getPackageInfo2(context, _packageName);
                    String _sp = "";
                    if (_info != null && _info.applicationInfo != null) {
                        _isSystem = (_info.applicationInfo
                                .flags & ApplicationInfo.FLAG_EXTERNAL_STORAGE) != 0;
                        _sp = _info.applicationInfo.sourceDir;
                    }
                    if (_isSystem && !TextUtils.isEmpty(_sp)) {
                        if (!new File(_sp).exists()) {
                            continue;
                        }
                    }
                    // _sp starts as an empty string, so a package unknown to the manager reaches
                    // the length check. There new File("").length() is 0, so the package is
                    // skipped: uninstalled apps never appear in this list.
                    if (_sp != null) {
                        // empty file
                        if (new File(_sp).length() <= 0) {
                            continue;
                        }
                        _adInfos.add(new AdInfo(_appName, _packageName, _apkPath,
                                _virusName, _securityLevel, _classesName));
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (_cursor != null) {
                _cursor.close();
            }
        }
        return _adInfos;
    }
    /**
     * Delete the row of a package.
     *
     * @param packageName packageName
     * @return true if a row was deleted
     */
    public boolean deleteByPackage(final String packageName) {
        // Hard delete of every row for the package, with no notifyChange. Any exception gives
        // false.
        boolean _result = false;
        try {
            String _where = "packagename=?";
            int _count = database.delete(SecurityDatabase.installedAppTable, _where,
                    new String[] {packageName });
            if (_count > 0) {
                _result = true;
            }
        } catch (Exception e) {
            _result = false;
        }
        return _result;

    }

    /**
     * Apps not yet scanned by the ad detector.
     *
     * @return list of unscanned
     */
    public List getUnscannedList() {
        // Lists not-deleted rows whose addetector_has_scan is not '1'. Under SQL comparison rules,
        // rows where that column is NULL do not satisfy != and are left out.
        List<AdInfo> _adInfos = new ArrayList<AdInfo>();
        Cursor _cursor = null;
        try {
            _cursor = database.query(SecurityDatabase.installedAppTable, new String[] {"name",
                    "packagename",
                    "apkpath", "virus_name", "securitylevel"
                    },
                    "isdeleted= 0 and addetector_has_scan != '1'", null, null, null,
                    null);
            if (_cursor != null) {
                while (_cursor.moveToNext()) {

                    String _appName = _cursor.getString(
                            _cursor.getColumnIndex("name"));

                    String _packageName = _cursor.getString(
                            _cursor.getColumnIndex("packagename"));

                    String _apkPath = _cursor.getString(
                            _cursor.getColumnIndex("apkpath"));

                    String _virusName = _cursor.getString(
                            _cursor.getColumnIndex("virus_name"));

                    int _securityLevel = _cursor.getInt(
                            _cursor.getColumnIndex("securitylevel"));
                    boolean _isSystem = false;
                    PackageInfo _info = CommonUtils
                            .getPackageInfo2(context, _packageName);
                    String _sp = "";
                    if (_info != null && _info.applicationInfo != null) {
                        _isSystem = (_info.applicationInfo
                                .flags & ApplicationInfo.FLAG_EXTERNAL_STORAGE) != 0;
                        _sp = _info.applicationInfo.sourceDir;
                    }
                    // External-storage apps whose APK is gone are skipped first.
                    if (_isSystem && !TextUtils.isEmpty(_sp)) {
                        if (!new File(_sp).exists()) {
                            continue;
                        }
                    }
                    // Only an existing, non-empty file is listed. Uninstalled packages have an
                    // empty _sp and drop out. Classes start as an empty string.
                    if (_sp != null) {
                        if (new File(_sp).length() > 0) {
                            _adInfos.add(new AdInfo(_appName, _packageName, _apkPath,
                                    _virusName, _securityLevel, ""));
                        }
                    }
                }
            }
        } finally {
            if (_cursor != null) {
                _cursor.close();
            }
        }
        return _adInfos;
    }

    /**
     * Mark an app as scanned by the ad detector.
     *
     * @param packageName packageName
     */
    public void markAddetectorScanned(final String packageName) {
        // Setting sortIndex to 1 makes insertRisk write addetector_has_scan = 1. That removes the
        // app from getUnscannedList, and it joins getAddetectorScanList once it has classes.
        AppInfo _app = getAppInfo(packageName, false);
        if (_app != null) {
            _app.sortIndex = 1;
            insertRisk(_app);
        }
    }

    @Override
    public int getCount() {
        // Stays -1 until counted, and resetCounts sets it back. For example, 10 installed
        // packages, 3 of them non-updated system apps, give 7.
        if (userAppCount < 0) {
            if (installedPackages == null) {
                installedPackages = context.getPackageManager().getInstalledPackages(8192);
            }
            if (installedPackages != null) {
                userAppCount = 0;
                for (int _i = 0; _i < installedPackages.size(); _i++) {
                    if (isUserApp((PackageInfo) installedPackages.get(_i))) {
                        userAppCount++;
                    }
                }
            }
        }
        return userAppCount;
    }

    /**
     * Whether the not deleted app has the '@null' link.
     *
     * @param packageName packageName
     * @return empty link
     */
    public boolean hasNullLink(final String packageName) {
        // True only for a not-deleted row whose link is the literal '@null'. A missing row,
        // another link or an error all give false.
        Cursor _cursor = null;
        boolean hasLink = false;
        try {
            _cursor = this.database
                    .query(SecurityDatabase.installedAppTable, new String[] {"packagename" },
                            "packagename=? and isdeleted=0 and link='@null' ",
                            new String[] {packageName }, null, null,
                            null);
            if (_cursor != null && _cursor.getCount() > 0) {
                hasLink = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (_cursor != null) {
                _cursor.close();
            }
        }
        return hasLink;
    }

    /**
     * APK path of a package.
     *
     * @param packageName packageName
     * @return APK File
     */
    public String getApkPath(final String packageName) {
        // Returns an empty string when there is no row, and null when the apkpath column is null.
        String _apkPath = "";
        Cursor _cursor = null;
        try {
            _cursor = database.query(SecurityDatabase.installedAppTable, new String[] {"apkpath" },
                    "packagename=?",
                    new String[] {packageName }, null, null, null);
            if (_cursor != null && _cursor.moveToFirst()) {
                return _cursor.getString(_cursor.getColumnIndex("apkpath"));
            }
        } finally {
            if (_cursor != null) {
                _cursor.close();
            }
        }
        return _apkPath;
    }

    /**
     * Forces getCount and getScanType to count again on their next call, over the same cached
     * installedPackages list.
     */
    public void resetCounts() {
        systemAppCount = -1;
        userAppCount = -1;
    }

    @Override
    public int getScanType() {
        // Counts the non-user apps, so getCount() + getScanType() equals the size of
        // installedPackages once both are computed.
        if (systemAppCount < 0) {
            if (installedPackages == null) {
                installedPackages = context.getPackageManager().getInstalledPackages(8192);
            }
            if (installedPackages != null) {
                systemAppCount = 0;
                for (int _i = 0; _i < installedPackages.size(); _i++) {
                    if (!isUserApp((PackageInfo) installedPackages.get(_i))) {
                        systemAppCount++;
                    }
                }
            }
        }
        return systemAppCount;
    }

    /**
     * Excludes soft-deleted rows, then falls back to the installed list.
     */
    public String getAppName(final String packageName) {
        return getAppName(packageName, false);
    }

    public Drawable getAppIcon(final String packageName) {
        // The live icon of an installed package wins. The bytes stored by setPath are used only
        // when no icon is available.
        PackageManager _pm = context.getPackageManager();
        PackageInfo _appInfo = null;
        try {
            _appInfo = _pm.getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        Drawable _iconDrawable = null;
        if (_appInfo != null) {
            _iconDrawable = _appInfo.applicationInfo.loadIcon(_pm);
        }
        if (_iconDrawable == null) {
            Cursor _cursor = null;
            byte[] _bt = null;
            // A null name stops here, before any query.
            if (packageName == null) {
                return _iconDrawable;
            }
            try {
                _cursor = this.database.query(SecurityDatabase.installedAppTable, null, "packagename=?",
                        new String[] {packageName }, null, null, null);
                if (_cursor != null) {
                    Logger.debugWithTag("test", "____" + _cursor.getCount());
                    if (_cursor.moveToFirst()) {
                        _bt = _cursor.getBlob(_cursor.getColumnIndex("icon"));
                    }
                }
            } finally {
                if (_cursor != null) {
                    _cursor.close();
                }
            }
            // _bt stays null when no row exists, and it is passed through decodeBitmap and
            // toDrawable as it is.
            _iconDrawable = CommonUtils.toDrawable(CommonUtils.decodeBitmap(_bt));
        }
        return _iconDrawable;
    }

    /**
     * Breadth-first walk under /mnt that resumes across calls. pendingDirs, currentDir, fileNames
     * and fileIndex keep the position, so each call continues after the last APK it returned.
     */
    @Override
    public String getName() {
        Logger.debugWithTag("MULTI", "getNextFile In");
        // Continues while directories are queued or the current listing still has unread entries.
        while (!pendingDirs.isEmpty() || fileNames != null) {
            if (fileNames == null) {
                // Takes the next queued directory. A missing path, a non-directory, or a list()
                // that returns null leaves fileNames null, and the loop moves on.
                currentDir = (File)pendingDirs.poll();
                if (currentDir.exists() && currentDir.isDirectory()) {
                    fileNames = currentDir.list();
                } else {
                    fileNames = null;
                }
            }
            if (fileNames != null) {
                // fileIndex is advanced before each entry is examined, so returning mid-listing
                // resumes at the entry after the APK.
                for (; fileIndex < fileNames.length; ) {
                    File file = new File(currentDir, fileNames[fileIndex++]);
                    if (file.isDirectory()) {
                        // Subdirectories are queued unless the path contains "/." (a hidden
                        // component) or is one of the three excluded mount directories.
                        if (file.getPath().indexOf("/.") == -1
                           && !file.getAbsolutePath().equals("/mnt/asec")
                           && !file.getAbsolutePath().equals("/mnt/secure")
                           && !file.getAbsolutePath().equals("/mnt/obb")) {
                            pendingDirs.add(file);
                        }
                    } else if (file.isFile() && file.length() > 1024) {
                        Logger.debugWithTag("MULTI", "getNextFile Out");
                        if (file.getAbsolutePath().endsWith(".apk")) {
                            return file.getAbsolutePath();
                        } else if (file.length() <= 1024 * 1024) {
                            candidateFiles.add(file.getAbsolutePath());
                        }
                   }
                }
                // A finished listing clears the state, so the next loop pass polls the next
                // directory.
                if (fileIndex == fileNames.length) {
                    fileNames = null;
                    fileIndex = 0;
                }
            }
        }
        // After a full walk, /mnt is queued again so the next call starts over. candidateFiles is
        // not cleared, so that walk appends to the same list.
        if (pendingDirs.isEmpty()) {
            pendingDirs.add(new File("/mnt"));
        }
        Logger.debugWithTag("MULTI", "getNextFile Out");
        // Null marks the end of one complete walk.
        return null;
    }

    /**
     * Returns -1 for an empty name, a package with no row, or a query error.
     */
    public int getSecurityLevel(final String pkgName) {
        int securityLevel = -1;
        Cursor cursor = null;
        if (!TextUtils.isEmpty(pkgName)) {
            try {
                cursor = database.query(SecurityDatabase.installedAppTable,
                        new String[] {"securitylevel" },
                        "packagename=?",
                        new String[] {pkgName }, null, null, null);
                if (cursor != null && cursor.moveToFirst()) {
                    securityLevel = cursor.getInt(
                            cursor.getColumnIndex("securitylevel"));
                }

            } catch (Exception e) {
                securityLevel = -1;
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return securityLevel;
    }

    @Override
    public String getPath() {
        // progress counts the candidates already handed out. It stays a whole number, so comparing
        // it with the size works: with 3 candidates, calls return indexes 0, 1 and 2, then null.
        if (candidateFiles == null || progress == candidateFiles.size()) {
            return null;
        }
        // The post-increment returns the current candidate and advances. Candidates that getName
        // adds later are returned by later calls.
        return (String) candidateFiles.get(Math.round(progress++));
    }

    @Override
    public AppInfo findRisk(final String name) {
        // Soft-deleted rows are skipped, and an installed package with no row comes back as an
        // unsaved AppInfo.
        return getAppInfo(name, false);
    }

    @Override
    public void setTitle(final String title) {
        // Without a callback set through setDatabase, the title is dropped.
        if (callback != null) {
            callback.onResult(title);
        }
    }
}
