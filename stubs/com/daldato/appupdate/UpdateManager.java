// Stand-in for the app-update SDK (outside code; see README). A small working replacement: it asks
// the update server (the domain_cloud setting of res/raw/test_build, path appupdate/check) for the
// newest version, keeps it, announces it with the SDK's NEW_UPDATE broadcast, and downloads the APK.
package com.daldato.appupdate;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.util.Log;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

public class UpdateManager {
    public static final String ACTION_NEW_UPDATE = "com.daldato.appupdate.intent.NEW_UPDATE";
    private static UpdateManager instance;
    private final Context context;
    private VersionInfo versionInfo;
    private final List<DownloadListener> downloadListeners = new ArrayList<DownloadListener>();
    private volatile boolean canceled;

    private UpdateManager(Context context) {
        this.context = context;
    }

    public static synchronized UpdateManager getInstance(Context context) {
        if (instance == null) {
            instance = new UpdateManager(context.getApplicationContext());
        }
        return instance;
    }

    /** The update server: the app's domain_cloud setting. */
    String serverUrl() {
        Properties properties = new Properties();
        try {
            int id = context.getResources().getIdentifier("test_build", "raw", context.getPackageName());
            InputStream in = context.getResources().openRawResource(id);
            properties.load(in);
            in.close();
        } catch (Exception e) {
            return null;
        }
        return properties.getProperty("domain_cloud");
    }

    private int currentVersionCode() {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    private static String read(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        in.close();
        return out.toString("UTF-8");
    }

    /** Checks the server; the listener hears the result on the calling thread. */
    public void checkUpdate(UpdateCheckListener listener) {
        String server = serverUrl();
        JSONObject json;
        try {
            URL url = new URL(server + "appupdate/check?version_code=" + currentVersionCode());
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(5000);
            json = new JSONObject(read(conn.getInputStream()));
            conn.disconnect();
        } catch (Exception e) {
            Log.w("UpdateManager", "update check failed: " + e);
            listener.onNetworkError();
            return;
        }
        int code = json.optInt("vc", 0);
        if (code <= currentVersionCode()) {
            versionInfo = null;
            listener.onNoUpdate();
            return;
        }
        VersionInfo info = new VersionInfo();
        info.versionCode = code;
        info.versionName = json.optString("vn");
        info.description = json.optString("desc");
        info.updateType = json.optInt("pri", 0);
        info.size = json.optString("size");
        info.url = json.optString("url");
        versionInfo = info;
        Map<String, String> extra = new HashMap<String, String>();
        extra.put("update-file-size", info.size);
        context.sendBroadcast(new Intent(ACTION_NEW_UPDATE).setPackage(context.getPackageName())
                .putExtra("update-pri", info.updateType).putExtra("new-vn", info.versionName)
                .putExtra("update-file-size", info.size).putExtra("new_vc", info.versionCode)
                .putExtra("update-dspt", info.description));
        listener.onUpdateFound(info.versionCode, info.versionName, info.description, info.updateType, extra);
    }

    /** The version found by the last check, or null. */
    public VersionInfo getVersionInfo() {
        return versionInfo;
    }

    /** Downloads the offered APK into the app's files in the background, reporting to the listeners. */
    public void startDownload(final DownloadStartListener listener) {
        final VersionInfo info = versionInfo;
        if (info == null) {
            return;
        }
        canceled = false;
        listener.onStart();
        new Thread() {
            public void run() {
                download(info, listener);
            }
        }.start();
    }

    private void download(VersionInfo info, DownloadStartListener listener) {
        File file = new File(context.getFilesDir(), "update.apk");
        boolean ok = false;
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(info.url).openConnection();
            long total = conn.getContentLength();
            InputStream in = conn.getInputStream();
            for (DownloadListener l : listeners()) {
                l.onStarted(context, file.getPath(), 0, total);
            }
            FileOutputStream out = new FileOutputStream(file);
            byte[] buf = new byte[8192];
            long received = 0;
            int n;
            while (!canceled && (n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
                received += n;
                for (DownloadListener l : listeners()) {
                    l.onProgress(context, received, total);
                }
            }
            out.close();
            in.close();
            ok = !canceled;
        } catch (Exception e) {
            Log.w("UpdateManager", "download failed: " + e);
        }
        for (DownloadListener l : listeners()) {
            l.onCompleted(context, file.getPath(), ok, 0, null, ok ? 2 : 3);
        }
        listener.onFinish();
    }

    private synchronized List<DownloadListener> listeners() {
        return new ArrayList<DownloadListener>(downloadListeners);
    }

    public synchronized void addDownloadListener(DownloadListener listener) {
        downloadListeners.add(listener);
    }

    public synchronized void removeDownloadListener(DownloadListener listener) {
        downloadListeners.remove(listener);
    }

    public void cancelDownload() {
        canceled = true;
    }

    /** A connectivity broadcast: once connected, the check runs again in the background. */
    public void onConnectivityChanged(Context ctx, Intent intent) {
        if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())
                && !intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false)) {
            new Thread() {
                public void run() {
                    checkUpdate(new UpdateCheckListener() {
                        public void onUpdateFound(int c, String n, String d, int p, Map<String, String> e) {
                        }

                        public void onNetworkError() {
                        }

                        public void onNoUpdate() {
                        }
                    });
                }
            }.start();
        }
    }

    /** Statistics tags are only logged here. */
    public void reportTag(String tag) {
        Log.i("UpdateManager", "tag " + tag);
    }
}
