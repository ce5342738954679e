/*
 * Builds and runs a scan-result row for a risky app that is either installed or present only as a
 * file. createView inflates or recycles the row and shows the name and icon. It then shows either
 * a handled marker or a delete button plus a row click. The delete button leads to markHandled,
 * which uninstalls and reports an installed app, or deletes the file and marks it removed. Row
 * clicks go through the view tag to onSelect, which opens ScanResultDetailActivity. Subclasses
 * reuse this row and set their own riskType.
 */
package com.baidu.security.scan;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.security.R;
import com.baidu.security.database.BehaviorDatabase;
import com.baidu.security.common.CommonUtils;
import com.baidu.security.scan.activity.ScanResultDetailActivity;

import java.io.File;

public class InstalledAppItem extends ScanItem {
	public InstalledAppItem() {
		riskType = 8;
	}

	@Override
	public View createView(Context context, View view) {
		// Inflates a view only when none is passed in. The new row gets MATCH_PARENT (-1) width
		// and a height of 58 density-scaled units.
		if (view == null) {
			RelativeLayout relativelayout = (RelativeLayout) ((LayoutInflater) context
					.getSystemService("layout_inflater")).inflate(
					R.layout.scan_result_list_item, null);
			AbsListView.LayoutParams layoutparams = new AbsListView.LayoutParams(
					-1, CommonUtils.scaleByDensity(context, 58F));
			relativelayout.setLayoutParams(layoutparams);
			view = relativelayout;
		}
		ImageView imageview = (ImageView) view
				.findViewById(R.id.scan_result_list_icon);
		TextView textview = (TextView) view
				.findViewById(R.id.scan_result_list_app_name);
		// A file that is not installed shows the last path segment of filePath and a generic file
		// icon. For example, /sdcard/a/b.apk shows b.apk.
		if (appInfo.installed) {
			textview.setText(appInfo.appName);
			imageview.setImageDrawable(appInfo.icon);
			imageview.setDrawingCacheEnabled(true);
		} else {
			textview.setText((new File(appInfo.filePath)).getName());
			imageview.setImageResource(R.drawable.ic_file);
			imageview.setDrawingCacheEnabled(true);
		}
		View view1 = view
				.findViewById(R.id.scan_result_list_function_area);
		ImageView imageview1 = (ImageView) view
				.findViewById(R.id.scan_result_list_handle_icon);
		// The tag is set in both branches because ItemClickListener reads the item back from it.
		if (isResolved()) {
			view1.setVisibility(View.GONE);
			imageview1.setVisibility(View.VISIBLE);
			view.setTag(this);
		} else {
			view1.setVisibility(View.VISIBLE);
			imageview1.setVisibility(View.GONE);
			ImageView imageview2 = (ImageView) view
					.findViewById(R.id.scan_result_list_second_button);
			imageview2.setImageResource(R.drawable.ic_delete);
			ImageView imageview3 = (ImageView) view
					.findViewById(R.id.scan_result_list_first_button);
			ImageView imageview4 = (ImageView) view
					.findViewById(R.id.scan_result_list_first_divider);
			// The first button and divider are hidden here so a recycled row does not keep them.
			// The permission subclasses show them again after calling this method.
			imageview3.setVisibility(View.GONE);
			imageview4.setVisibility(View.GONE);
			imageview2.setOnClickListener(new DeleteClickListener(this, context));
			view.setTag(this);
			view.setOnClickListener(new ItemClickListener(this, context));
		}
		return view;
	}

	@Override
	public void onSelect(Context context) {
		// The detail screen gets the package name for an installed app and the file path
		// otherwise, both under the package_name key, together with this item's riskType.
		if (!isResolved()) {
			Intent intent = new Intent(context, ScanResultDetailActivity.class);
			if (appInfo.installed) {
				intent.putExtra("package_name", appInfo.packageName);
			} else {
				intent.putExtra("package_name", appInfo.filePath);
			}
			intent.putExtra("risk_type", riskType);
			context.startActivity(intent);
		}
	}

	@Override
	public final Drawable getIcon(Context context) {
		// Prefers the icon from the package manager and, as a side effect, fills an empty appName
		// from the application label. When no package info comes back, it returns the icon already
		// held in appInfo.
		PackageInfo packageinfo = CommonUtils.getPackageInfo2(context,
				appInfo.packageName);
		Drawable drawable;
		if (packageinfo != null) {
			drawable = packageinfo.applicationInfo.loadIcon(context
					.getPackageManager());
			if (TextUtils.isEmpty(appInfo.appName)) {
				appInfo.appName = packageinfo.applicationInfo
						.loadLabel(context.getPackageManager()).toString();
			}
		} else {
			drawable = appInfo.icon;
		}
		return drawable;
	}

	@Override
	public final void markHandled(Context context) {
		// Runs the base handling first. An installed app gets an uninstall request and a report,
		// but removed is not set here. For a file, a failed delete returns early and leaves
		// removed false. A file that is already gone shows a toast and still counts as removed.
		super.markHandled(context);
		if (appInfo.installed) {
			CommonUtils.uninstallApp(context, appInfo.packageName);
			BehaviorDatabase.getInstance(context).sendRiskReport("3004003",
					riskType, 2, appInfo.packageName);
		} else {
			File file = new File(appInfo.filePath);
			if (file.exists()) {
				if (!file.delete())
					return;
			} else
				CommonUtils.showToastById(context, R.string.already_deleted);
			appInfo.removed = true;
			ScanManager.getInstance(context).notifyListeners();
		}
	}
}
