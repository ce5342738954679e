/*
 * Static helpers for an Android security app: device, SIM and network queries, toasts, phone
 * number comparison through the SMS filter's number parser, time and traffic formatting, package
 * and icon lookup, and switching the app's protection features on and off. The one piece of shared
 * state is pendingDownloads, the package names whose replacement download was requested.
 * downloadAndOpenApp adds to it and removeDownloading takes names out. A second download path runs
 * retryDownload, then tryDownloadFile, then downloadToFile into a private folder, and stores the
 * saved file name in preferences. installDownloadedApk reads that name back, so it only finds a
 * file after a successful download. Toasts can be shown directly or posted through a Handler as a
 * ToastRunnable.
 */
package com.baidu.security.common;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.DownloadManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.security.R;
import com.baidu.security.SMSFilter;
import com.baidu.security.background.report.PhoneNumberInfo;
import com.baidu.security.database.AppInfoStore;
import com.baidu.security.database.BehaviorDb;
import com.baidu.security.database.BlackWhiteDatabase;
import com.baidu.security.database.FakewareDb;
import com.baidu.security.engine.HttpUtil;
import com.baidu.security.prefs.AppPreferences;
import com.baidu.security.privacy.controler.LogicManager;
import com.baidu.security.service.BaiduService;
import com.baidu.security.traffic.exception.TrafficExceptionDetector;
import com.daldato.optimizer.utils.HttpDownloader;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Properties;
import java.util.Vector;

/**
 * Has only static members and the nested ToastRunnable; callers never create an instance.
 */
public class CommonMethods {

    /**
     * Vector synchronizes each single call, so add, contains and remove from different threads do
     * not corrupt the list. A name stays here until removeDownloading takes it out.
     */
    private static Vector<String> pendingDownloads = new Vector<String>();

    public static boolean isAirplaneModeOn(Context context) {
        // The default 0 is returned when the setting is absent, so a missing setting counts as
        // airplane mode off.
        return 1 == Settings.System.getInt(context.getContentResolver(),
                Settings.System.AIRPLANE_MODE_ON, 0);
    }

    /**
     * Returns true only when the SIM state equals SIM_STATE_READY. Absent, locked or unknown
     * states give false, and so does any exception while reaching the telephony service.
     */
    public static boolean isSimReady(Context context) {
        boolean isSimExist = false;
        try {
            TelephonyManager mgr = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            DebugLog.debug("isCanUseSim mgr.getSimState():" + mgr.getSimState());

            isSimExist = TelephonyManager.SIM_STATE_READY == mgr.getSimState();

        } catch (Exception e) {
            e.printStackTrace();
        }

        return isSimExist;
    }

    public static String getSimSerial(Context context) {
        // Stays "" only when an exception is thrown; otherwise the result is whatever
        // getSimSerialNumber returns, which can be null.
        String number = "";
        try {
            TelephonyManager mgr = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            number = mgr.getSimSerialNumber();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return number;
    }

    public static void showToastResId(Context context, int resourceId) {
        // Resolves the string on the calling thread, then uses the same path as a plain text
        // toast.
        String text = context.getString(resourceId);
        showToast(context, text);
    }

    public static void showToastResIdWithHandler(Context context, int resourceId, Handler handler) {
        // The string is resolved now; only the toast itself is deferred to the handler's thread.
        String text = context.getString(resourceId);
        showToastWithHandler(context, text, handler);
    }

    public static void showToast(Context context, String text) {
        // A Toast can only be built on a thread with a Looper, which is why showToastWithHandler
        // can defer this to a Handler.
        Toast toast = new Toast(context);
        // Inflates the app's own toast layout, so every toast here has the same custom look
        // instead of the platform default.
        View view = LayoutInflater.from(context).inflate(R.layout.toast_layout, null);
        ((TextView) view.findViewById(R.id.toast_text)).setText(text);
        toast.setView(view);
        toast.show();
    }

    /**
     * show toast in main thread no matter in what thread
     */
    public static void showToastWithHandler(Context context, String text, Handler handler) {
        // With no handler the toast is built on the calling thread, so that thread must have a
        // Looper.
        if (handler == null) {
            showToast(context, text);
        } else {
            // ToastRunnable keeps the context and text until the handler's thread runs it.
            handler.post(new ToastRunnable(context, text));
        }
    }

    public static void hideSoftInput(Context context, View view) {
        try {
            InputMethodManager inputMethodManager = (InputMethodManager) context
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            // The keyboard is hidden for the window that the given view belongs to. Any exception,
            // such as one from a null view, is printed and ignored.
            inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void toggleSoftInput(Context context, EditText editText) {
        InputMethodManager imm = (InputMethodManager) context
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // Toggles the keyboard for the currently focused window. HIDE_NOT_ALWAYS hides it only if
        // it was not forced open.
        imm.toggleSoftInput(2, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * 判断电话号码是否相同
     */
    public static boolean isSameNumber(String fullNumber, String shortNumber) {
        // Both empty counts as the same number and exactly one empty as different. Otherwise both
        // numbers are trimmed and normalised before an exact string compare.
        boolean isEqual = false;

        if (TextUtils.isEmpty(fullNumber) && TextUtils.isEmpty(shortNumber)) {
            isEqual = true;
        } else if (TextUtils.isEmpty(fullNumber) || TextUtils.isEmpty(shortNumber)) {
            isEqual = false;
        } else {
            fullNumber = fullNumber.trim();
            shortNumber = shortNumber.trim();

            PhoneNumberInfo fullNumberInfo = parseNumberInfo(fullNumber);
            // Falls back to the trimmed raw number when the parser gives an empty standard form.
            // For example, regNum returning "-1" splits into "" and "1", so the raw text is
            // compared.
            fullNumber = TextUtils.isEmpty(fullNumberInfo.standardizedNumber) ? fullNumber
                    : fullNumberInfo.standardizedNumber;

            PhoneNumberInfo shortNumberInfo = parseNumberInfo(shortNumber);
            shortNumber = TextUtils.isEmpty(shortNumberInfo.standardizedNumber) ? shortNumber
                    : shortNumberInfo.standardizedNumber;

            // The match is exact, so two numbers are equal only if their normalised strings agree
            // character for character.
            isEqual = fullNumber.equals(shortNumber);
        }
        return isEqual;
    }

    /**
     * 判断电话号码是否以另一号码开头
     */
    public static boolean startsWithNumber(String fullNumber, String shortNumber) {
        // Uses the same empty-input rules and normalisation as isSameNumber, but tests for a
        // prefix.
        boolean isEqual = false;

        if (TextUtils.isEmpty(fullNumber) && TextUtils.isEmpty(shortNumber)) {
            isEqual = true;
        } else if (TextUtils.isEmpty(fullNumber) || TextUtils.isEmpty(shortNumber)) {
            isEqual = false;
        } else {
            fullNumber = fullNumber.trim();
            shortNumber = shortNumber.trim();

            PhoneNumberInfo fullNumberInfo = parseNumberInfo(fullNumber);
            fullNumber = TextUtils.isEmpty(fullNumberInfo.standardizedNumber) ? fullNumber
                    : fullNumberInfo.standardizedNumber;

            PhoneNumberInfo shortNumberInfo = parseNumberInfo(shortNumber);
            shortNumber = TextUtils.isEmpty(shortNumberInfo.standardizedNumber) ? shortNumber
                    : shortNumberInfo.standardizedNumber;

            // The order of the arguments matters. With full "1234567" and short "123" the result
            // is true; swapped, it is false.
            isEqual = fullNumber.startsWith(shortNumber);
        }
        return isEqual;
    }

    public static String formatTime(long time){
        // A new formatter is made on each call, so callers on different threads never share one
        // SimpleDateFormat. It uses the default locale and time zone.
        DateFormat dateFormatter = new SimpleDateFormat("MM/dd HH:mm");
        Date date = new Date(time);
        String dateString = dateFormatter.format(date);
        return dateString;
    }

    /**
     * Returns the first dash-separated field of regNum's result, which is the same field
     * parseNumberInfo uses as the standardized number.
     */
    public static String getRegionCode(String number) {
        if (TextUtils.isEmpty(number)) {
            return "";
        }
        String regionCode = "";
        String numberInfo = SMSFilter.getInstance().regNum(number);
        if (!TextUtils.isEmpty(numberInfo)) {
            // String.split drops trailing empty fields, so "abc-" yields one field and the result
            // is "". split never returns null.
            String[] infos = numberInfo.split("-");
            if (infos != null && infos.length >= 2) {
                regionCode = infos[0];
            }
        }
        return regionCode;
    }

    /**
     * regNum's result is read as dash-separated fields: standardized number, type, then an
     * optional IP prefix and an optional provider code. With fewer than two fields the info holds
     * the input number twice, type 1 and empty codes.
     */
    public static PhoneNumberInfo parseNumberInfo(String number) {
        PhoneNumberInfo info = null;
        String numberInfo = SMSFilter.getInstance().regNum(number);
        if (TextUtils.isEmpty(numberInfo)) {
            info = new PhoneNumberInfo(number, number, 1, "", "");
        } else {
            String[] infos = numberInfo.split("-");
            int length = infos == null ? 0 : infos.length;
            if (length < 2) {
                info = new PhoneNumberInfo(number, number, 1, "", "");
            } else {
                String standardizedNumber = "";
                int numberType = 1;
                String ipPrefix = "";
                String providerCode = "";

                standardizedNumber = infos[0];
                try {
                    // A non-numeric type field is printed and ignored, and the type stays 1.
                    numberType = Integer.parseInt(infos[1]);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }

                // For "A-3-B-C" the result is standardized A, type 3, IP prefix B and provider C.
                // With five or more fields the IP prefix is still set, but the provider stays ""
                // because only exactly four fields set it.
                if (length >= 3) {
                    ipPrefix = infos[2];
                }

                if (length == 4) {
                    providerCode = infos[3];
                }
                // The constructor takes the provider code before the IP prefix, the reverse of
                // their order in the split string.
                info = new PhoneNumberInfo(number, standardizedNumber,
                        numberType, providerCode, ipPrefix);
            }
        }
        return info;
    }

    /**
     * Maps the SIM's operator code string to 0, 1 or 2; two codes share 0. Returns -1 when the
     * code is empty or not listed.
     */
    public static int getSimOperatorType(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        String operatorCode = telephonyManager.getSimOperator();
        if (!TextUtils.isEmpty(operatorCode)) {
            if (operatorCode.equals("46000") || operatorCode.equals("46002")) {
                return 0;
            } else if (operatorCode.equals("46001")) {
                return 1;
            } else if (operatorCode.equals("46003")) {
                return 2;
            }
        }
        return -1;
    }

    public static void callNumber(Context context, String number) {
        // ACTION_CALL dials at once, without a confirmation screen. No new-task flag is added, so
        // callers pass an Activity context.
        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + number));
        context.startActivity(intent);
    }

    public static String stackTraceToString(Throwable throwable) {
        // A null throwable gives null, not an empty string.
        if (throwable == null) {
            return null;
        }
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        throwable.printStackTrace(pw);
        // Closing the PrintWriter flushes the whole trace into the StringWriter before it is read.
        pw.close();
        return sw.toString();
    }

    public static Bitmap decodeBitmap(byte[] data) {
        Bitmap bitmap = null;
        // Null or empty data returns null without calling the decoder.
        if (data == null || data.length == 0) {
            return bitmap;
        }

        try {
            // BitmapFactory returns null for bytes it cannot decode. An OutOfMemoryError on a
            // large image is caught as well, so callers only need to check for null.
            bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return bitmap;
    }

    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // No active network, as in airplane mode, counts as not connected.
        return activeNetworkInfo == null ? false : activeNetworkInfo.isConnected();
    }

    public static boolean isAndroid22OrLater() {
        // Callers use this to choose between APIs that exist only from SDK level 8.
        return Build.VERSION.SDK_INT >= 8; // 2.2 and above
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getSubscriberId(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // Can return null, for example when no SIM is present.
        return tm.getSubscriberId();
    }

    public static PackageInfo getPackageInfo(Context context, String packageName) {
        try {
            PackageManager packageManager = context.getPackageManager();
            // GET_UNINSTALLED_PACKAGES also finds packages that were removed but kept their data.
            // A name that is not found gives null, never an exception.
            return packageManager.getPackageInfo(packageName, PackageManager.GET_UNINSTALLED_PACKAGES);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String formatTimestamp(long timestamp, String format) {
        // A zero or negative timestamp is replaced by the current time.
        if (timestamp <= 0) {
            timestamp = System.currentTimeMillis();
        }

        if (TextUtils.isEmpty(format)) {
            // The default pattern prints month and day without leading zeros.
            format = "yyyy-M-d HH:mm";
        }

        SimpleDateFormat dateFormat = new SimpleDateFormat(format);
        // DateFormat.format accepts a Number and treats it as milliseconds since the epoch.
        String result = dateFormat.format(Long.valueOf(timestamp));
        return result;
    }

    public static boolean isAndroid40OrLater() {
        return Build.VERSION.SDK_INT >= 14; // 4.0 and above
    }

    /**
     * transfer drawable to bitmap
     *
     * @param drawable input drawable
     * @return bitmap
     */
    public static Bitmap drawableToBitmap(Drawable drawable) {
        Bitmap bm = null;
        if (drawable != null) {
            try {
                // Drawables without an intrinsic size, such as plain colour drawables, report -1.
                // They are drawn at 50 by 50 pixels instead.
                int width = drawable.getIntrinsicWidth() <= 0 ? 50 : drawable.getIntrinsicWidth();
                int height = drawable.getIntrinsicHeight() <= 0 ? 50 : drawable
                        .getIntrinsicHeight();

                // Opaque drawables use RGB_565 at two bytes per pixel. All others keep their alpha
                // in ARGB_8888 at four bytes per pixel.
                Bitmap.Config config = drawable.getOpacity() != PixelFormat.OPAQUE ?
                        Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565;
                bm = Bitmap.createBitmap(width, height, config);

                Canvas canvas = new Canvas(bm);
                // The bounds must be set before drawing so the drawable fills the whole canvas.
                // This changes the bounds of the drawable object the caller passed in.
                drawable.setBounds(0, 0, width, height);
                drawable.draw(canvas);
            } catch (Exception e) {
                // Any exception leaves bm null, so callers get null instead of a partly drawn
                // bitmap.
                e.printStackTrace();
            }
        }

        return bm;
    }

    public static String getScreenSize(Activity activity) {
        String screenSize = "";
        Display display = activity.getWindowManager().getDefaultDisplay();
        if (display == null) {
            screenSize = "";
        } else {
            // Reads the current size of the default display, which changes with rotation.
            int width = display.getWidth();
            int height = display.getHeight();

            // Swaps the values so the smaller side always comes first and the result does not
            // depend on rotation. A landscape 1280 by 720 display gives "720*1280".
            if (width > height) {
                int temp = width;
                width = height;
                height = temp;
            }
            screenSize = String.valueOf(width) + "*" + String.valueOf(height);
        }

        return screenSize;
    }

    /**
     * Converts dp to px
     */
    public static int dpToPx(Context context, float dp) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel. At density 1.5, 3dp is 4.5 +
        // 0.5 = 5.0, so 5 px; 10dp is 15.5, so 15 px.
        return (int) (dp * scale + 0.5f);
    }

    /**
     * 获取Apk的Md5
     */
    public static String getApkMd5(PackageInfo packageInfo) {
        String apkMd5 = null;
        // Without a source path only a debug line is logged and null is returned. A null
        // packageInfo or applicationInfo throws before this check.
        if (TextUtils.isEmpty(packageInfo.applicationInfo.sourceDir)) {
            DebugLog.debug("CommonMethods getAPPMD5 fail packageName:"
                    + packageInfo.packageName);
        } else {
            File srcFile = new File(packageInfo.applicationInfo.sourceDir);
            // Hashes the installed APK file at sourceDir with Md5Utils.
            apkMd5 = Md5Utils.md5OfFile(srcFile);
        }
        return apkMd5;
    }

    public static boolean isExternalStorageReady() {
        boolean isReady = false;

        try {
            String state = Environment.getExternalStorageState();
            // Only MEDIA_MOUNTED counts as ready; read-only or shared storage does not. Unlike
            // isExternalStorageMounted, an exception here gives false.
            isReady = state.equals(Environment.MEDIA_MOUNTED);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return isReady;
    }

    public static long getAvailMemory(Context context) {
        // 获取android当前可用内存大小
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(mi);
        // availMem is in bytes.
        return mi.availMem;
    }

    public static long getTotalMemory() {
        String path = "/proc/meminfo";
        String firstLine = null;
        long totalRam = 0;
        try {
            FileReader fileReader = new FileReader(path);
            BufferedReader br = new BufferedReader(fileReader, 8192);
            // Only the first line is read, which /proc/meminfo gives as "MemTotal:" followed by
            // the size in kB.
            firstLine = br.readLine();

            // The second whitespace-separated field is the size in kB. Multiplying by 1024L makes
            // the sum a long. For "MemTotal: 2048000 kB" the result is 2048000 * 1024 = 2097152000
            // bytes.
            totalRam = Integer.valueOf(firstLine.split("\\s+")[1]) * 1024L;
            br.close();
        } catch (IOException e) {
            // A read error returns 0, which callers cannot tell apart from an empty reading.
            e.printStackTrace();
        }
        return totalRam;
    }

    public static String formatTraffic(Context context, long traffic) {
        // Below 1 KiB the exact byte count is shown.
        if (traffic < 1024) {
            return "" + traffic + context.getString(R.string.traffic_b);
        } else if (traffic < 1024 * 1024) {
            // Integer division truncates, so 1536 bytes shows as "1" with the KB unit.
            return "" + traffic / 1024 + context.getString(R.string.traffic_kb);
        } else if (traffic < 1024 * 1024 * 1024) {
            // Shows one decimal place, so 1572864 bytes shows as "1.5" with the MB unit.
            // DecimalFormat uses the default locale, so the decimal separator can be a comma.
            return new DecimalFormat("0.0").format(traffic / 1024d / 1024d)
                    + context.getString(R.string.traffic_mb);
        }
        return new DecimalFormat("0.0").format(traffic / 1024d / 1024d / 1024d)
                + context.getString(R.string.traffic_gb);
    }

    public static String formatTrafficShort(Context context, long traffic) {
        // Drops a trailing ".0", so "2.0MB" becomes "2MB" while "1.5MB" stays.
        return formatTraffic(context, traffic).replace(".0", "");
    }

    public static String formatMegabytes(Context context, long traffic) {
        // Gives megabytes without a unit. 3145728 bytes gives "3" and 1572864 gives "1.5".
        return new DecimalFormat("0.0").format(traffic / 1024d / 1024d).replace(".0", "");
    }

    public static void uninstallApp(Context context, String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return ;
        }
        // ACTION_DELETE with a package: URI opens the system uninstall confirmation; the user must
        // still confirm.
        Uri packageUri = Uri.parse("package:" + packageName);
        Intent intent = new Intent();
        // The new-task flag lets this start from a service or application context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Intent.ACTION_DELETE);
        intent.setData(packageUri);
        context.startActivity(intent);
    }

    public static void installApk(Context context, String fileUrl){
        if (TextUtils.isEmpty(fileUrl)) {
            return ;
        }

        Intent intent = new Intent().addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).setAction(Intent.ACTION_VIEW);
        // fileUrl must already be a full URI string, for example one with a file scheme. It is not
        // turned into a file path here.
        Uri fileUri = Uri.parse(fileUrl);
        intent.setDataAndType(fileUri, "application/vnd.android.package-archive");
        // The explicit component sends the package straight to the platform installer activity
        // instead of letting the user choose. If that activity does not exist, startActivity
        // throws ActivityNotFoundException.
        intent.setComponent(new ComponentName("com.android.packageinstaller",
                "com.android.packageinstaller.PackageInstallerActivity"));
        context.startActivity(intent);
    }

    /**
     * Returns null for an empty name, an unknown package, or an icon that could not be loaded.
     */
    public static Drawable getAppIcon(Context context, String packageName) {
        Drawable drawable = null;

        if (TextUtils.isEmpty(packageName)) {
            return drawable;
        }

        PackageManager packageManager = context.getPackageManager();

        try {
            PackageInfo info = getPackageInfo(context, packageName);
            if (info == null || info.applicationInfo == null) {
                return drawable;
            }

            Drawable temp = info.applicationInfo.loadIcon(packageManager);
            if (temp != null) {
                drawable = temp;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }

        return drawable;
    }

    public static boolean isSpecialCode(int code) {
        // True only for the listed code values; any other code gives false.
        return code == 14 || code == 5
                || code == 6
                || code == 12 || code == 8
                || code == 10
                || code == 15
                || code == 9
                || code == 13;
    }

    public static boolean isWifiConnected(Context context) {
        boolean isConnected = false;
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        if (activeNetworkInfo != null) {
            // Compares the type name of the active network, so the result is true only when the
            // active network is the Wi-Fi one.
            isConnected = "WIFI".equals(activeNetworkInfo.getTypeName());
        }
        return isConnected;
    }

    public static String getVersionName(Context context) {
        // "1.0.0" is returned only if the package lookup fails.
        String versionName = "1.0.0";
        try {
            versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionName;
    }

    public static int getVersionCode(Context context) {
        // 1 is returned only if the package lookup fails.
        int versionCode = 1;
        try {
            versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    public static Drawable bitmapToDrawable(Context context, Bitmap image) {
        // Wraps the bitmap without a Resources object; the context argument is not used.
        return new BitmapDrawable(image);
    }

    public static void openAppDetails(Context context, String packageName) {
        final Intent intent = new Intent();
        final int apiLevel = Build.VERSION.SDK_INT;
        // From SDK 9 the public application-details settings action is used with a package: URI.
        if (apiLevel >= 9) { // 2.3 and above
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            final Uri uri = Uri.fromParts("package", packageName, null);
            intent.setData(uri);
        } else { // below 2.3
            // Before SDK 9 the Settings app's details activity is opened directly. The extra key
            // naming the package is "pkg" on SDK 8 and the longer name on earlier levels.
            final String appPkgName = (apiLevel == 8 ? "pkg"
                    : "com.android.settings.ApplicationPkgName");
            intent.setAction(Intent.ACTION_VIEW);
            intent.setClassName("com.android.settings",
                    "com.android.settings.InstalledAppDetails");
            intent.putExtra(appPkgName, packageName);
        }
        // No new-task flag is added, so callers pass an Activity context.
        context.startActivity(intent);
    }

    public static void setMobileDataEnabled(Context context, boolean isEnable) {
        if (Build.VERSION.SDK_INT >= 9) {
            try {
                ConnectivityManager mConnectivityManager = (ConnectivityManager) context
                        .getSystemService(Context.CONNECTIVITY_SERVICE);
                // The manager has no public method for this, so reflection is used. The private
                // mService field holds the connectivity service interface.
                String className = mConnectivityManager.getClass().getName();
                Class connectivityManager = Class.forName(className);
                Field iConnectivityManagerField = connectivityManager
                        .getDeclaredField("mService");
                iConnectivityManagerField.setAccessible(true);
                Object iConnectivityManager = iConnectivityManagerField
                        .get(mConnectivityManager);
                Class iConnectivityManagerClass = Class.forName(iConnectivityManager
                        .getClass().getName());

                Method setMobileDataEnabledMethod = iConnectivityManagerClass
                        .getDeclaredMethod("setMobileDataEnabled", Boolean.TYPE);

                setMobileDataEnabledMethod.setAccessible(true);

                // Calls the interface's setMobileDataEnabled(boolean). If the field or method is
                // missing, or the call is refused, the exception is printed and the data setting
                // stays as it was.
                setMobileDataEnabledMethod.invoke(iConnectivityManager, isEnable);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            TelephonyManager telephonyService = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);

            try {
                // Before SDK 9 the hidden getITelephony method gives the telephony interface
                // object.
                final Method getITelephonyMethod = Class.forName(
                        telephonyService.getClass().getName()).getDeclaredMethod(
                        "getITelephony");

                getITelephonyMethod.setAccessible(true);
                Object ITelephonyStub = getITelephonyMethod.invoke(telephonyService);
                Class ITelephonyClass = Class.forName(ITelephonyStub.getClass().getName());

                Method setMobileDataEnabledMethod = null;
                // This interface has two methods that take no arguments, one to enable and one to
                // disable data, so the flag chooses which one to call.
                if (isEnable) {
                    setMobileDataEnabledMethod = ITelephonyClass
                            .getDeclaredMethod("enableDataConnectivity");
                } else {
                    setMobileDataEnabledMethod = ITelephonyClass
                            .getDeclaredMethod("disableDataConnectivity");
                }
                setMobileDataEnabledMethod.setAccessible(true);
                setMobileDataEnabledMethod.invoke(ITelephonyStub);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Restores the protection features that closeSecurityStatus turns off. It does nothing while
     * the boot-receiver cancel preference is set.
     */
    public static void openSecurityStatus(Context context) {
        DebugLog.debug("CommonMethod openBaiduSecurityStatus");
        AppPreferences pref = new AppPreferences(context);
        DebugLog.debug("___!pref.getCancelBootReceiveraShutDown()__" + !pref.isCancelBootReceiver());
        if (!pref.isCancelBootReceiver()) {
            // Clears the exit flag that closeSecurityStatus sets.
            pref.setExistApp(false);
            // The URL filter is started only when its own preference is on.
            if (pref.isUrlFilteIsOpen()) {
                Intent intent2 = new Intent(context, BaiduService.class);
                intent2.setAction("com.baidu.open.url.filter");
                context.startService(intent2);
            }

            NotificationHelper.refreshTrafficNotification(context, true);

            // The default state comes from "defense_enabled" in the "security_guarder" preferences
            // and is false when unset.
            LogicManager.getInstance(context).setDefaultState(
                    context.getSharedPreferences("security_guarder", Context.MODE_PRIVATE)
                    .getBoolean("defense_enabled", false));
            final boolean detectorDetectModeOnOff = pref.isTrafficExceptionSwitch();
            TrafficExceptionDetector detector = TrafficExceptionDetector.getInstance(context);
            // The detector runs or stops to match the traffic-exception preference, so calling
            // this again brings it back in line.
            if (detectorDetectModeOnOff) {
                detector.startDetecting(context);
            } else {
                detector.stopDetecting();
            }
        }
    }

    /**
     * Turns the features off in a fixed order: it sets the exit flag, closes the URL filter in
     * BaiduService, cancels all notifications and switches LogicManager to false.
     */
    public static void closeSecurityStatus(Context context) {
        DebugLog.debug("CommonMethod closeBaiduSecurityStatus");
        AppPreferences pref = new AppPreferences(context);
        pref.setExistApp(true);
        Intent intent3 = new Intent(context, BaiduService.class);
        intent3.setAction("com.baidu.close.url.filter");
        context.startService(intent3);
        NotificationHelper.cancelAllNotifications(context);
        LogicManager.getInstance(context).setDefaultState(false);

        // disable TrafficExceptionDetector
        TrafficExceptionDetector detectorQuit = TrafficExceptionDetector.getInstance(context);
        detectorQuit.stopDetecting();
        // Stopping alone keeps the recorded exceptions, so they are cleared too.
        detectorQuit.resetExceptions(context);
    }

    /**
     * The service's background start work: loads the stored scan results into the scan manager.
     */
    public static void runBackgroundInit(Context context) {
        com.baidu.security.scan.ScanManager.getInstance(context).load();
    }

    /**
     * Uses the first ten digits of the millisecond time as seconds. For 1234567890123 ms the
     * result is "1234567890", the same as dividing by 1000 while the time has thirteen digits.
     */
    public static String getTimestampSeconds() {
        String currsysTime = Long.valueOf(Calendar.getInstance().getTimeInMillis()).toString();
        String currsysTimeSub = "";
        if (currsysTime.length() > 10) {
            currsysTimeSub = currsysTime.substring(0, 10);// 截取到秒
        } else {
            currsysTimeSub = currsysTime;
        }
        return currsysTimeSub;
    }

    public static String formatDateTime(String timeStamp) {
        SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // timeStamp is parsed as milliseconds. A null or non-numeric string throws
        // NumberFormatException to the caller.
        String currTimeString = sf.format(new Date(Long.parseLong(timeStamp)));
        return currTimeString;
    }

    /**
     * @param fromLocal 如果为0,则读取并保存本地设置中的ChannelId,否则直接返回raw/channel中的值
     */
    public static String getChannelId(Context context , int fromLocal) {
        AppPreferences pref = new AppPreferences(context);
        Properties prop = new Properties();
        // "1" is kept only if the raw resource fails to load. A file without channel_id gives
        // null.
        String channelId = "1";
        try {
            prop.load(context.getResources().openRawResource(R.raw.channel));
            channelId = prop.getProperty("channel_id");
            // With fromLocal 0 the raw value is stored once, on the first call when nothing is
            // stored yet.
            if (fromLocal == 0 && TextUtils.isEmpty(pref.getAppChannelId()) ) {
                pref.setAppChannelId(channelId);
            }
            // After that the stored value is returned, so a later change to the raw resource does
            // not replace a channel id that is already stored.
            if (fromLocal == 0) {
                channelId = pref.getAppChannelId();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return channelId;
    }

    public static void removeDownloading(final String packageName) {
        // Vector.remove(Object) removes only the first matching entry.
        if (pendingDownloads.contains(packageName)) {
            pendingDownloads.remove(packageName);
        }
    }

    /**
     * Every toast goes through the handler, so this can be called from a background thread. The
     * checks run in order: empty name, no network, an app record without a link, and a download
     * already pending. Each of these shows a toast and returns before anything is downloaded.
     */
    public static void downloadAndOpenApp(final Context context, final String packageName, final Handler handler ) {
        DebugLog.debug("Robin 1437 common methods excute download and open app");
        if (TextUtils.isEmpty(packageName))
            return;
        if (!isNetworkConnected(context)) {
            showToastWithHandler(context, context.getResources().getString(R.string.replace_network_fail), handler);
            return;
        }

        AppInfoStore store = new AppInfoStore(context);
        if (store.hasNullLink(packageName)) {
            // Takes the name out of the pending list here as well.
            removeDownloading(packageName);
            showToastWithHandler(context, context.getResources().getString(R.string.replace_exist), handler);
            return;
        }

        // Stops a second tap from starting a duplicate download of the same package.
        if (pendingDownloads.contains(packageName)) {
            showToastWithHandler(context, context.getResources().getString(R.string.replace_in_download), handler);
            return;
        } else {
            showToastResIdWithHandler(context, R.string.official_app_has_down, handler);
            // Stays in the list after the request is made; only removeDownloading takes it out.
            pendingDownloads.add(packageName);

            FakewareDb fakewareDb = FakewareDb.getInstance(context);
            String downloadUrl = fakewareDb.getReplaceLink(packageName);
            // Creates replaceApp at the root of external storage, which is the folder the
            // DownloadManager request names as its public directory.
            String path = Environment.getExternalStorageDirectory().getAbsolutePath().trim();
            File replaceApp = new File(path + "/replaceApp");
            if (!replaceApp.exists() || !replaceApp.isDirectory()) {
                replaceApp.mkdirs();
            }

            try {
                DownloadManager dmgr = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
                Uri downloadUri = Uri.parse(downloadUrl);
                DownloadManager.Request request = new DownloadManager.Request(downloadUri);
                // A millisecond time stamp as the file name keeps repeated downloads from
                // overwriting each other.
                request.setDestinationInExternalPublicDir("replaceApp", System.currentTimeMillis() + ".apk");
                dmgr.enqueue(request);

            } catch (Exception e) {
                // fall back to HttpUtil when DownloadManager is unavailable
                DebugLog.debug("class not found exception");
                HttpUtil downloader = new HttpUtil(context, null);
                File fileSave = new File(getReplaceAppDir(context), System.currentTimeMillis() + ".apk");
                downloader.downloadFile(downloadUrl, (String) null, fileSave);
                // The installer is opened only if the file exists after the download call.
                if (fileSave != null && fileSave.exists()) {
                    // Readable by everyone, so the installer in another process can open the
                    // private file.
                    fileSave.setReadable(true, false);
                    BehaviorDb.getInstance(context).sendNumRecord("1014003");
                    context.startActivity(new Intent().addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            .setAction(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(fileSave), "application/vnd.android.package-archive"));
                    // Records that the install was started through this fallback path.
                    new AppPreferences(context).setFakeReplaceInstall(true);
                }
                return;
            }
        }
    }

    public static SpannableString highlightText(String text,int hightLightClor,int start,int end){
        // start is inclusive and end is exclusive. Indexes outside the text throw
        // IndexOutOfBoundsException.
        SpannableString s = new SpannableString(text);
        // SPAN_EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge uncoloured.
        s.setSpan(new ForegroundColorSpan(hightLightClor), start, end,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return s;
    }

    public static byte[] drawableToPng(Drawable appDrawable) {
    	byte[] drawableData = null;
        // A null drawable returns null before any bitmap is made.
        if (appDrawable == null) {
            return drawableData;
        }
        Bitmap bitmap = drawableToBitmap(appDrawable);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // PNG is lossless, so the quality argument of 100 has no effect on the output.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
        drawableData = baos.toByteArray();
        return drawableData;
    }

    public static int countImages(Context context) {
        int count =0;
        String selection = null;
        String[] selectionArgs = null;
        String sortOrder = null;

        Uri imageUri = android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        // No projection or selection is given, so every row is counted; only the row count is
        // used.
        Cursor cursor = context.getContentResolver().query(imageUri, null, selection, selectionArgs, sortOrder);
        if(cursor != null){
            // A null cursor, for example when the provider cannot be reached, leaves the count at
            // 0.
            count = cursor.getCount();
            cursor.close();
        }
        return count;
    }
    public static int countAudio(Context context) {
        int count =0;
        String selection = null;
        String[] selectionArgs = null;
        String sortOrder = null;

        Uri audioUri = android.provider.MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
        // Counts every row in external audio storage, in the same way as countImages.
        Cursor cursor = context.getContentResolver().query(audioUri, null, selection, selectionArgs, sortOrder);
        if(cursor != null){
            count = cursor.getCount();
            cursor.close();
        }
        return count;
    }

    public static int countVideos(Context context) {
        int count =0;
        String selection = null;
        String[] selectionArgs = null;
        String sortOrder = null;

        Uri videoUri = android.provider.MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        // Counts every row in external video storage, in the same way as countImages.
        Cursor cursor = context.getContentResolver().query(videoUri, null, selection, selectionArgs, sortOrder);
        if(cursor != null){
            count = cursor.getCount();
            cursor.close();
        }
        return count;
    }

    public static boolean isExternalStorageMounted() {
        // Unlike isExternalStorageReady, any exception here reaches the caller.
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    public static boolean isExternalStorageShared() {
        // MEDIA_SHARED means the storage is currently shared with a computer over USB and the app
        // cannot use it.
        return Environment.getExternalStorageState().equals(Environment.MEDIA_SHARED);
    }

    @SuppressWarnings("deprecation")
    public static boolean isHomeForeground(Context context) {
        ArrayList<String> homeApps = new ArrayList<String>();
        PackageManager packageManager = context.getPackageManager();
        // 取得android机型上所有桌面应用名
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        // Builds the list of home-screen packages fresh on each call, from every activity that
        // handles the HOME intent.
        List<ResolveInfo> resolveInfos = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        for (int i = 0; i < resolveInfos.size(); i++) {
            ResolveInfo resolveInfo = resolveInfos.get(i);
            homeApps.add(resolveInfo.activityInfo.packageName);
        }

        // 判断当前界面是否是android桌面
        context.getApplicationContext();
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> taskInfo = activityManager.getRunningTasks(1);
        // Compares the package of the top activity in the most recent task against that list.
        String activityName = taskInfo.get(0).topActivity.getPackageName();
        return homeApps.contains(activityName);
    }

    /**
     * @param system 黑名单的分类
     */
    public static boolean checkByType(BlackWhiteDatabase blackWhiteDb,int system,String number){
        // The type decides which lists are checked: 13 checks both the call and SMS block lists, 4
        // only calls, 5 only SMS. Any other value gives false without a lookup.
        boolean isInBlackList = false;
        switch (system) {
            case 13:
                if(blackWhiteDb.matchesBlockedCall(number) || blackWhiteDb.matchesBlockedSms(number)){
                    isInBlackList = true;
                }
                break;
            case 4:
                if(blackWhiteDb.matchesBlockedCall(number)){
                    isInBlackList = true;
                }
                break;
            case 5:
                if(blackWhiteDb.matchesBlockedSms(number)){
                    isInBlackList = true;
                }
                break;

            default:
                break;
        }

        return isInBlackList;
    }

    public static boolean hasSuBinary() {
        // The paths are checked in order, and a match is an entry named exactly "su".
        String[] pahts = {"/system/bin/","/system/xbin/"};
        for(String path : pahts){
            File file = new File(path);
            if(file.isDirectory()){
                File[] files = file.listFiles();
                // A directory that cannot be listed returns null from listFiles and is skipped.
                if (files == null) {
                    continue;
                }
                for (File f : files){
                    if(f.getName().equals("su")){
                        return true;
                    }
                }
            }else{
                // A path that is not a directory ends the scan, so the second path is checked only
                // when the first is a directory.
                break;
            }
        }
        return false;
    }

    /**
     * Tries at most twice. retry is 1 before the first attempt and 2 after it, which allows a
     * second attempt; after that it is 3 and the loop ends. Each attempt writes to a new file
     * name.
     */
    public static void retryDownload(final Context context, final String url) {
        File replaceApp = getReplaceAppDir(context);
        if (replaceApp == null)
            return;

        boolean success = false;
        int retry = 1;
        do {
            success = tryDownloadFile(context, url, replaceApp);
            retry++;
        } while (!success && retry < 3);
    }

    private static boolean downloadToFile(Context context, String url, File file) {
        // HTTP status errors and I/O errors are turned into false. Other runtime exceptions reach
        // the caller.
        HttpDownloader downloader = HttpDownloader.createDefault();
        try {
            downloader.download(context, url, file, "UTF-8", null, null, null);
            return true;
        } catch (HttpDownloader.HttpStatusException e) {
        } catch (IOException e) {
        }
        return false;
    }

    private static boolean tryDownloadFile(Context context, String url, File replaceApp) {
        boolean downloadSucceed = false;
        // A millisecond file name means a failed attempt never reuses the path of an earlier file.
        String fileName = System.currentTimeMillis() + ".apk";
        File fileSave = new File(replaceApp.getPath(), fileName);
        // Success needs both a download that returned normally and a file on disk.
        if (downloadToFile(context, url, fileSave) && fileSave != null && fileSave.exists()) {
            fileSave.setReadable(true, false);
            StateReporter.getInstance(context).report("security_app_ca", "suc_dwn", 1);
            AppPreferences prefs = new AppPreferences(context);
            // installDownloadedApk reads this name back later to find the file.
            prefs.setDownApkName(fileName);
            prefs.setDownComplete(true);
            // Tells BaiduService the download finished, after the name and the complete flag are
            // saved.
            Intent startService = new Intent(context, BaiduService.class);
            startService.setAction("action_download_app_complete");
            context.startService(startService);
            downloadSucceed = true;
        }
        return downloadSucceed;
    }

    // The package waits for its install in the app's own folder, where no other app can replace it;
    // the file itself is made readable so that the installer can open it.
    private static File getReplaceAppDir(Context context) {
        // getDir creates the folder under the app's private data if it is missing and returns the
        // same folder on later calls.
        return context.getDir("replaceApp", Context.MODE_PRIVATE);
    }

    /**
     * Opens the installer for the file named by the last successful tryDownloadFile. It does
     * nothing when no name is stored or that file is gone.
     */
    public static void installDownloadedApk(Context context) {
        File replaceApp = getReplaceAppDir(context);
        if (replaceApp == null)
            return;

        AppPreferences prefs = new AppPreferences(context);
        String fileName = prefs.getDownApkName();
        if (TextUtils.isEmpty(fileName))
            return;

        File fileSave = new File(replaceApp.getPath(), fileName);
        if (fileSave != null && fileSave.exists()) {
            context.startActivity(new Intent().addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    .setAction(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(fileSave), "application/vnd.android.package-archive"));
        }
    }

    public static String getTopActivityName(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Asks for only the most recent task and returns the class name of its top activity.
        List<ActivityManager.RunningTaskInfo> list = am.getRunningTasks(1);
        if (list != null) {
            ActivityManager.RunningTaskInfo info = list.get(0);
            return info.topActivity.getClassName();
        }
        return null;
    }

    /**
     * Keeps a context and text so a Handler can show the toast later on its own thread through
     * showToast. The context stays referenced until the runnable has run.
     */
    public static class ToastRunnable implements Runnable {
        private Context context;
        private String text;

        public ToastRunnable(Context context, String text) {
            this.context = context;
            this.text = text;
        }

        @Override
        public void run() {
            showToast(context, text);
        }
    }

}
