package com.baidu.security.background.urlwatch;

import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.baidu.security.R;
import com.baidu.security.common.ConfirmDialog;
import com.baidu.security.common.CommonMethods;
import com.baidu.security.common.DebugLog;
import com.baidu.security.common.DialogFactory;
import com.baidu.security.database.UrlIgnoreLevelReader;
import com.baidu.security.database.UrlLogDao;
import com.baidu.security.prefs.AppPreferences;

import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.regex.Pattern;

public class UrlIntercept {
    
    /* warning dialog shown when a dangerous url is detected */
    private static ConfirmDialog dialog = null;
    
    /**
     * The lookaheads require the message to mention ActivityManager or SearchDialog, contain
     * "Starting", and contain "=" (optionally followed by "{") then com.android.browser/ or
     * android/. For example, "ActivityManager: Starting activity: Intent {
     * cmp=com.android.browser/.BrowserActivity }" matches. The pattern is compiled again on every
     * call.
     */
    public static boolean isActivityLaunch(String messageString) {
        Pattern aml = Pattern
                .compile("(?=.*(ActivityManager|SearchDialog).*)(?=.*Starting.*)(?=.*=\\{?(com\\.android\\.browser|android)/.*).*");
        return aml.matcher(messageString).matches();
    }

    public static boolean isGuessRequest(String messageString) {
        DebugLog.debug("webkitMatch" + messageString);
        // A plain substring test on the marker text, with no further parsing.
        return (messageString.contains("guessURL before queueRequest:"));
    }

    /**
     * 截取得到绝对url
     */
    public static String extractQueuedUrl(String messageString) {
        // Returns the trimmed text after the first "queueRequest:". A message without that marker
        // throws ArrayIndexOutOfBoundsException, so this should only be called on messages
        // isGuessRequest accepts.
        return messageString.split("queueRequest:")[1].trim();
    }
    
    /**
     * 截取得到相对url
     */
    public static String extractDatUrl(String messageString) {
        String url = null;
        int from = -1;
        int to = -1;
        if (messageString.contains("dat") && messageString.contains("cmp")) {
            from = messageString.indexOf("dat") + 4;
            to = messageString.indexOf("cmp");
        }

        // When both query markers are present, this range overrides the dat one: it starts after
        // "S.query=" and ends one character before "S.user_query".
        if (messageString.contains("S.query")
                && messageString.contains("S.user_query")) {
            from = messageString.indexOf("S.query") + 8;
            to = messageString.indexOf("S.user_query") - 1;
        }

        if (from != -1 && to != -1) {
            url = messageString.subSequence(from, to).toString();
            url = url.trim();
            if (url.contains("flg=")) {
                int paramIinx = url.indexOf("flg=");
                url = url.subSequence(0, paramIinx).toString();
                url = url.trim();
            }
            try {
                // Decodes percent escapes and '+' using the platform default charset. A malformed
                // escape leaves the trimmed value as it was.
                url = URLDecoder.decode(url);
            } catch (IllegalArgumentException e) {
                // malformed escape, keep the url undecoded
            }
            DebugLog.debug("url----" + url);
        }

        // Null when neither marker pair is found.
        return url;

    }
    
    /**
     * get the domain of the url's host
     * 
     * @return the domain, or null if it cannot be determined
     */
    public static  String getRootDomain(String urlString) {
        String rootHost = null;
        String orgHost = null;
        try {
            URI uri = new URI(urlString);
            orgHost = uri.getHost();
            DebugLog.debug("getHost:" + orgHost);
        } catch (URISyntaxException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (orgHost != null) {
            try {
                rootHost = org.apache.http.conn.util.PublicSuffixMatcherLoader.getDefault().getDomainRoot(orgHost);
            } catch (Exception e) {
                // host could not be parsed, no domain
            }
        }
        return rootHost;
    }

    /**
     * Normalize the url to scheme://authority/path, dropping query and fragment.
     * @return the normalized url, or null if the url has no authority
     */
    public static String formatUrl(String url) {
        String scheme = null;
        String authority = null; // host name, with port if any
        String path = null; // the path of the url, like "/" or "/abc"
        String returnUrl = null;
        DebugLog.debug("getFormatUrlAddr url:" + url);
        try {
            URI uri = new URI(url);
            scheme = uri.getScheme();
            authority = uri.getAuthority();
            path = uri.getPath();
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }

        // A null authority covers both a parse failure and scheme-less input such as "a.com/x",
        // which URI treats as a path.
        if (authority == null || authority.equals("")) {
            return null;
        }

        StringBuilder formatUrl = new StringBuilder();
        if (scheme == null || scheme.equals("")) {
            formatUrl.append("http://");
        } else {
            formatUrl.append(scheme);
            formatUrl.append("://");
        }

        if (TextUtils.isEmpty(path)) {
            path = "/";
        }

        DebugLog.debug("schem:" + formatUrl.toString() + "auth:" + authority + "path:" + path);
        
        formatUrl.append(authority);
        formatUrl.append(path);

        returnUrl = formatUrl.toString();

        return returnUrl;
    }
    
    public static String addPathForFullUrl(String url) {
        String path = null;
        DebugLog.debug("addPathForFullUrl url:" + url);
        try {
            URI uri = new URI(url);
            path = uri.getPath();
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
        if (TextUtils.isEmpty(path)) {
            url += "/";
        }
        return url;
    }
    
    public static ConfirmDialog showWarningDialog(final Context context, final UrlRecord record) {

        /* ignore duplicated alert */
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }

        View dialogView = View.inflate(context, R.layout.url_waring_dialog, null);

        TextView urlType = (TextView) dialogView.findViewById(R.id.url_type);
        TextView urlLink = (TextView) dialogView.findViewById(R.id.url_link);

        // Levels 1 and 2 get their own label; any other level leaves the layout's default text.
        if (record.level == 1) {
            urlType.setText(R.string.fishing);
        } else if (record.level == 2) {
            urlType.setText(R.string.molious);
        }
        urlLink.setText(UrlIntercept.addPathForFullUrl(record.url));

        final Drawable icon = context.getResources().getDrawable(R.drawable.dialog_title_icon);

        // Continue stores the current time, logs the URL at level 0 and reopens it in the browser.
        // Block resets the stored time to 0, logs the record's real level and sends the browser to
        // about:blank.
        dialog = DialogFactory.createDialog(context, context
                .getString(R.string.url_intercept_title), context
                .getString(R.string.url_continue), new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialogInterface, int i) {

                // start the target url via browser intent

                AppPreferences settings = new AppPreferences(context);

                settings.setUrlContinueTime(System.currentTimeMillis());

                logUrlEvent(context, record, true);

                launchBrowserActivity(context, record.type, record.url);

                dialogInterface.dismiss();
            }

        },
                context.getString(R.string.url_intercept), new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialogInterface, int i) {

                        AppPreferences settings = new AppPreferences(context);

                        settings.setUrlContinueTime(0);

                        // browser jump to about:blank
                        logUrlEvent(context, record, false);

                        launchBrowserActivity(context, record.type, "about:blank");

                        dialogInterface.dismiss();
                    }

                }, icon, dialogView);

        // Cancelling, for example with back, behaves exactly like Continue.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

            public void onCancel(DialogInterface dialogInterface) {
                // start the target url via browser intent

                AppPreferences settings = new AppPreferences(context);

                settings.setUrlContinueTime(System.currentTimeMillis());

                logUrlEvent(context, record, true);

                launchBrowserActivity(context, record.type, record.url);

                dialogInterface.dismiss();
            }
        });

        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Home closes the dialog through dismiss, which does not fire the cancel listener,
                // so nothing is logged or relaunched.
                if (keyCode == KeyEvent.KEYCODE_HOME) {
                    dialog.dismiss();
                    return true ;
                }
                return false;
            }
        });

        // The system-alert window type lets the dialog appear over other apps from a non-activity
        // context; it is set before the dialog is shown.
        dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);

        dialog.showIfNeeded(true);
        dialog.setLightTitle(true);
        return dialog;
    }
    
    /**
     * Returns at once and does the lookup and launch on a new thread. It picks the first browser
     * entry whose package is installed and starts its activity with ACTION_VIEW on the URL. If
     * none is installed, or the kind has no entries, nothing is launched. targetActivity belongs
     * to the last entry checked, which is the matched one when the loop breaks.
     */
    public static void launchBrowserActivity(final Context context, final int kind, final String url) {

        new Thread(new Runnable(){

            /*
             * open the url in the first installed browser of the given kind.
             */
            @Override
            public void run() {

                ArrayList<BrowserInfo> infos = null;
                infos = BrowserInfo.getBrowsersByKind(kind);

                if (infos == null || infos.size() == 0) { return; }
                PackageInfo pinfo = null;
                String targetActivity = null;
                for (int i = 0; i < infos.size(); i++) {
                    pinfo = CommonMethods.getPackageInfo(context, infos.get(i).packageName);
                    targetActivity = infos.get(i).activityName;
                    if (pinfo != null) {
                    	break;
                    }
                }

                if (pinfo != null) {
                    final ComponentName component = new ComponentName(pinfo.packageName, targetActivity);

                    final Intent intent = new Intent();

                    intent.setAction(Intent.ACTION_VIEW);

                    intent.setData(Uri.parse(url));

                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    intent.setComponent(component);

                    context.startActivity(intent);
                }

            }

        }).start();

    }
    
    /**
     * record.time is parsed as milliseconds, falling back to the current time if parsing fails.
     * shouldIgnore stores level 0 in place of the record's level.
     */
    public static void logUrlEvent(final Context context, final UrlRecord record,
            final boolean shouldIgnore) {

        UrlLogDao dao = new UrlLogDao(context);
        long ct;
        try {
            ct = Long.valueOf(record.time);
        } catch (Exception e) {
            ct = System.currentTimeMillis();
        }

        DebugLog.debug("insert a log: url:" + record.url + ",level:" + record.level);
        if (shouldIgnore) {
            DebugLog.debug("insert a ignore log: url:" + record.url + ",level:" + 0);
            dao.insertUrlLog(record.url, ct, 0, record.type);
        } else {
            dao.insertUrlLog(record.url, ct, record.level, record.type);
        }
    }
    
    public static int checkUrlStatus(Context context, String rawUrl) {
        UrlIgnoreLevelReader reader = new UrlIgnoreLevelReader(context);
        String url = formatUrl(rawUrl);
        if (url == null) {
            return -1;
        }
        return reader.getIgnoredUrlLevel(url);
    }
}
