/*
 * Helpers that an Android security app calls from many screens and services: unit and date
 * formatting, toast display, phone-number normalization, device, SIM, network and storage queries,
 * package and intent launching, and switching the app's protection features on or off. Most
 * methods keep no state and read platform services through the Context passed in. The only shared
 * state is the pending-download list: downloadAndOpenApp fills it and removeDownloading drains it.
 * Phone-number comparison goes through parseNumberInfo, which splits the dash-separated result of
 * SMSFilter.regNum into a PhoneNumberInfo. Many methods catch and print exceptions and return a
 * default value instead of throwing.
 */
package com.baidu.security.common;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.DownloadManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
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
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.security.R;
import com.baidu.security.SMSFilter;
import com.baidu.security.appscan.TrafficDetector;
import com.baidu.security.background.communication.PhoneNumberInfo;
import com.baidu.security.database.AppInfoStore;
import com.baidu.security.database.BehaviorDatabase;
import com.baidu.security.database.BlackWhiteDb;
import com.baidu.security.database.FakewareDatabase;
import com.baidu.security.engine.HttpUtil;
import com.baidu.security.prefs.AppPrefs;
import com.baidu.security.privacy.controler.PrivacyController;
import com.baidu.security.service.BaiduService;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Properties;
import java.util.Vector;

/**
 * Holder of static methods only. Its one field, pendingDownloads, is a Vector holding the package
 * names whose replacement download downloadAndOpenApp has started; each single Vector call is
 * synchronized.
 */
public final class CommonUtils {

    /**
     * 下载队列.
     */
    private static Vector<String> pendingDownloads = new Vector<String>();

    /**
     * 根据屏幕密度换算大小.
     * 
     * @param context context
     * @param widthInDp . 以dp计算
     * @return 转换后的大小
     */
    public static int scaleByDensity(Context context, float widthInDp) {
        float density = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to the nearest pixel instead of truncating: 11dp
        // at density 1.5 gives 16.5 + 0.5 = 17.0, so 17 px.
        int widthInPixel = (int) (widthInDp * density + 0.5f);
        return widthInPixel;
    }

    /**
     * 将二进制流转换为Bitmap.
     * 
     * @param data 二进制流
     * @return bitmap
     */
    public static Bitmap decodeBitmap(byte[] data) {
        Bitmap bitmap = null;

        // Null or empty input returns null without calling the decoder.
        if (data == null || data.length == 0) {
            return bitmap;
        }

        try {
            // decodeByteArray itself returns null for bytes that are not a supported image.
            // OutOfMemoryError is caught separately because it is an Error, not an Exception, so
            // an oversized image also ends as null instead of crashing.
            bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);

        } catch (OutOfMemoryError e) {
            e.printStackTrace();

        } catch (Exception e) {
            e.printStackTrace();
        }

        return bitmap;
    }

    /**
     * 将位图转换为Drawable.
     * 
     * @param bitmap .
     * @return .
     */
    public static Drawable toDrawable(Bitmap bitmap) {
        return new BitmapDrawable(bitmap);
    }

    /**
     * 设置字间颜色.
     * 
     * @param s s
     * @param color color
     * @param start start
     * @param end end
     * @return .
     */
    public static SpannableString createColorSpan(String s, int color, int start,
            int end) {
        SpannableString sp = new SpannableString(s);
        ForegroundColorSpan ifc = new ForegroundColorSpan(color);
        // The span runs from start inclusive to end exclusive, so createColorSpan("abcdef", c, 1,
        // 3) colors "bc". EXCLUSIVE_EXCLUSIVE leaves text later inserted at either edge uncolored.
        // setSpan throws IndexOutOfBoundsException when the range lies outside the string.
        sp.setSpan(ifc, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return sp;
    }

    /**
     * 将毫秒表示的时间转化为短的时间格式.
     * 
     * @param milliseconds .
     * @return .
     */
    public static String formatShortDateTime(long milliseconds) {
        // A new formatter is built on each call with the default locale and time zone; the pattern
        // has month/day and 24-hour time but no year.
        SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd HH:mm");
        Date date = new Date(milliseconds);
        return dateFormat.format(date);

    }

    /**
     * 根据准确的格式将毫秒表示的时间转成时间.
     * 
     * @param milliseconds 毫秒
     * @param format 时间格式
     * @return 字符串格式时间
     */
    public static String formatDateTime(long milliseconds, String format) {
        // Zero or negative input means "now", so formatDateTime(0, null) formats the current
        // moment.
        if (milliseconds <= 0) {
            milliseconds = System.currentTimeMillis();
        }

        if (android.text.TextUtils.isEmpty(format)) {
            // A null or empty pattern falls back to one with a four-digit year and unpadded month
            // and day.
            format = "yyyy-M-d HH:mm";
        }

        SimpleDateFormat sdf = new SimpleDateFormat(format);

        // The long is boxed and handed to DateFormat.format(Object), which accepts any Number as
        // epoch milliseconds.
        return sdf.format(milliseconds);
    }

    /**
     * 获取当前手机屏幕的分辨率.
     * 
     * @param activity activity
     * @return String 格式的分辨率
     */
    public static String getScreenResolution(Activity activity) {
        String screenResulution = "";
        Display display = activity.getWindowManager().getDefaultDisplay();
        int screenHeight;
        int screenWidth;

        // A null default display yields an empty string rather than null.
        if (display == null) {
            return screenResulution;
        }

        screenWidth = display.getWidth();
        screenHeight = display.getHeight();

        // The smaller side is always written first, so a landscape 1280x720 display and a portrait
        // 720x1280 one both give "720*1280".
        if (screenWidth > screenHeight) {
            screenResulution = String.valueOf(screenHeight) + "*"
                    + String.valueOf(screenWidth);
        } else {
            screenResulution = String.valueOf(screenWidth) + "*"
                    + String.valueOf(screenHeight);
        }

        return screenResulution;
    }

    /**
     * 格式化一个流量数值.
     * 
     * @param traffic traffic
     * @return 字符串格式流量
     */
    public static String formatTraffic(Context context, long traffic) {

        DecimalFormat format1 = new DecimalFormat("0.0");
        String traffic_text = "";

        // Below 1024 the raw byte count is printed with the byte unit. The kilobyte branch uses
        // integer division, so 1536 bytes shows as 1 with the KB unit.
        if (traffic < (1024L)) {
            traffic_text = traffic
                    + context.getString(R.string.traffic_b);

        } else if (traffic < (1024L * 1024L)) {
            traffic_text = (traffic / 1024L)
                    + context.getString(R.string.traffic_kb);

        } else if (traffic < (1024L * 1024L * 1024L)) {
            // Megabytes and gigabytes keep one decimal place: 1572864 bytes gives "1.5" followed
            // by the MB unit string.
            traffic_text = format1.format((traffic / 1024D) / 1024D)
                    + context.getString(R.string.traffic_mb);

        } else {
            traffic_text = format1.format(((traffic / 1024D) / 1024D) / 1024D)
                    + context.getString(R.string.traffic_gb);
        }

        return traffic_text;
    }

    /**
     * 获取安装包文件的md5.
     * 
     * @param packageInfo
     * @return
     */
    public static String getApkMd5(PackageInfo packageInfo) {
        // packageInfo and its applicationInfo must be non-null. An empty source path is logged and
        // gives null; otherwise the hash of the installed package file comes from
        // Md5Utils.md5OfFile.
        if (TextUtils.isEmpty(packageInfo.applicationInfo.sourceDir)) {
            Logger.debug("CommonMethods getAPPMD5 fail packageName:" + packageInfo.packageName);
            return null;
        }
        File sign = new File(packageInfo.applicationInfo.sourceDir);
        return Md5Utils.md5OfFile(sign);
    }

    /**
     * 根据获得号码中的关键信息.
     * 
     * @param number 号码
     * @return String
     */
    public static String getNumberPrefix(String number) {
        // Empty or null input returns "" rather than null.
        if (TextUtils.isEmpty(number)) {
            return "";
        }

        String regroup = SMSFilter.getInstance().regNum(number);

        if (!TextUtils.isEmpty(regroup)) {
            String[] parts = regroup.split("-");

            // 0: number , 1: watchwordType,2:numberRegion
            // 3:SNSPortNumber
            if (parts != null && parts.length >= 2) {

                if (parts.length > 0) {
                    number = parts[0];
                }
                // Only a regNum result with at least two dash-separated fields counts, and its
                // first field replaces the input. "x-1" returns "x", while a single field or an
                // empty regNum result falls through to "".
                return number;
            }
        }

        return "";
    }

    /**
     * 获得错误的方法调用顺序.
     * 
     * @param throwable Throwable
     * @return 错误的堆栈信息
     */
    public static String getStackTraceString(Throwable throwable) {
        // Null input yields null, not an empty string.
        if (throwable == null) {
            return null;
        }

        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);

        throwable.printStackTrace(pw);

        // Closing the PrintWriter flushes whatever it holds before the StringWriter's text is
        // read.
        pw.close();

        String error = sw.toString();

        return error;
    }

    /**
     * 显示提示信息.
     * 
     * @param context
     * @param resId
     */
    public static void showToastById(Context context, int resId) {

        // resId must name a string resource, or getString throws Resources.NotFoundException.
        showToast(context, context.getString(resId));
    }

    /**
     * 通过String id显示提示信息.
     * 
     * @param context
     * @param resId
     * @param handler
     */
    public static void showMessageById(Context context, int resId,
            Handler handler) {

        // After the lookup, showMessage chooses between showing the toast now and posting it to
        // the handler.
        showMessage(context, context.getString(resId), handler);
    }

    /**
     * 隐藏键盘.
     * 
     * @param context
     * @param view
     */
    public static void hideKeyboard(Context context, View view) {

        try {

            // Any failure, such as a null view or a missing input method service, is caught and
            // printed, so the call never throws.
            InputMethodManager imm = (InputMethodManager) context
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 显示提示信息.
     * 
     * @param context .
     * @param text .
     */
    public static void showToast(Context context, String text) {

        // Toast needs a thread with a Looper, which is why callers on other threads go through
        // showMessage with a handler. No duration is set, so the Toast default applies.
        Toast toast = new Toast(context);

        View layout = LayoutInflater.from(context).inflate(
                R.layout.toast_layout, null);

        ((TextView) layout.findViewById(R.id.toast_text)).setText(text);
        // The custom layout replaces the platform toast view, and the text goes into its
        // toast_text view.
        toast.setView(layout);

        toast.show();
    }

    /**
     * 下载并打开替换的应用.
     * 
     * @param context .
     * @param pack .
     * @param handler .
     */
    public static void downloadAndOpenApp(final Context context,
            String pack, Handler handler) {

        Logger.debug("Alex 1437 common methods excute download and open app");

        // An empty package name does nothing at all.
        if (TextUtils.isEmpty(pack)) {
            return;
        }

        // 判断手机网络是否可用
        if (!isNetworkConnected(context)) {
            // With no connected network only a message is shown, and the package is not added to
            // the pending list.
            showMessage(context, context.getResources().getString(R.string.replace_network_fail),
                    handler);
            return;
        }

        AppInfoStore appInfoStore = new AppInfoStore(context);

        // When AppInfoStore.hasNullLink reports true, the package is removed from the pending list
        // and the replace_exist message is shown instead of starting a download.
        if (appInfoStore.hasNullLink(pack)) {
            pendingDownloads.remove(pack);

            showMessage(context, context.getResources().getString(R.string.replace_exist), handler);
            return;
        }

        // This check stops a second request for a package already in the list; the user is only
        // told the download is in progress.
        if (pendingDownloads.contains(pack)) {

            showMessage(context, context.getResources().getString(R.string.replace_in_download),
                    handler);
            return;
        }

        showMessageById(context, R.string.official_app_has_down, handler);

        // The package name, not the URL, goes into the list. It stays there until
        // removeDownloading is called with that same string.
        pendingDownloads.add(pack);

        FakewareDatabase fakewareDatabase = FakewareDatabase
                .getInstance(context);

        String fileUrl = fakewareDatabase.getLinkByPack(pack);

        String path = Environment.getExternalStorageDirectory().getAbsolutePath().trim();

        // The replaceApp directory under the external storage root is created before either
        // download path. The fallback writes its file straight into it.
        File dir = new File(path + "/" + "replaceApp");

        if (!dir.exists() || !dir.isDirectory()) {
            dir.mkdirs();
        }

        try {
            // "download" is the value of Context.DOWNLOAD_SERVICE.
            DownloadManager dm = (DownloadManager) context
                    .getSystemService("download");

            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(fileUrl));
            // Naming the file after the current milliseconds keeps repeated downloads from
            // overwriting each other. enqueue hands the work to the system and returns, so this
            // path neither launches the installer nor records the install.
            request.setDestinationInExternalPublicDir("replaceApp", System.currentTimeMillis()
                    + ".apk");
            dm.enqueue(request);

        } catch (Exception e) {
            // Any Exception thrown while building or enqueuing the request switches to a direct
            // download with HttpUtil. The existence check that follows relies on downloadFile
            // having finished by the time it returns.
            Logger.debug("class not found exception");

            HttpUtil httpUtil = new HttpUtil(context, null);

            File file = new File(dir.getPath(), System.currentTimeMillis()
                    + ".apk");

            httpUtil.downloadFile(fileUrl, (String) null, file);

            // Only a file that exists afterwards leads on. A behavior event code is recorded, the
            // installer is opened on the file URI, and the replacement-install preference is set.
            // NEW_TASK lets a non-Activity context start the activity.
            if (file.exists()) {
                // 数据收集
                BehaviorDatabase.getInstance(context).sendRecordNumber("1014003");

                context.startActivity(
                        new Intent()
                                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                .setAction(Intent.ACTION_VIEW)
                                .setDataAndType(Uri.fromFile(file),
                                        "application/vnd.android.package-archive"));

                // 记录已安装替换应用
                new AppPrefs(context).setFaleRepaceInstall(true);
            }
        }
    }

    /**
     * 通过反射关闭移动数据网络.
     * 
     * @param context .
     * @param isEnabled .
     */
    public static void setMobileDataEnabled(Context context, boolean isEnabled) {
        // From API 9 the ConnectivityManager's private mService object is fetched and its
        // setMobileDataEnabled(boolean) is invoked. getDeclaredMethod finds only methods declared
        // by that exact runtime class, not inherited ones.
        if (Build.VERSION.SDK_INT >= 9) {

            try {
                ConnectivityManager manager = (ConnectivityManager) context
                        .getSystemService(Context.CONNECTIVITY_SERVICE);

                Class<?> conMgrClass = null;

                Field iConMgrField = null;

                conMgrClass = Class.forName(manager.getClass().getName());
                iConMgrField = conMgrClass.getDeclaredField("mService");
                iConMgrField.setAccessible(true);

                Object iConMgr = iConMgrField.get(manager);
                Class<?> iConMgrClass = Class.forName(iConMgr.getClass()
                        .getName());
                Method setMobileDataEnabledMethod = iConMgrClass
                        .getDeclaredMethod("setMobileDataEnabled", boolean.class);
                setMobileDataEnabledMethod.setAccessible(true);
                setMobileDataEnabledMethod.invoke(iConMgr, isEnabled);

            } catch (Exception e) {
                // Reflective failures, such as a missing field or method or an
                // InvocationTargetException wrapping a permission error, are printed and
                // swallowed, so the caller gets no signal either way.
                e.printStackTrace();
            }

        } else {

            TelephonyManager tele = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);

            Class<?> telephonyClass = null;

            Method telMethod = null;

            Object iTelephony = null;

            try {
                // Below API 9 the hidden getITelephony method yields the telephony interface, and
                // disableDataConnectivity is called on it by reflection.
                telephonyClass = Class.forName(tele.getClass().getName());
                telMethod = telephonyClass.getDeclaredMethod("getITelephony");
                telMethod.setAccessible(true);

                iTelephony = telMethod.invoke(tele);
                Class<?> telMethodClass = Class.forName(iTelephony.getClass()
                        .getName());

                Method setDataConnectivityMethod = telMethodClass
                        .getDeclaredMethod("disableDataConnectivity");

                setDataConnectivityMethod.setAccessible(true);
                setDataConnectivityMethod.invoke(iTelephony);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 判断OS版本是否高于2.2.
     * 
     * @return .
     */
    public static boolean isOsVersionAbove2_2() {
        String version = Build.VERSION.RELEASE;

        // An empty or null release string counts as not above. "2.2.1" is above, but "2.2" itself
        // is not, since equal versions compare to 0.
        return !TextUtils.isEmpty(version) && compareVersion(version, "2.2") > 0;
    }

    /**
     * 按数字逐段比较版本号.
     * 
     * @param version .
     * @param base .
     * @return .
     */
    public static int compareVersion(String version, String base) {
        // The dot is escaped because split takes a regular expression; an unescaped "." would
        // match every character.
        String[] a = version.split("\\.");
        String[] b = base.split("\\.");
        for (int i = 0; i < a.length && i < b.length; i++) {
            // Each segment keeps only its leading digits, so "3-beta" becomes "3", and a segment
            // starting with a non-digit becomes "", which counts as 0. A digit run too long for an
            // int makes parseInt throw NumberFormatException.
            String x = a[i].replaceAll("\\D.*", "");
            String y = b[i].replaceAll("\\D.*", "");
            int diff = (x.length() == 0 ? 0 : Integer.parseInt(x))
                    - (y.length() == 0 ? 0 : Integer.parseInt(y));
            if (diff != 0) {
                // The first non-zero segment difference decides: "2.3.4" against "2.2" gives 3 - 2
                // = 1 at the second segment.
                return diff;
            }
        }
        // When all shared segments match, more segments wins: "4.0.3" against "4.0" gives 3 - 2 =
        // 1, and "4.0" against "4.0" gives 0.
        return a.length - b.length;
    }

    /**
     * 判断网络类型是否为3G及以上的高速网络.
     * 
     * @param nativeNwMode .
     * @return .
     */
    public static boolean isSpecialNetworkType(int nativeNwMode) {
        // Only the listed EVDO, eHRPD, HSPA-family and LTE types give true; any other type,
        // including UMTS, EDGE, GPRS and unknown, gives false.
        return nativeNwMode == TelephonyManager.NETWORK_TYPE_EHRPD
                || nativeNwMode == TelephonyManager.NETWORK_TYPE_EVDO_0
                || nativeNwMode == TelephonyManager.NETWORK_TYPE_EVDO_A
                || nativeNwMode == TelephonyManager.NETWORK_TYPE_EVDO_B
                || nativeNwMode == TelephonyManager.NETWORK_TYPE_HSDPA
                || nativeNwMode == TelephonyManager.NETWORK_TYPE_HSPA
                || nativeNwMode == TelephonyManager.NETWORK_TYPE_HSPAP
                || nativeNwMode == TelephonyManager.NETWORK_TYPE_HSUPA
                || nativeNwMode == TelephonyManager.NETWORK_TYPE_LTE;
    }

    /**
     * 判断是否在飞行模式中.
     * 
     * @param context context
     * @return .
     */
    public static boolean isAirplaneModeOn(Context context) {
        // The setting is read by its literal key with a default of 0 when absent, so only a stored
        // 1 counts as on.
        return Settings.System.getInt(context.getContentResolver(),
                "airplane_mode_on", 0) == 1;
    }

    /**
     * 号码匹配.
     * 
     * @param blackWhiteDbHelper .
     * @param reason 4: 黑名单, 5: 白名单, 13: 黑名单或白名单
     * @param num .
     * @return .
     */
    public static boolean matchesFilter(BlackWhiteDb blackWhiteDbHelper,
            int reason, String num) {
        // Code 4 checks isBlockedAny and code 5 checks isBlockedType1. Code 13 tries both,
        // stopping at the first true. Any other code returns false without touching the database.
        if (reason == 4) {
            return blackWhiteDbHelper.isBlockedAny(num);
        } else if (reason == 5) {
            return blackWhiteDbHelper.isBlockedType1(num);
        } else if (reason == 13) {
            return blackWhiteDbHelper.isBlockedAny(num)
                    || blackWhiteDbHelper.isBlockedType1(num);
        }

        return false;
    }

    /**
     * 比较号码的前缀.
     * 
     * @param number1 号码1
     * @param number2 号码2
     * @return .
     */
    public static boolean isSameNumber(String number1, String number2) {
        // Two empty or null numbers are equal; exactly one empty number is not.
        if (TextUtils.isEmpty(number1) && TextUtils.isEmpty(number2)) {
            return true;
        }

        if (TextUtils.isEmpty(number1) || TextUtils.isEmpty(number2)) {
            return false;
        }

        number1 = number1.trim();
        number2 = number2.trim();

        // Each trimmed number is replaced by its standardized form. An unrecognized number keeps
        // its trimmed text, because parseNumberInfo then returns the input itself as the
        // standardized value.
        PhoneNumberInfo info = parseNumberInfo(number1);

        if (!TextUtils.isEmpty(info.standardizedNumber)) {
            number1 = info.standardizedNumber;
        }

        info = parseNumberInfo(number2);

        if (!TextUtils.isEmpty(info.standardizedNumber)) {
            number2 = info.standardizedNumber;
        }

        // The test is exact string equality of the standardized forms, unlike
        // startsWithSameNumber, which only checks a prefix.
        return number1.equals(number2);
    }

    /**
     * 将Drawable转换为byte数组.
     * 
     * @param drawable .
     * @return .
     */
    public static byte[] drawableToBytes(Drawable drawable) {
        // A null drawable gives null instead of an empty array.
        if (drawable == null) {
            return null;
        }

        Bitmap bitmap = drawableToBitmap(drawable);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // PNG is lossless, so the quality argument of 100 has no effect on the output.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
        byte[] photo = baos.toByteArray();
        return photo;
    }

    /**
     * 将Drawable转换为Bitmap.
     * 
     * @param drawable drawable
     * @return .
     */
    private static Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable == null) {
            return null;
        }

        Bitmap bitmap = null;

        try {
            // Drawables with no intrinsic size report -1, as a ColorDrawable does; these get a 50
            // by 50 bitmap instead of a failing zero-size createBitmap.
            int w = drawable.getIntrinsicWidth() <= 0 ? 50 : drawable
                    .getIntrinsicWidth();
            int h = drawable.getIntrinsicHeight() <= 0 ? 50 : drawable
                    .getIntrinsicHeight();
            // Anything not reported opaque gets ARGB_8888 to keep its alpha. Opaque drawables use
            // RGB_565, which takes half the memory per pixel.
            Bitmap.Config config = drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
                    : Bitmap.Config.RGB_565;

            bitmap = Bitmap.createBitmap(w, h, config);
            Canvas canvas = new Canvas(bitmap);
            // setBounds must precede draw because a Drawable paints only inside its bounds. This
            // also replaces any bounds the caller had set on the same drawable object.
            drawable.setBounds(0, 0, w, h);
            drawable.draw(canvas);
        } catch (Exception e) {
            // A failure while creating or drawing leaves bitmap null, and null is returned.
            e.printStackTrace();
        }

        return bitmap;
    }

    /**
     * 解析号码的属性.
     * 
     * @param number 电话号码
     * @return PhoneNumberInfo
     */
    public static PhoneNumberInfo parseNumberInfo(String number) {
        final PhoneNumberInfo info;
        final int numberLength;
        // regNum yields dash-separated fields in the order shown below: standardized number, type,
        // provider, port.
        String regroup = SMSFilter.getInstance().regNum(number);

        if (TextUtils.isEmpty(regroup)) {
            // With an empty regNum result, the input serves as both original and standardized
            // number, with type 1 and empty provider and port.
            info = new PhoneNumberInfo(number, number, 1, "", "");
            return info;
        }

        final String[] parts = regroup.split("-");

        // 0: number , 1: watchwordType,2:numberRegion
        // 3:SNSPortNumber
        numberLength = parts == null ? 0 : parts.length;

        // A single field carries no type, so it gets the same fallback as an empty result.
        if (numberLength < 2) {
            info = new PhoneNumberInfo(number, number, 1, "", "");
            return info;
        }

        String standardizedNumber = parts[0];
        int numberType = 1;
        String numberServiceProvider = "";
        String snsPortNumber = "";

        try {
            // A non-numeric type field is printed and leaves the type at its default of 1.
            numberType = Integer.parseInt(parts[1]);

        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        if (numberLength >= 3) {
            numberServiceProvider = parts[2];
        }

        // The port is taken only when there are exactly four fields. With five or more, the
        // provider is set but the port stays "". "x-2-y" gives standardized "x", type 2, provider
        // "y" and port "".
        if (numberLength == 4) {
            snsPortNumber = parts[3];
        }

        // The constructor takes the port before the provider.
        info = new PhoneNumberInfo(number, standardizedNumber,
                numberType, snsPortNumber, numberServiceProvider);

        return info;
    }

    /**
     * 获取设备型号.
     * 
     * @return 字符串表示的型号
     */
    public static String getDeviceModel() {
        return Build.MODEL;
    }

    /**
     * 返回字节表示的M数据.
     * 
     * @param memory .
     * @return .
     */
    public static String formatMegabytes(long memory) {
        DecimalFormat format1 = new DecimalFormat("0.0");
        // Bytes are divided twice by 1024 and given one decimal, then ".0" is removed: 2097152
        // gives "2.0", which becomes "2", while 1572864 stays "1.5".
        String memory_text = format1.format((memory / 1024D) / 1024D);
        memory_text = memory_text.replace(".0", "");
        return memory_text;
    }

    /**
     * 返回渠道ID.
     * 
     * @param context .
     * @param firstRun .
     * @return .
     */
    public static String getChannelId(Context context, int firstRun) {
        // "1" is returned when the raw resource cannot be read or parsed.
        String channelId = "1";

        AppPrefs pref = new AppPrefs(context);
        Properties prop = new Properties();

        // 获取渠道ID
        try {
            InputStream in = context.getResources().openRawResource(R.raw.channel);
            prop.load(in);
            // getProperty returns null when the file has no channel_id key.
            channelId = prop.getProperty("channel_id");

            // When firstRun is 0, the file's value is saved only if nothing is stored yet, and the
            // stored value is then returned. The first stored ID therefore wins over later files.
            // Any other firstRun returns the file's value without touching preferences.
            if (firstRun == 0) {

                if (TextUtils.isEmpty(pref.getAppChannelId())) {
                    pref.setAppChannelId(channelId);
                }
            }

            if (firstRun == 0) {
                channelId = pref.getAppChannelId();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return channelId;
    }

    /**
     * 格式化流量数值并去掉多余的".0".
     * 
     * @param context .
     * @param traffic .
     * @return .
     */
    public static String formatTrafficShort(Context context, long traffic) {
        String trafficText = CommonUtils.formatTraffic(context, traffic);
        // Uses the same thresholds as formatTraffic, but drops a trailing ".0": one megabyte
        // prints as "1" with the MB unit, while "1.5" keeps its decimal.
        return trafficText.replace(".0", "");
    }

    /**
     * 拨打电话的intent.
     * @param context context
     * @param number
     */
    public static void callPhone(Context context, String number) {
        // ACTION_CALL places the call without a confirmation screen and needs the CALL_PHONE
        // permission. The number is appended to "tel:" as given.
        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + number));
        context.startActivity(intent);
    }

    /**
     * 显示提示信息.
     * 
     * @param context .
     * @param msg .
     * @param handler .
     */
    private static void showMessage(Context context, String msg, Handler handler) {
        if (handler == null) {
            // Without a handler the toast is shown on the calling thread, which must have a
            // Looper. With one, a ToastTask carrying the context and message is posted to run on
            // the handler's thread.
            showToast(context, msg);
        } else {
            handler.post(new ToastTask(context, msg));
        }
    }

    /**
     * 判断SIM卡是否可用.
     * 
     * @param context .
     * @return .
     */
    public static boolean isSimReady(Context context) {
        boolean isReady = false;

        try {
            TelephonyManager mgr = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);

            Logger.debug("isCanUseSim mgr.getSimState():"
                    + mgr.getSimState());

            // Only SIM_STATE_READY counts. An absent or locked SIM, or any caught exception, gives
            // false.
            if (TelephonyManager.SIM_STATE_READY == mgr.getSimState()) {
                isReady = true;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return isReady;
    }

    /**
     * 比较2个电话号码的开始数值.
     * 
     * @param lNumber .
     * @param rNumber .
     * @return .
     */
    public static boolean startsWithSameNumber(String lNumber, String rNumber) {
        if (TextUtils.isEmpty(lNumber) && TextUtils.isEmpty(rNumber)) {
            return true;
        }

        if (TextUtils.isEmpty(lNumber) || TextUtils.isEmpty(rNumber)) {
            return false;
        }

        lNumber = lNumber.trim();
        rNumber = rNumber.trim();

        // Both numbers get the same empty-check and standardization as in isSameNumber.
        PhoneNumberInfo info = parseNumberInfo(lNumber);

        if (!TextUtils.isEmpty(info.standardizedNumber)) {
            lNumber = info.standardizedNumber;
        }

        info = parseNumberInfo(rNumber);

        if (!TextUtils.isEmpty(info.standardizedNumber)) {
            rNumber = info.standardizedNumber;
        }

        // Order matters: after standardization, ("12345", "123") gives true but ("123", "12345")
        // gives false.
        return lNumber.startsWith(rNumber);
    }

    /**
     * 取得程序包信息.
     * 
     * @param context .
     * @param packageName .
     * @return .
     */
    public static PackageInfo getPackageInfo2(Context context, String packageName) {
        PackageInfo packageInfo = null;

        try {
            PackageManager packageManager = context.getPackageManager();
            // GET_UNINSTALLED_PACKAGES also finds packages removed but with their data kept. An
            // unknown package is caught and gives null instead of throwing.
            packageInfo = packageManager.getPackageInfo(packageName,
                    PackageManager.GET_UNINSTALLED_PACKAGES);

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return packageInfo;
    }

    /**
     * 获取系统版本.
     * 
     * @return .
     */
    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * 获取SIM卡序列码.
     * 
     * @param context .
     * @return .
     */
    public static String getSimSerialNumber2(Context context) {
        String result = "";

        try {
            TelephonyManager mgr = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);

            // The manager's value is returned as is and can be null. "" comes back only when an
            // exception, such as a SecurityException for a missing phone-state permission, was
            // caught.
            return mgr.getSimSerialNumber();

        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * 格式化时间戳.
     * 
     * @param timestamp
     * @return
     */
    public static String formatTimestamp(String timestamp) {

        SimpleDateFormat formatter = new SimpleDateFormat(
                "yyyy-MM-dd HH:mm:ss");

        // timestamp must be decimal milliseconds. Anything else, including null, makes parseLong
        // throw NumberFormatException, which is not caught here. The pattern uses the default time
        // zone and 24-hour time.
        String dateString = formatter.format(new Date(Long
                .parseLong(timestamp)));

        return dateString;

    }

    /**
     * 显示软键盘.
     * 
     * @param context .
     */
    public static void toggleKeyboard(Context context) {

        InputMethodManager imm = (InputMethodManager) context
                .getSystemService(Context.INPUT_METHOD_SERVICE);

        // toggleSoftInput flips the current state, so a keyboard already visible gets hidden
        // rather than shown.
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED,
                InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * 卸载应用程序.
     * 
     * @param context .
     * @param appPackage .
     */
    public static void uninstallApp(Context context, String appPackage) {

        // An empty or null package name does nothing.
        if (TextUtils.isEmpty(appPackage)) {
            return;
        }

        Uri packageUri = Uri.parse("package:" + appPackage);
        Intent uninstallIntent = new Intent();

        // NEW_TASK lets a non-Activity context start the system uninstall screen; the user still
        // has to confirm.
        uninstallIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        uninstallIntent.setAction(Intent.ACTION_DELETE);
        uninstallIntent.setData(packageUri);
        context.startActivity(uninstallIntent);
    }

    /**
     * 从下载队列中移除该任务.
     * 
     * @param fileUrl .
     */
    public static void removeDownloading(String fileUrl) {

        // Entries added by downloadAndOpenApp are package names, so the entry leaves the list only
        // when that same package string is passed here.
        if (pendingDownloads.contains(fileUrl)) {
            pendingDownloads.remove(fileUrl);
        }
    }

    /**
     * 判断OS版本是否大于4.
     * 
     * @return .
     */
    public static boolean isOsVersionAbove4() {
        final String version = Build.VERSION.RELEASE;

        // "4.0" itself is not above, but "4.1", "4.0.3" and even "4.0.0" are, since the extra
        // segment makes compareVersion positive.
        return !TextUtils.isEmpty(version) && compareVersion(version, "4.0") > 0;
    }

    /**
     * 获取SIM卡运营商类型.
     * 
     * @param context
     * @return 0: 中国移动, 1: 中国联通, 2: 中国电信, -1: 未知
     */
    public static int getSimOperatorType(Context context) {

        TelephonyManager mgr = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);

        // Both "46000" and "46002" map to 0. An empty result, as with no SIM, or any unlisted code
        // gives -1.
        String simOperator = mgr.getSimOperator();

        if (!TextUtils.isEmpty(simOperator)) {

            if (simOperator.equals("46000") || simOperator.equals("46002")) {
                return 0;
            } else if (simOperator.equals("46001")) {
                return 1;
            } else if (simOperator.equals("46003")) {
                return 2;
            }
        }

        return -1;
    }

    /**
     * 安装软件.
     * 
     * @param context .
     * @param filePath .
     */
    public static void installApk(Context context, String filePath) {

        if (!TextUtils.isEmpty(filePath)) {
            // Uri.parse keeps the string as given, so filePath must already be a URI, for instance
            // with a file scheme. Because the installer activity is named explicitly,
            // startActivity throws ActivityNotFoundException where that component is absent.
            context.startActivity(new Intent().addFlags(
                    Intent.FLAG_ACTIVITY_NEW_TASK).setAction(
                    Intent.ACTION_VIEW).setDataAndType(
                    Uri.parse(filePath),
                    "application/vnd.android.package-archive").setComponent(
                    new ComponentName("com.android.packageinstaller",
                            "com.android.packageinstaller.PackageInstallerActivity")));
        }
    }

    /**
     * 判断SD卡是否挂载.
     * 
     * @return .
     */
    public static boolean isExternalStorageMounted() {
        try {
            // Same test as isExternalStorageReady, except that any exception here gives false.
            return Environment.getExternalStorageState().equals(
                    Environment.MEDIA_MOUNTED);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * 获取系统总内存.
     * 
     * @return .
     */
    public static long getTotalMemory() {
        long total = 0;

        try {
            FileReader fr = new FileReader("/proc/meminfo");
            BufferedReader br = new BufferedReader(fr, 8192);

            // Only the first line of /proc/meminfo is read. "MemTotal:  2048000 kB" splits on
            // whitespace into three fields, and the second becomes the kilobyte count.
            String line = br.readLine();

            // 第一行为MemTotal, 单位为kB
            String[] totalArray = line.split("\\s+");

            // Multiplying by 1024L keeps the product in long; with an int the result would
            // overflow for more than about 2 GiB. 2048000 kB gives 2097152000 bytes.
            total = Integer.valueOf(totalArray[1]).intValue() * 1024L;

            br.close();

        } catch (IOException e) {
            // Only IOException is caught, and it leaves the result at 0.
            e.printStackTrace();
        }

        return total;
    }

    /**
     * 根据包名获取应用程序图片.
     * 
     * @param context .
     * @param aPackage .
     * @return Drawable类型图片
     */
    public static Drawable getAppIcon(Context context, String aPackage) {
        Drawable icon = null;

        if (!TextUtils.isEmpty(aPackage)) {

            PackageManager pm = context.getPackageManager();

            try {
                // getPackageInfo2 returns null for an unknown package, so that case yields a null
                // icon without an exception. loadIcon supplies the default icon when the app
                // declares none.
                PackageInfo pkgInfo = getPackageInfo2(context, aPackage);

                if (pkgInfo != null && pkgInfo.applicationInfo != null) {
                    icon = pkgInfo.applicationInfo.loadIcon(pm);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            }
        }

        return icon;
    }

    /**
     * 判断网络是否连接.
     * 
     * @param ctx .
     * @return .
     */
    public static boolean isNetworkConnected(Context ctx) {
        ConnectivityManager mConnectivityManager = (ConnectivityManager) ctx
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network gives false; otherwise the answer is the active network's own
        // connected state.
        NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();

        if (mNetworkInfo == null) {
            return false;
        } else {
            return mNetworkInfo.isConnected();
        }
    }

    /**
     * 取得系统的时间戳.
     * 
     * @return .
     */
    public static String getCurrentTimestamp() {
        Long timestamp = Calendar.getInstance().getTimeInMillis();

        String time = timestamp.toString();

        // A 13-digit millisecond string cut to its first 10 characters gives whole seconds:
        // "1234567890123" becomes "1234567890". Shorter strings are returned unchanged.
        if (time.length() > 10) {
            time = time.substring(0, 10);
        }

        return time;
    }

    /**
     * 取得SIM卡的IMSI.
     * 
     * @param context .
     * @return .
     */
    public static String getSubscriberId2(Context context) {
        String deviceId = "";

        TelephonyManager manager = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);

        // The subscriber ID is returned as is and can be null without a SIM. Unlike
        // getSimSerialNumber2, a SecurityException is not caught here.
        deviceId = manager.getSubscriberId();

        return deviceId;
    }

    /**
     * 打开应用程序的设置页面.
     * 
     * @param context .
     * @param pakage .
     */
    public static void openAppSettings(Context context, String pakage) {
        Intent intent = new Intent();

        final int apiLevel = Build.VERSION.SDK_INT;

        // From API 9 the public application-details settings screen is opened with a package: URI.
        if (apiLevel >= 9) { // above 2.3
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.fromParts("package", pakage, null));
        } else { // below 2.3
            // Older versions open the settings InstalledAppDetails activity directly. API 8 reads
            // the package from the "pkg" extra, and earlier versions from the longer key.
            final String appPkgName = apiLevel == 8 ? "pkg"
                    : "com.android.settings.ApplicationPkgName";

            intent.setAction(Intent.ACTION_VIEW);
            intent.setClassName("com.android.settings",
                    "com.android.settings.InstalledAppDetails");
            intent.putExtra(appPkgName, pakage);
        }

        context.startActivity(intent);
    }

    /**
     * 获取系统可用内存.
     * 
     * @param context .
     * @return .
     */
    public static long getAvailableMemory(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memInfo = new ActivityManager.MemoryInfo();
        // getMemoryInfo fills memInfo in place; availMem is in bytes.
        am.getMemoryInfo(memInfo);

        return memInfo.availMem;
    }

    /**
     * 判断外部存储空间是否可用.
     * 
     * @return .
     */
    public static boolean isExternalStorageReady() {
        // MEDIA_MOUNTED means mounted read-write. A read-only mount is a separate state and gives
        // false.
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    /**
     * 判断是否为共享状态.
     * 
     * @return .
     */
    public static boolean isExternalStorageShared() {
        // MEDIA_SHARED means the storage is exported over USB mass storage, which leaves it
        // unavailable to apps.
        return Environment.getExternalStorageState().equals(
                Environment.MEDIA_SHARED);
    }

    /**
     * 判断Wifi连接是否可用.
     * 
     * @param context .
     * @return .
     */
    public static boolean isWifiConnected(Context context) {
        ConnectivityManager connManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo netInfo = connManager.getActiveNetworkInfo();

        // Only the active network's type name is compared, case-sensitively, with "WIFI"; no
        // active network gives false.
        return netInfo == null ? false : "WIFI".equals(netInfo.getTypeName());
    }

    /**
     * 获取当前程序的版本名.
     * 
     * @param mContext .
     * @return .
     */
    public static String getVersionName(Context mContext) {
        String version = "1.0.0";

        try {
            PackageManager packagemanager = mContext.getPackageManager();
            PackageInfo packageInfo = packagemanager.getPackageInfo(
                    mContext.getPackageName(), 0);
            // "1.0.0" remains only when the lookup throws. versionName itself can be null when the
            // manifest declares none.
            version = packageInfo.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return version;
    }

    /**
     * 判断手机是否已经ROOT.
     * 
     * @return .
     */
    public static boolean isDeviceRooted() {
        boolean isRooted = false;
        String[] paths = { "/system/bin/", "/system/xbin/" };

        for (String path : paths) {
            File file = new File(path);

            // Directories are scanned in order for an entry named exactly "su". break ends the
            // whole scan, so /system/xbin is checked only when /system/bin is a directory.
            if (!file.isDirectory()) {
                break;
            }

            File[] files = file.listFiles();

            for (File f : files) {
                if (f.getName().equals("su")) {
                    isRooted = true;
                    break;
                }
            }

            if (isRooted) {
                break;
            }
        }

        return isRooted;
    }

    /**
     * 打开或启动baidu.security.
     * 
     * @param context Context
     */
    public static void openBaiduSecurity(Context context) {
        Logger.debug(
                "CommonMethod openBaiduSecurityStatus");

        AppPrefs pref = new AppPrefs(context);

        Logger.debug("___!pref.getCancelBootReceiveraShutDown()__"
                + !pref.isCancelBootReceiver());

        // Everything is skipped while isCancelBootReceiver is set.
        if (!pref.isCancelBootReceiver()) {
            // This clears the exit flag that closeBaiduSecurity sets to true.
            pref.setExistApp(false);

            // The URL-filter start action is sent only when that filter preference is on. The
            // close method sends its stop action every time.
            if (pref.isUrlFilterOpen()) {
                Intent intent = new Intent(context, BaiduService.class);
                intent.setAction("com.baidu.open.url.filter");
                context.startService(intent);
            }

            MobileDataController.startAdjustAsync(context, true);

            PrivacyController controller = PrivacyController.getInstance(context);
            SharedPreferences sp = context.getSharedPreferences("security_guarder", Context.MODE_PRIVATE);
            // The privacy protection state comes from the "security_guarder" preferences file, key
            // "defense_enabled", and is off when unset.
            controller.updateEntry(sp.getBoolean("defense_enabled", false));

            boolean enableTraffic = pref.isTrafficExceptionSwitch();
            TrafficDetector td = TrafficDetector.getInstance(context);

            // Traffic detection follows the traffic-exception preference each time, so a call also
            // turns detection off when the preference is off.
            if (enableTraffic) {
                td.enableDetection();
            } else {
                td.disableDetection();
            }
        }
    }

    /**
     * 关闭baidu.security的各项保护功能.
     * 
     * @param context .
     */
    public static void closeBaiduSecurity(Context context) {
        Logger.debug("CommonMethod closeBaiduSecurityStatus");
        // Sets the exit flag that openBaiduSecurity clears, then stops each feature that method
        // starts.
        new AppPrefs(context).setExistApp(true);

        Intent intent = new Intent(context, BaiduService.class);

        intent.setAction("com.baidu.close.url.filter");
        context.startService(intent);

        NotificationHelper.cancelAllNotifications(context);

        PrivacyController controller = PrivacyController.getInstance(context);
        controller.updateEntry(false);

        TrafficDetector td = TrafficDetector.getInstance(context);
        td.disableDetection();
        // Detection is disabled before resetAndSync, so the reset runs with detection already off.
        td.resetAndSync(context);
    }
    
    
    /**
     * 统计图片数量.
     * @param context context
     * @return
     */
    public static int countImages(Context context) {
    	int count = 0;
    	
    	Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
    	// The null projection loads every column only to count rows. A null cursor, as when the
    	// provider is unavailable, leaves the count at 0. The cursor is closed right after
    	// counting.
    	Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);
    	
    	if (cursor != null) {
    		count = cursor.getCount();
    		cursor.close();
    	}
    	
    	return count;
    }
    
    /**
     * 统计音频数量.
     * @param context context
     * @return
     */
    public static int countAudio(Context context) {
    	int count = 0;
    	
    	Uri uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
    	// Counts rows of external audio media the same way as countImages, with 0 for a null
    	// cursor.
    	Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);
    	
    	if (cursor != null) {
    		count = cursor.getCount();
    		cursor.close();
    	}
    	
    	return count;
    }
    
    /**
     * 统计视频数量.
     * @param context context
     * @return
     */
    public static int countVideos(Context context) {
    	int count = 0;
    	
    	Uri uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
    	// Counts rows of external video media the same way, with the cursor closed after counting.
    	Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);
    	
    	if (cursor != null) {
    		count = cursor.getCount();
    		cursor.close();
    	}
    	
    	return count;
    }
    
    /**
     * 判断是否在Launcher界面.
     * @param context
     * @return
     */
    public static boolean isLauncherForeground(Context context) {
    	final ArrayList<String> launcherList = new ArrayList<String>();

    	PackageManager pm = context.getPackageManager();
    	Intent intent = new Intent(Intent.ACTION_MAIN);
    	intent.addCategory(Intent.CATEGORY_HOME);

    	// Every activity answering a HOME intent is collected, so any installed launcher counts,
    	// not only the default one.
    	List<ResolveInfo> resolves = pm.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);

    	for (ResolveInfo resolveInfo : resolves) {
    		launcherList.add(resolveInfo.activityInfo.packageName);
    	}
    	
    	Context appContext = context.getApplicationContext();
    	ActivityManager am = (ActivityManager) context
    			.getSystemService(Context.ACTIVITY_SERVICE);
    	// getRunningTasks(1) returns at most the top task, and the package of that task's top
    	// activity is what gets compared.
    	ActivityManager.RunningTaskInfo taskInfo = am.getRunningTasks(1).get(0);
    	String topPackageName = taskInfo.topActivity.getPackageName();

    	// True when the top activity belongs to any of the collected launcher packages.
    	return launcherList.contains(topPackageName);
    }
    
}
