/*
 * Shows ad-block summary rows, each with a label, a count and an arrow, from a list of
 * AdBlockItem. Every row except the last translates its keyword into a display name through
 * AdUpdater, while the last row shows its keyword as-is. The count shown is the item's matchType,
 * and the arrow appears only when that value is positive. Rows are recycled through a holder kept
 * in the view tag.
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
import com.baidu.security.background.addetector.AdBlockItem;
import com.baidu.security.background.addetector.AdUpdater;

import java.util.ArrayList;
import java.util.List;

/**
 * 广告插件概要adapter
 */
public class AdSummaryAdapter extends BaseAdapter {
    private Context context;
    private List<AdBlockItem> items = new ArrayList<AdBlockItem>();
    private LayoutInflater inflater;

    public AdSummaryAdapter(Context ctx) {
        context = ctx;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Keeps the caller's list reference; the caller refreshes the list after setting it.
     */
    public void setItems(List<AdBlockItem> items) {
        this.items = items;
    }

    @Override
    public int getCount() {
        return this.items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SummaryViewHolder holder = null;
        if (convertView == null) {
            holder = new SummaryViewHolder();
            // A row is inflated only when none is available to recycle, and its views are cached
            // in the holder.
            convertView = inflater.inflate(R.layout.addetector_item, null);
            holder.summaryText = (TextView) convertView.findViewById(R.id.behavior_text);
            holder.countText = (TextView) convertView.findViewById(R.id.behavior_app_num);
            holder.arrow = (ImageView) convertView.findViewById(R.id.behavior_array);
            convertView.setTag(holder);
        } else {
            holder = (SummaryViewHolder) convertView.getTag();
        }
        try {
            
          AdBlockItem item = items.get(position);
          // The final position is treated as special: its keyword is displayed directly instead of
          // being looked up; with three items, positions 0 and 1 are translated and position 2 is
          // not.
          if(position != (items.size() -1)) {
              String summaryText = AdUpdater.getAdItemName(item.keyword, context);
              holder.summaryText.setText(summaryText);
          } else {
              holder.summaryText.setText(item.keyword);
          }
          // matchType doubles as the displayed number; a value of 0 shows "0".
          holder.countText.setText(item.matchType + "");
          // The count stays visible in both cases; only the arrow hides, and INVISIBLE keeps its
          // space so the layout does not shift.
          if(item.matchType > 0) {
              holder.countText.setVisibility(View.VISIBLE);
              holder.arrow.setVisibility(View.VISIBLE);
          } else {
              holder.countText.setVisibility(View.VISIBLE);
              holder.arrow.setVisibility(View.INVISIBLE);
          }
           
        }catch(Exception e) {
            // On any failure the row is still returned, possibly still showing a recycled row's
            // earlier text.
            e.printStackTrace();
        }
        
        return convertView;
    }

    class SummaryViewHolder {
        TextView summaryText;
        TextView countText;
        ImageView arrow;
                
    }

}
