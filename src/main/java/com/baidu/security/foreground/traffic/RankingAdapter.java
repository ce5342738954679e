/*
 * Supplies the rows of a ranking list of AppTrafficInfo items. Each row shows an icon, a label,
 * the formatted traffic, a system-app marker and a flagged marker. Row views are inflated once and
 * then reused, so both markers have their visibility set explicitly on every call.
 */
package com.baidu.security.foreground.traffic;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.security.R;
import com.baidu.security.common.CommonUtils;
import com.baidu.security.traffic.AppTrafficInfo;

import java.util.List;

final class RankingAdapter extends BaseAdapter {
    final TrafficRankingActivity activity;
    /**
     * The list given to the constructor is kept as is; getCount and getView read it directly.
     */
    private List items;

    public RankingAdapter(TrafficRankingActivity paramTrafficRankingActivity,
                          List paramList) {
        this.activity = paramTrafficRankingActivity;
        this.items = paramList;
    }

    public final int getCount() {
        return this.items.size();
    }

    public final Object getItem(int paramInt) {
        // Always null, so row data reaches the screen only through getView.
        return null;
    }

    public final long getItemId(int paramInt) {
        // The position doubles as the ID, so IDs shift when an earlier item is removed.
        return paramInt;
    }

    public final View getView(int paramInt, View paramView,
            ViewGroup paramViewGroup) {
        // Inflates only when no recycled row is given; otherwise the old row is filled again.
        if (paramView == null)
            paramView = this.activity.inflater.inflate(
                    R.layout.traffic_ranking_layout_item, null);
        AppTrafficInfo localAppTrafficInfo = (AppTrafficInfo) this.items.get(paramInt);
        ImageView localImageView = (ImageView) paramView
                .findViewById(R.id.traffic_ranking_item_icon);
        // Icon and label are set only when present; otherwise the view keeps what it last showed.
        if (localAppTrafficInfo.icon != null)
            localImageView.setImageDrawable(localAppTrafficInfo.icon);
        TextView localTextView1 = (TextView) paramView
                .findViewById(R.id.traffic_ranking_item_name);
        if (localAppTrafficInfo.label != null)
            localTextView1.setText(localAppTrafficInfo.label);
        TextView localTextView2 = (TextView) paramView
                .findViewById(R.id.traffic_ranking_item_traffic);
        localTextView2.setText(CommonUtils.formatTraffic(
                this.activity, localAppTrafficInfo.size));
        TextView localTextView3 = (TextView) paramView
                .findViewById(R.id.traffic_ranking_system);
        ApplicationInfo localApplicationInfo;
        // Flags 0 asks for no extra data. A package that is not installed throws
        // NameNotFoundException, which is printed and treated as not a system app.
        try {
            localApplicationInfo = this.activity.getPackageManager()
                    .getApplicationInfo(localAppTrafficInfo.packageName, 0);
        } catch (PackageManager.NameNotFoundException localNameNotFoundException) {
            localNameNotFoundException.printStackTrace();
            localApplicationInfo = null;
        }
        // Mark system apps
        if ((localApplicationInfo != null)
                && ((0x1 & localApplicationInfo.flags) != 0))
            localTextView3.setVisibility(View.VISIBLE);
        else
            localTextView3.setVisibility(View.GONE);
        TextView localTextView4 = (TextView) paramView
                .findViewById(R.id.traffic_ranking_exception_stamp);
        // flagged is the same field RankingComparator uses to move items up the list.
        if (localAppTrafficInfo.flagged)
            localTextView4.setVisibility(View.VISIBLE);
        else
            localTextView4.setVisibility(View.GONE);
        return paramView;
    }
}
