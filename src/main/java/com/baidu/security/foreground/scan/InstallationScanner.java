/*
 * Takes over an APK install request. For a file URI it starts a scan of the archive, then reads
 * the package's name, icon, label and version straight from the archive and shows them. For any
 * other scheme it passes the same intent to the system package installer activity and closes.
 * parseApk parses the archive with the platform's hidden PackageParser. Through reflection it also
 * builds a separate Resources object over the APK, so the icon and label ids resolve against that
 * archive rather than this app. The results go into the appInfo and packageName fields, which
 * showAppInfo reads after calling parseApk. A statistics event is reported on every creation,
 * whichever branch runs.
 */
package com.baidu.security.foreground.scan;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageParser;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.security.R;
import com.baidu.security.data.StatisticsReporter;
import com.baidu.security.engine.scan.ScanManager;
import com.baidu.security.engine.scan.ScanResultInfo;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * 安装前扫描安装包 仅对apk文件选在PackageInstaller包类安装器进行安装前扫描的接管
 */
public class InstallationScanner extends FragmentActivity {
    /**
     * Set only when parsing succeeds. Otherwise it keeps its previous value, which is null on
     * first use.
     */
    private ScanResultInfo appInfo;

    String packageName;

    /**
     * Local path of the APK with the URI scheme removed; set in onCreate.
     */
    String filePath;

    /**
     * 获取安装包信息
     */
    private ScanResultInfo parseApk(Context context, String apkPath) {
        final PackageParser packageParser = new PackageParser(apkPath);

        final DisplayMetrics metrics = new DisplayMetrics();
        metrics.setToDefaults();

        PackageParser.Package pkg;
        // parsePackage returns null when the archive can't be parsed, and parseApk then returns
        // null without touching appInfo.
        pkg = packageParser.parsePackage(new File(apkPath), apkPath, metrics, 0x000000080);
        if (pkg != null) {
            final ApplicationInfo info = pkg.applicationInfo;
            AssetManager assets = null;
            Class<?> assetsCls = null;
            Method addAssetPathMethod = null;

            // Starts as this app's own resources. If any reflective step below throws, the
            // exception is printed and the icon and label ids are looked up here instead.
            Resources pRes = getResources();

            try {
                // 通过反射为安装包创建独立的资源对象
                assetsCls = Class.forName("android.content.res.AssetManager");
                // The no-argument constructor yields an empty AssetManager, which gets its assets
                // from the addAssetPath call below.
                assets = (AssetManager) assetsCls.getConstructor((Class[]) null).newInstance(
                        (Object[]) null);
                addAssetPathMethod = assetsCls.getDeclaredMethod("addAssetPath", String.class);

                // Adding the APK's path lets this AssetManager load the archive's resources.
                addAssetPathMethod.invoke(assets, apkPath);
                Resources res = pRes;
                // Combines the APK's assets with this app's display metrics and configuration, so
                // drawables and strings are chosen for the current screen and locale.
                pRes = Resources.class
                        .getConstructor(assetsCls, res.getDisplayMetrics().getClass(),
                                res.getConfiguration().getClass())
                        .newInstance(assets, res.getDisplayMetrics(), res.getConfiguration());
            } catch (SecurityException e) {
                e.printStackTrace();
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }

            appInfo = new ScanResultInfo();

            packageName = info.packageName;
            appInfo.setPackageName(packageName);

            // A resource id of 0 means the manifest declares no icon or label, so that field of
            // the result stays unset.
            if (info.icon != 0) {
                appInfo.setIcon(pRes.getDrawable(info.icon));
            }
            if (info.labelRes != 0) {
                appInfo.setLabel(pRes.getString(info.labelRes));
            }

            // The version comes from a second, public parse of the archive. If that returns null,
            // the version stays unset.
            PackageInfo packInfo = context.getPackageManager().getPackageArchiveInfo(apkPath,
                    PackageManager.GET_ACTIVITIES);
            if (packInfo != null) {
                appInfo.setVersion(packInfo.versionName);
            }
            return appInfo;
        } else {
            return null;
        }

    }

    /**
     * 显示扫描器
     */
    private void showAppInfo(Context context) {
        ImageView appIcon;
        TextView appLabel;
        TextView appVersion;

        appIcon = (ImageView) findViewById(R.id.iv_scanner_icon);
        appLabel = (TextView) findViewById(R.id.tv_scanner_name);
        appVersion = (TextView) findViewById(R.id.tv_scanner_version);

        // The return value is not used; the fields filled by parseApk are read instead.
        parseApk(context, filePath);
        if (appInfo != null) {
            appIcon.setImageDrawable(appInfo.getIcon());
            appLabel.setText(appInfo.getLabel());
            appVersion.setText(appInfo.getVersion());
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.install_scanner);
        String scheme = getIntent().getScheme();
        if (scheme != null && scheme.equals("file")) {
            filePath = getIntent().getDataString();
            if (filePath != null) {
                filePath = Uri.decode(filePath);
                // 去掉 "file://" 前缀
                filePath = filePath.substring(7, filePath.length());
                // The scan is requested before the app info is shown, and its completion goes to a
                // callback that holds this activity.
                ScanManager.getInstance(this).scan(3, filePath, new ScanFinishCallback(this), 2, 0,
                        0, null);
                showAppInfo(this);
            }
        } else {
            Intent intent = getIntent();
            // Only the target component is replaced, so the system installer receives the original
            // data and extras.
            startActivity(intent.setComponent(new ComponentName("com.android.packageinstaller",
                    "com.android.packageinstaller.PackageInstallerActivity")));

            finish();
        }

        StatisticsReporter.getInstance(getApplicationContext()).report("1010019");

    }

}
