/*
 * List adapter that draws AdInfo rows either as app entries with uninstall and details actions or,
 * in mode 4, as category header rows. Callers fill it through the setters. items drives the count,
 * the lookups and every row, while classifiedItems and otherItems only supply the numbers shown on
 * header rows. Every row uses one inflated layout that holds both the app and header sub-layouts,
 * and binding shows one and hides the other. Looked-up views are cached in a ChildItemViewHolder
 * stored as the row's tag.
 */
package com.baidu.security.foreground.addetrctor;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.security.R;
import com.baidu.security.background.addetector.AdInfo;

import java.util.ArrayList;
import java.util.List;

public final class AdDetectorChildAdapter extends BaseAdapter {

	Context context;
	/**
	 * Starts empty, so getCount is 0 until setItems runs. setItems stores the caller's reference,
	 * so the adapter reads that list directly.
	 */
	private List<AdInfo> items = new ArrayList<AdInfo>();
	/**
	 * Only the value 4 changes drawing; any other mode shows every item as an app row whatever its
	 * level.
	 */
	private int mode = 0;
	private LayoutInflater inflater;
	private List<AdInfo> classifiedItems = new ArrayList<AdInfo>();
	private List<AdInfo> otherItems = new ArrayList<AdInfo>();

	public AdDetectorChildAdapter(Context context) {
		this.context = context;
		this.inflater = ((LayoutInflater) context.getSystemService("layout_inflater"));
	}

	public final void setMode(int paramInt) {
		this.mode = paramInt;
	}

	/**
	 * Only its size is read, as the number on the level-1 header row.
	 */
	public final void setClassifiedItems(List<AdInfo> paramList) {
		this.classifiedItems = paramList;
	}

	/**
	 * Only its size is read, as the number on the level-3 header row.
	 */
	public final void setOtherItems(List<AdInfo> paramList) {
		this.otherItems = paramList;
	}

	public final void setItems(List<AdInfo> items) {
		this.items = items;
	}

	@Override
	public final int getCount() {
		return this.items.size();
	}

	@Override
	public final Object getItem(int position) {
		return this.items.get(position);
	}

	@Override
	public final long getItemId(int paramInt) {
		// The row id is the position itself, so ids follow positions rather than items.
		return paramInt;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup paramViewGroup) {

		ChildItemViewHolder localChildItemViewHolder;

		// A new row is inflated only when no recycled view is offered; otherwise the holder kept
		// in the tag saves repeated findViewById calls.
		if (convertView == null) {

			localChildItemViewHolder = new ChildItemViewHolder(this);

			// With a null parent, the inflater does not apply the root's XML layout params.
			convertView = this.inflater.inflate(R.layout.addetector_child_item, null);

			localChildItemViewHolder.icon = ((ImageView) convertView.findViewById(R.id.app_icon));

			localChildItemViewHolder.name = ((TextView) convertView.findViewById(R.id.app_name));
			localChildItemViewHolder.size = ((TextView) convertView.findViewById(R.id.ad_size));
			localChildItemViewHolder.deleteButton = ((Button) convertView.findViewById(R.id.delete));
			localChildItemViewHolder.childArrow = ((ImageView) convertView.findViewById(R.id.ad_child_array));
			localChildItemViewHolder.classifyLayout = ((RelativeLayout) convertView.findViewById(R.id.classify_layout));
			localChildItemViewHolder.itemLayout = ((RelativeLayout) convertView.findViewById(R.id.child_item_layout));
			localChildItemViewHolder.classifyName = ((TextView) convertView.findViewById(R.id.classify_name));
			localChildItemViewHolder.classifyNum = ((TextView) convertView.findViewById(R.id.classify_num));
			localChildItemViewHolder.leftLayout = ((RelativeLayout) convertView.findViewById(R.id.child_item__left_layout));
			convertView.setTag(localChildItemViewHolder);
		} else {
			localChildItemViewHolder = (ChildItemViewHolder) convertView.getTag();
		}

		AdInfo adInfo = this.items.get(position);

		// Level 0 is always an app row, and a nonzero level becomes a header only in mode 4. For
		// example, level 1 in mode 2 still draws as an app row, the same way as level 0.
		if ((adInfo.level == 0) || (this.mode != 4)) {

			localChildItemViewHolder.classifyLayout.setVisibility(View.GONE);
			localChildItemViewHolder.itemLayout.setVisibility(View.VISIBLE);
			localChildItemViewHolder.icon.setImageDrawable(adInfo.icon);
			localChildItemViewHolder.name.setText(adInfo.packageName);
			// risk fills the placeholder of the has_apps string; risk 3, for example, formats that
			// string with 3.
			String s1 = this.context.getString(R.string.has_apps,
							new Object[] { Integer.valueOf(adInfo.risk) });
			localChildItemViewHolder.size.setText(s1);
			// Listeners are rebuilt on each bind, so a recycled row never keeps the AdInfo of the
			// item it showed before.
			localChildItemViewHolder.deleteButton.setOnClickListener(new ChildDeleteClickListener(this, adInfo));
			localChildItemViewHolder.leftLayout.setBackgroundDrawable(this.context.getResources().getDrawable(R.drawable.list_item_bg));
			localChildItemViewHolder.leftLayout.setOnClickListener(new ChildDetailsClickListener(this, adInfo));
		} else {
			localChildItemViewHolder.classifyLayout.setVisibility(View.VISIBLE);
			localChildItemViewHolder.itemLayout.setVisibility(View.GONE);
			// Count for the level-1 header; the level-3 header reads otherItems instead.
			int i = this.classifiedItems.size();

			// In mode 4, levels other than 1 and 3 set neither the name nor the count, so those
			// views keep what they last showed.
			if (adInfo.level == 1) {
				localChildItemViewHolder.classifyName.setText(this.context.getResources().getString(R.string.classify_risk));
				localChildItemViewHolder.classifyName.setTextColor(Color.parseColor("#f04335"));
				// The count is concatenated with an empty string to make text, so 5 classified
				// items show "5".
				localChildItemViewHolder.classifyNum.setText("" + i);
			} else if (adInfo.level == 3) {
				localChildItemViewHolder.classifyName.setText(this.context.getResources().getString(R.string.classify_normal));
				localChildItemViewHolder.classifyName.setTextColor(Color.parseColor("#4d5358"));
				localChildItemViewHolder.classifyNum.setText("" + this.otherItems.size());
			}
		}
		return convertView;
	}
}
