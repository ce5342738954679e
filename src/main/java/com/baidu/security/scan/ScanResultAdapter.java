/*
 * Feeds a list of non-clickable summary rows. Each row shows one label from a string array that
 * setResultMode picks. setResultMode must run before the list asks for rows, because getCount is 0
 * while resultLabels is null. The count setters take effect only when rows are next bound. Rows 4
 * to 7 append the virus, trojan, ad and privacy counts followed by a unit string, except row 4 in
 * mode 2, which shows only its label.
 */
package com.baidu.security.scan;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.security.R;

public final class ScanResultAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	private String[] resultLabels;
	private int virusCount = 0;
	private int trojanCount = 0;
	private int adCount = 0;
	private int privacyCount = 0;
	private int resultMode = 0;

	public ScanResultAdapter(Context context) {
		this.context = context;
		this.inflater = ((LayoutInflater) context
				.getSystemService("layout_inflater"));
	}

	public final void setAdCount(int paramInt) {
		adCount = paramInt;
	}

	public final void setPrivacyCount(int paramInt) {
		privacyCount = paramInt;
	}

	public final void setTrojanCount(int paramInt) {
		trojanCount = paramInt;
	}

	public final void setVirusCount(int paramInt) {
		virusCount = paramInt;
	}

	/**
	 * Modes 0 to 3 each pick their own array. Any other value still stores the mode but keeps the
	 * previous labels, or none.
	 */
	public final void setResultMode(int paramInt) {
		resultMode = paramInt;
		if (paramInt == 0)
			resultLabels = context.getResources().getStringArray(
					R.array.scan_result_array);
		else if (paramInt == 1)
			resultLabels = context.getResources().getStringArray(
					R.array.scan_result_array_all);
		else if (paramInt == 2)
			resultLabels = context.getResources().getStringArray(
					R.array.scan_result_array_bill);
		else if (paramInt == 3)
			resultLabels = context.getResources().getStringArray(
					R.array.scan_result_array_part_bill);
	}

	@Override
	public final int getCount() {
		if (resultLabels == null)
			return 0;
		return resultLabels.length;
	}

	@Override
	public final Object getItem(int paramInt) {
		return null;
	}

	@Override
	public final long getItemId(int paramInt) {
		return 0L;
	}

	@Override
	public final View getView(int paramInt, View paramView,
			ViewGroup paramViewGroup) {
		ViewHolder localViewHolder;
		// The holder kept in the tag saves repeated findViewById calls when a row is recycled.
		if (paramView == null) {
			localViewHolder = new ViewHolder(this);
			paramView = this.inflater.inflate(
					R.layout.scan_result_security_item, null);
			localViewHolder.titleView = ((TextView) paramView
					.findViewById(R.id.scan_security_text));
			localViewHolder.iconView = ((ImageView) paramView
					.findViewById(R.id.scan_security_image));
			paramView.setTag(localViewHolder);
		} else {
			localViewHolder = (ViewHolder) paramView.getTag();
		}
		paramView.setVisibility(View.VISIBLE);
		// Positions 0 to 3 show the label alone. For example, row 4 with virusCount 2 shows its
		// label, then "2", then the danwei string.
		switch (paramInt) {
		case 0:
		case 1:
		case 2:
		case 3:
			localViewHolder.titleView.setText(this.resultLabels[paramInt]);
			break;
		case 4:
			if (resultMode == 2) {
				localViewHolder.titleView.setText(this.resultLabels[paramInt]);
			} else {
				localViewHolder.titleView.setText(this.resultLabels[paramInt]
						+ this.virusCount
						+ context.getResources().getString(R.string.danwei));
			}
			break;
		case 5:
			localViewHolder.titleView.setText(this.resultLabels[paramInt]
					+ this.trojanCount
					+ context.getResources().getString(R.string.danwei));
			break;
		case 6:
			localViewHolder.titleView.setText(this.resultLabels[paramInt]
					+ this.adCount
					+ context.getResources().getString(R.string.danwei));
			break;
		case 7:
			localViewHolder.titleView.setText(this.resultLabels[paramInt]
					+ this.privacyCount
					+ context.getResources().getString(R.string.danwei));
			break;
		default:
			break;
		}
		return paramView;
	}

	@Override
	public final boolean isEnabled(int paramInt) {
		return false;
	}
}
