/*
 * Shows a list of HarassRecord items in one of three row layouts picked by listType at
 * construction: 1 or 3 for messages, 2 or 4 for call-log entries, and any other value for
 * contacts. getView inflates or reuses a row and bindView fills it. Message and call rows look up
 * the number's location in PhoneNumberLocDB each time a row is bound. Rows have no click handling
 * here.
 */
package com.baidu.security.foreground.harassintercept;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.baidu.security.R;
import com.baidu.security.background.report.CallLogManager;
import com.baidu.security.background.report.HarassRecord;
import com.baidu.security.common.CommonMethods;
import com.baidu.security.database.PhoneNumberLocDB;

import java.util.List;

/**
 * 导入列表（短信、通话记录、联系人）的适配器
 */
public class ImportListAdapter extends BaseAdapter {

	private Context context;
	private List<HarassRecord> items;
	private LayoutInflater inflater;
	// 1、3:短信 2、4:通话记录 其他为联系人
	private int listType = 0;

	public ImportListAdapter(Context context, List<HarassRecord> items,
			int listType) {
		this.context = context;
		this.items = items;
		this.listType = listType;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int arg0) {
		// Returns the position, not the HarassRecord.
		return arg0;
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImportHolder holder = null;
		HarassRecord item = items.get(position);

		if (convertView == null) {
			holder = new ImportHolder();
			// Only the views of the chosen layout are looked up, and the others stay null.
			// bindView is passed this same listType, so it takes the matching branch.
			if (listType == 3 || listType == 1) {
				convertView = inflater.inflate(R.layout.import_sms_list_item,
						null);
				holder.numberView = (TextView) convertView
						.findViewById(R.id.phone_number);
				holder.phoneLocView = (TextView) convertView
						.findViewById(R.id.phone_loc);
				holder.timeView = (TextView) convertView
						.findViewById(R.id.sms_time);
				holder.contentView = (TextView) convertView
						.findViewById(R.id.sms_content);

			} else if (listType == 4 || listType == 2) {
				convertView = inflater.inflate(R.layout.import_phone_list_item,
						null);
				holder.numberView = (TextView) convertView
						.findViewById(R.id.phone_number);
				holder.phoneLocView = (TextView) convertView
						.findViewById(R.id.phone_loc);
				holder.timeView = (TextView) convertView
						.findViewById(R.id.phone_time);

				holder.typeView = (TextView) convertView
						.findViewById(R.id.phone_type);
				holder.modeView = (TextView) convertView
						.findViewById(R.id.phone_intercept_mode);

			} else { // 联系人列表
				convertView = inflater.inflate(
						R.layout.import_contact_list_item, null);
				holder.nameView = (TextView) convertView
						.findViewById(R.id.contact_name);
				holder.numberView = (TextView) convertView
						.findViewById(R.id.contact_phone);
			}
			convertView.setTag(holder);
		} else {
			holder = (ImportHolder) convertView.getTag();
		}
		bindView(holder, listType, item);

		return convertView;
	}

	/**
	 * Returns early for a null holder. Otherwise it fills the holder's views from the record.
	 */
	private void bindView(ImportHolder holder, int listType, HarassRecord item) {
		if (holder == null)
			return;

		if (listType == 3 || listType == 1) {
			String loc = PhoneNumberLocDB.getLocation(context, item.number);
			if (TextUtils.isEmpty(item.name)) {
				holder.numberView.setText(item.number);
			} else {
				holder.numberView.setText(item.name);
			}

			if (!TextUtils.isEmpty(loc)) {
				holder.phoneLocView.setText("(" + loc + ")");
			} else {
				holder.phoneLocView.setText("");
			}

			holder.timeView.setText(CommonMethods.formatTime(item.date));
			holder.contentView.setText(item.body);
		} else if (listType == 4 || listType == 2) {
			String loc = PhoneNumberLocDB.getLocation(context, item.number);
			if (TextUtils.isEmpty(item.name)) {
				if (CallLogManager.isPhoneNumber(item.number)) {
					holder.numberView.setText(item.number);
				} else {
					holder.numberView.setText(R.string.phone_number_unkownn);
				}
			} else {
				holder.numberView.setText(item.name);
			}

			// phoneLocView holds both the call count and the location. Count 3 with location L
			// gives "(3) L". Count 1 gives " L", with a leading space, because the location is
			// always appended after a space.
			if (item.count > 1) {
				holder.phoneLocView.setText("(" + item.count + ")");
			} else {
				holder.phoneLocView.setText("");
			}

			if (!TextUtils.isEmpty(loc)) {
				holder.phoneLocView.setText(holder.phoneLocView.getText() + " "
						+ loc);
			}

			holder.timeView.setText(CommonMethods.formatTime(item.date));

			// callType 1, 2 and 3 are the Android call log's incoming, outgoing and missed types,
			// shown as incoming, outgoing and unanswered. Any other value leaves the mode blank.
			if (item.callType == 2) {
				holder.modeView
						.setText(context.getString(R.string.phone_outcall));
			} else if (item.callType == 1) {
				holder.modeView
						.setText(context.getString(R.string.phone_incoming));
			} else if (item.callType == 3) {
				holder.modeView
						.setText(context.getString(R.string.phone_unanwser));
			} else {
				holder.modeView.setText("");
			}

			// The ring-once note is added only for unanswered calls, after the mode text and a
			// space.
			if (item.ringOnce && item.callType == 3) {
				holder.modeView
						.setText(holder.modeView.getText() + " " + context.getString(R.string.xiang_yi_shegn));
			}

		} else {
			// Contact rows show the name and number as they are, with no location lookup.
			holder.nameView.setText(item.name);
			holder.numberView.setText(item.number);
		}

	}

	/**
	 * Holds the views of one row. Message rows set contentView, call rows set typeView and
	 * modeView, and contact rows set only nameView and numberView.
	 */
	public class ImportHolder {
		TextView nameView;
		TextView numberView;

		TextView phoneLocView;
		TextView timeView;
		TextView contentView;

		TextView typeView;
		TextView modeView;
	}
}
