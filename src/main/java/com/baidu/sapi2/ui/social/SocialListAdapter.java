/*
 * Shows each row of a list of maps by inflating one item layout and filling its icon and label
 * from the row's "ItemImage" and "ItemText" entries. The constructor keeps the list it passes to
 * SimpleAdapter, so getView and the base class index the same rows, and the other overrides just
 * delegate. Rows are recycled through a holder kept in the view's tag.
 */
package com.baidu.sapi2.ui.social;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.baidu.security.R;

import java.util.ArrayList;
import java.util.HashMap;

@SuppressWarnings("rawtypes")
public class SocialListAdapter extends SimpleAdapter {
	
	private LayoutInflater inflater;
	private ArrayList<HashMap<String, Object>> items;
	
	public SocialListAdapter(Context context, ArrayList<HashMap<String, Object>> data, int resource,
			String[] from, int[] to) {
		super(context, data, resource, from, to);
		items = data;
		initInflater(context);
	}

	@Override
	public SimpleAdapter.ViewBinder getViewBinder() {
		return super.getViewBinder();
	}

	@Override
	public void setViewBinder(SimpleAdapter.ViewBinder viewBinder) {
		super.setViewBinder(viewBinder);
	}

	@Override
	public Object getItem(int position) {
		return super.getItem(position);
	}

	@Override
	public long getItemId(int position) {
		return super.getItemId(position);
	}

	private void initInflater(Context context) {
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.layout_sapi_social_item, null);
			// The holder constructor stores itself as this view's tag, which the reuse branch
			// below depends on.
			holder = new ViewHolder(convertView , position);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// A row with no "ItemImage" entry makes this unboxing throw.
		int imageId = (Integer)items.get(position).get("ItemImage");
		holder.icon.setImageResource(imageId);
		String text = (String)items.get(position).get("ItemText");
		// When a row has no text, a reused view keeps the label of the row it showed before.
		if(text != null) {
			holder.text.setText(text);
		}

		return convertView;
	}

	public class ViewHolder {
		ImageView icon;
		TextView text;

		public ViewHolder(View itemView, int position) {
			icon = (ImageView) itemView.findViewById(R.id.sapi_social_item_image);
			text = (TextView) itemView.findViewById(R.id.sapi_social_item_text);
			itemView.setTag(this);
		}
	}
}
