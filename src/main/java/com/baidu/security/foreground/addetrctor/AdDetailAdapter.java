/*
 * Lists an app's ad behaviour items, one row per AdBehaviorItem, showing the name, a risk tag and
 * the description, each hidden when absent. setDetails must be called before the list asks for its
 * count, since getCount reads details directly. Rows are recycled through AdDetailViewHolder tags.
 */
package com.baidu.security.foreground.addetrctor;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.security.R;
import com.baidu.security.background.addetector.AdBehaviorItem;

import java.util.List;

/**
 * 显示应用中广告详情的列表
 * 
 */

public final class AdDetailAdapter extends BaseAdapter {
  private LayoutInflater inflater;
  private List details;
  private Context context;

  public AdDetailAdapter(Context context) {
    super();
    this.context = context;
    inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
  }

  public final void setDetails(List details) {
    this.details = details;
  }

  @Override
  public final int getCount() {
    return details.size();
  }

  @Override
  public final Object getItem(int position) {
    // Returns the position rather than the AdBehaviorItem, so a caller that needs the item must
    // read it from the list passed to setDetails.
    return position;
  }

  @Override
  public final long getItemId(int position) {
    return position;
  }

  @Override
  public final View getView(int position, View convertView, ViewGroup parent) {
    AdDetailViewHolder holder = null;
    if (convertView == null) {
      holder = new AdDetailViewHolder(this);
      // The view is inflated without a parent, so layout attributes on the item's root element are
      // not applied.
      convertView = inflater.inflate(R.layout.ad_detect_detail_item, null);
      holder.nameView = (TextView)convertView.findViewById(R.id.ad_analysis_details_adname);
      holder.descView = (TextView)convertView.findViewById(R.id.ad_analysis_details_ad_des);
      holder.layout = (LinearLayout)convertView.findViewById(R.id.ad_analysis_details_layout);
      holder.divider = (LinearLayout)convertView
          .findViewById(R.id.ad_detector_details_item_line);
      holder.riskView = (TextView)convertView.findViewById(R.id.ad_analysis_details_risk);

      convertView.setTag(holder);
    } else {
      holder = (AdDetailViewHolder)convertView.getTag();
    }

    AdBehaviorItem ad = (AdBehaviorItem)details.get(position);
    // The last row hides its divider. Every row sets the divider explicitly, since a recycled view
    // may have been the last row before.
    if (position == details.size() - 1) {
      holder.divider.setVisibility(View.GONE);
    } else {
      holder.divider.setVisibility(View.VISIBLE);
    }

    // set name
    if (!TextUtils.isEmpty(ad.name)) {
      holder.nameView.setText(ad.name);
      holder.nameView.setSelected(true);
      holder.nameView.setVisibility(View.VISIBLE);
    } else {
      holder.nameView.setVisibility(View.GONE);
    }

    // set risk
    if (ad.risk > 0) {
      // Any risk above zero adds the risk tag in parentheses, while zero or below hides it.
      holder.riskView.setText("(" + context.getResources().getString(R.string.risk_ad) + ")");
      holder.riskView.setVisibility(View.VISIBLE);
    } else {
      holder.riskView.setVisibility(View.GONE);
    }

    // set des
    if (!TextUtils.isEmpty(ad.description)) {
      holder.descView.setText(ad.description);
      holder.descView.setVisibility(View.VISIBLE);
    } else {
      holder.descView.setVisibility(View.GONE);
    }

    return convertView;
  }
}
