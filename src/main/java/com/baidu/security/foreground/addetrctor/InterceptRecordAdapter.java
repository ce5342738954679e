/*
 * List adapter over the intercept record activity's records list, which it reads from the activity
 * on every call rather than holding itself. reloadRecords starts an InterceptRecordLoadTask, which
 * replaces that list and then notifies the activity's adapter. Each row shows the PackageEntry's
 * app icon, its label and a count line built from flag, all loaded through the activity's static
 * package manager.
 */
package com.baidu.security.foreground.addetrctor;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.security.R;
import com.baidu.security.background.addetector.PackageEntry;

final class InterceptRecordAdapter extends BaseAdapter {
	final AdInterceptRecordActivity activity;
	Context context;
	private LayoutInflater inflater;

	public InterceptRecordAdapter(AdInterceptRecordActivity paramAdInterceptRecordActivity, Context paramContext) {
		this.activity = paramAdInterceptRecordActivity;
		this.context = paramContext;
		this.inflater = ((LayoutInflater) paramAdInterceptRecordActivity.getSystemService("layout_inflater"));
	}

	@Override
	public final int getCount() {
		// Reads the activity field each time, so the count follows the list as soon as the load
		// task assigns a new one.
		return this.activity.records.size();
	}

	@Override
	public final Object getItem(int position) {
		return this.activity.records.get(position);
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final boolean isEnabled(int position) {
		return true;
	}

	public final void reloadRecords() {
		// Each call starts a separate task, and the data changes only when that task posts its
		// result.
		new InterceptRecordLoadTask(this).execute(new Void[0]);
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		getItemViewType(position);
		RecordViewHolder localRecordViewHolder;
		if (convertView == null) {
			localRecordViewHolder = new RecordViewHolder(this.activity, (byte) 0);
			// Passing the parent with false applies its layout params without attaching the row.
			convertView = this.inflater.inflate(R.layout.list_item, parent, false);
			localRecordViewHolder.icon = ((ImageView) convertView.findViewById(R.id.icon));
			localRecordViewHolder.title = ((TextView) convertView.findViewById(R.id.title));
			localRecordViewHolder.subTitle = ((TextView) convertView.findViewById(R.id.sub_title));
			convertView.setTag(localRecordViewHolder);
		} else {
			localRecordViewHolder = (RecordViewHolder) convertView.getTag();
		}
		PackageEntry localPackageEntry = (PackageEntry) this.activity.records.get(position);
		// When loadIcon yields null, the row falls back to the ic_file drawable.
		Drawable localDrawable = localPackageEntry.appInfo.loadIcon(AdInterceptRecordActivity.packageManager);
		if (localDrawable != null) {
			localRecordViewHolder.icon.setImageDrawable(localDrawable);
		} else {
			localRecordViewHolder.icon.setImageResource(R.drawable.ic_file);
		}
		CharSequence str = localPackageEntry.appInfo.loadLabel(AdInterceptRecordActivity.packageManager);
		// An empty or null label falls back to the package name.
		if (TextUtils.isEmpty(str)) {
			str = localPackageEntry.appInfo.packageName;
		}
		localRecordViewHolder.title.setText(str);
		// flag fills the block_ad_record placeholder; flag 7, for example, formats that string
		// with 7.
		localRecordViewHolder.subTitle.setText(this.context.getString(R.string.block_ad_record,	new Object[] { Integer.valueOf(localPackageEntry.flag) }));
		return convertView;
	}
}
