/*
 * Supplies the rows of the scan result list from BlockRecord items. Each row shows a name, the uid
 * as its count and an arrow icon, and rows reuse recycled views through AdItemViewHolder.
 */
package com.baidu.security.foreground.addetrctor;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.security.R;
import com.baidu.security.background.addetector.AdDataManager;
import com.baidu.security.background.addetector.BlockRecord;

import java.util.ArrayList;
import java.util.List;

public final class AdDetectorListAdapter extends BaseAdapter {

	private List items = new ArrayList();
	private Context context;
	private LayoutInflater inflater;

	public AdDetectorListAdapter(Context context) {
		super();
		this.context = context;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * Only the reference is replaced, so the caller must call notifyDataSetChanged or set the
	 * adapter afterwards.
	 */
	public final void setItems(List items) {
		this.items = items;
	}

	@Override
	public final int getCount() {
		return items.size();
	}

	@Override
	public final Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public final long getItemId(int position) {
		// The position doubles as the id, so ids change when the list changes.
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		AdItemViewHolder holder;
		// A new row is inflated only when there is no recycled view. Otherwise the holder stored
		// as its tag is reused.
		if (convertView == null) {
			holder = new AdItemViewHolder(this);
			convertView = inflater.inflate(R.layout.addetector_item,null);
			holder.title = ((TextView) convertView.findViewById(R.id.behavior_text));
			holder.summary = (TextView) convertView
					.findViewById(R.id.behavior_app_num);
			holder.icon = (ImageView) convertView.findViewById(R.id.behavior_array);
			convertView.setTag(holder);
		} else {
			holder = (AdItemViewHolder) convertView.getTag();
		}

		try {
			BlockRecord item = (BlockRecord) items.get(position);

			// the last entry is shown with its raw text
			if (position != items.size() - 1) {
				// The display name is looked up from packageName through AdDataManager.
				String label = AdDataManager.getAdItemName(item.packageName,
						context);
				holder.title.setText(label);
			} else {
				holder.title.setText(item.packageName);
			}
			// The uid is shown as the row's count text.
			holder.summary.setText("" + item.uid);

			// A count above 0 shows the arrow. Otherwise the arrow is INVISIBLE, which keeps its
			// space, so rows stay aligned.
			if (item.uid > 0) {
				holder.summary.setVisibility(View.VISIBLE);
				holder.icon.setVisibility(View.VISIBLE);
			} else {
				holder.summary.setVisibility(View.VISIBLE);
				holder.icon.setVisibility(View.INVISIBLE);
			}

		} catch (Exception e) {
			// On any failure the row is still returned, possibly with text left over from a
			// recycled view.
			e.printStackTrace();
		}

		return convertView;
	}

}
