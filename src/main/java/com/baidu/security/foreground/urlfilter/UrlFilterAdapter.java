/*
 * Binds each UrlRecord in the shared list to a row that shows its URL, its time and a type label.
 * Inflated rows are reused through a UrlFilterViewHolder stored as the view's tag.
 */
package com.baidu.security.foreground.urlfilter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.baidu.security.R;
import com.baidu.security.background.urlmonitor.UrlRecord;

import java.util.List;

/**
 * URL过滤日志的 Adapter
 * 
 */
public final class UrlFilterAdapter extends BaseAdapter {

	private List items;
	private LayoutInflater inflater;
	private Context context;

	public UrlFilterAdapter(Context context, List items) {
		this.context = context;
		this.items = items;
		inflater = (LayoutInflater) this.context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public final int getCount() {
		return items.size();
	}

	/**
	 * Returns the position, not the record; callers that need the record must index the list
	 * themselves.
	 */
	public final Object getItem(int position) {
		return position;
	}

	public final long getItemId(int position) {
		return position;
	}

	public final View getView(int position, View view, ViewGroup parent) {
		UrlFilterViewHolder holder;
		UrlRecord record = (UrlRecord) items.get(position);
		if (null == view) {
			holder = new UrlFilterViewHolder(this);
			view = inflater.inflate(R.layout.url_filter_list_item, null);
			holder.link = (TextView) view.findViewById(R.id.url_filter_link);
			holder.time = (TextView) view.findViewById(R.id.url_filter_time);
			holder.type = (TextView) view.findViewById(R.id.url_filter_type);
			view.setTag(holder);
		} else {
			holder = (UrlFilterViewHolder) view.getTag();
		}
		holder.link.setText(record.url);
		holder.time.setText(record.time);
		// Level 2 uses R.string.molious_url and level 1 uses R.string.fishing_url. Any other level
		// clears the text, so a reused row never keeps an old label.
		if (record.level == 2) {
			holder.type.setText(R.string.molious_url);
		} else if(record.level == 1){
			holder.type.setText(R.string.fishing_url);
		} else {
			holder.type.setText("");
		}
		return view;
	}
}
