/*
 * Shows ad-carrying apps as list rows, each with an icon, a name, a count line, an uninstall
 * button and a tappable area that opens a details screen. When the mode is 4, entries whose status
 * is not 0 render as classification headers instead, showing the size of the risk list or the
 * normal list. The owner supplies the row list, the two category lists and the mode through the
 * setters, then refreshes the list itself. getView reuses recycled rows through a view holder
 * stored in each row's tag.
 */
package com.baidu.security.foreground.addetrctor;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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
import com.baidu.security.common.AppUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 广告安装app
 */
public class AdAppChildAdapter extends BaseAdapter {
    /**
     * Used for inflation, strings and starting activities, and cast to Activity in the row click
     * handler, so it must be an Activity whenever rows can be tapped.
     */
    private Context context;
    private LayoutInflater inflater;
    //广告应用
    private List<AdInfo> apps = new ArrayList<AdInfo>();
    // 列表模式
    private int mode = 0;
    
    /**
     * Read only for the header counts; each list's size is what the risk and normal headers
     * display.
     */
    private List<AdInfo> riskApps = new ArrayList<AdInfo>();
    private List<AdInfo> normalApps = new ArrayList<AdInfo>();

    public AdAppChildAdapter(Context ctx) {
        context = ctx;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        // Header entries live in the same list, so the count includes them as well as the app
        // rows.
        return apps.size();
    }

    @Override
    public Object getItem(int position) {
        return apps.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ChildViewHolder holder = null;
        // A new row is inflated only when there is nothing to recycle; otherwise the holder cached
        // in the tag avoids repeated view lookups.
        if (convertView == null) {
            holder = new ChildViewHolder();
            convertView = inflater.inflate(R.layout.addetector_child_item, null);
            holder.icon = (ImageView) convertView.findViewById(R.id.app_icon);
            holder.name = (TextView) convertView.findViewById(R.id.app_name);
            holder.size = (TextView) convertView.findViewById(R.id.ad_size);
            holder.deleteButton = (Button) convertView.findViewById(R.id.delete);
            holder.arrow = (ImageView) convertView.findViewById(R.id.ad_child_array);
            holder.classifyLayout = (RelativeLayout) convertView.findViewById(R.id.classify_layout);
            holder.childLayout = (RelativeLayout) convertView.findViewById(R.id.child_item_layout);
            holder.classifyName = (TextView) convertView.findViewById(R.id.classify_name);
            holder.classifyNum = (TextView) convertView.findViewById(R.id.classify_num);
            holder.leftLayout = (RelativeLayout) convertView.findViewById(R.id.child_item__left_layout);
            convertView.setTag(holder);
        } else {
            holder = (ChildViewHolder) convertView.getTag();
        }
        final AdInfo info  = this.apps.get(position); 
        // 分类标题只在模式 4 下显示
        if(info.status == 0 || mode != 4) {
            // Both visibilities are set on every bind because a recycled row may last have shown
            // the other layout.
            holder.classifyLayout.setVisibility(View.GONE);
            holder.childLayout.setVisibility(View.VISIBLE);
            holder.icon.setImageDrawable(info.icon);
            holder.name.setText(info.name);
            // The entry's level fills the format argument of the has_apps string.
            String size = context.getString(R.string.has_apps, info.level);
            holder.size.setText(size);
            // Listeners are replaced on each bind so a recycled row acts on its current entry, not
            // on the one it showed before.
            holder.deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The entry's description is what gets passed to the uninstall helper.
                    AppUtils.uninstallApp(context, info.description);
                }
            });
            
            holder.leftLayout.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.list_item_bg));
            holder.leftLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Builds a fresh AdInfo for the intent from the listed fields only; icon and
                    // status are not among the constructor arguments.
                    AdInfo adInfo = new AdInfo(info.name,
                                                info.keywords,info.appName,info.description,
                                                info.packageId,info.blockedKeywords, info.level, 
                                                info.category, info.version);
                    Intent adAppDetail = new Intent(context, AdDetectorDetailsActivtity.class);  
                    adAppDetail.putExtra("adAppInfo", adInfo);
                    // The transition call that follows relies on the context being an Activity, or
                    // the cast fails.
                    context.startActivity(adAppDetail);
                    ((Activity) context).overridePendingTransition(R.anim.enter_right_anim, R.anim.exit_right_anim);
                }
            });
        } else {
            holder.classifyLayout.setVisibility(View.VISIBLE);
            holder.childLayout.setVisibility(View.GONE);
            // The count comes from the separately supplied risk list, not from counting entries in
            // the row list.
            int riskNum = getRiskApps().size();
            // Status 1 marks the risk header in red and status 3 the normal header in grey.
            if(info.status == 1) {
                holder.classifyName.setText(context.getResources().getString(R.string.classify_risk));
                holder.classifyName.setTextColor(Color.parseColor("#f04335"));
                holder.classifyNum.setText("" + riskNum);
            } else if(info.status == 3) {
                holder.classifyName.setText(context.getResources().getString(R.string.classify_normal));
                holder.classifyName.setTextColor(Color.parseColor("#4d5358"));
                holder.classifyNum.setText("" + getNormalApps().size());
            } 
        }
        return convertView;
    }


    class ChildViewHolder {
        ImageView icon;
        TextView name;
        TextView size;
        Button deleteButton;
        ImageView arrow;
        RelativeLayout classifyLayout;
        RelativeLayout childLayout;
        RelativeLayout leftLayout;
        //分类名称
        TextView classifyName;
        //分类数量
        TextView classifyNum;
    }

    public List<AdInfo> getRiskApps() {
        return riskApps;
    }

    /**
     * Keeps the caller's list reference, so later changes to that list show up in the header count
     * on the next bind.
     */
    public void setRiskApps(List<AdInfo> riskApps) {
        this.riskApps = riskApps;
    }

    public List<AdInfo> getNormalApps() {
        return normalApps;
    }

    public void setNormalApps(List<AdInfo> normalApps) {
        this.normalApps = normalApps;
    }

    /**
     * Only the value 4 changes rendering; the list is not refreshed here.
     */
    public void setMode(int mode) {
        this.mode = mode;
    }

    /**
     * @param apps
     *            the apps to set
     */
    public void setApps(List<AdInfo> apps) {
        // Stores the caller's list reference; the caller must notify the adapter for the change to
        // appear.
        this.apps = apps;
    }

}
