/*
 * Binds a list of InstalledPlugin items to rows that show a name, an icon, a system-app label, an
 * exception stamp and two toggles, one for Wi-Fi and one for mobile. The Wi-Fi toggle shows
 * isSelected and the mobile toggle shows isIgnored, and grey marks a set flag. A click on a
 * toggle's layout flips that flag for every item whose state equals the clicked item's state, sets
 * hasAppliedRules and redraws the list. In grayed mode both toggles are drawn faded and take no
 * clicks. setItems must run before the list asks for a count, because getCount reads items
 * directly.
 */
package com.baidu.security.foreground.netmanage;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.security.R;
import com.baidu.security.background.plugin.InstalledPlugin;
import com.baidu.security.common.CommonMethods;
import com.baidu.security.traffic.exception.ExceptionTrafficManager;

import java.util.ArrayList;

public class NetManageAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    /**
     * getItems returns this same list, and clicks change its elements in place, so a caller
     * holding the list sees the new flags.
     */
    private ArrayList<InstalledPlugin> items;
    
    /**
     * Read only inside getView, so a change shows only after the rows are bound again.
     */
    private boolean grayed = false;
    /**
     * Becomes true on any toggle click. Nothing in this class sets it back to false; only
     * setHasAppliedRules can.
     */
    private boolean hasAppliedRules = false;
    
    public NetManageAdapter(Context context) {
        super();
        this.context = context;
        inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
    
    public ArrayList<InstalledPlugin> getItems() {
        return items;
    }
    
    public void setItems(ArrayList<InstalledPlugin> items) {
        this.items = items;
    }
    
    public boolean isHasAppliedRules() {
        return hasAppliedRules;
    }
    
    public void setHasAppliedRules(boolean hasAppliedRules) {
        this.hasAppliedRules = hasAppliedRules;
    }
    
    public int getCount() {
        return items.size();
    }
    
    public Object getItem(int position) {
        return items.get(position);
    }
    
    public long getItemId(int position) {
        // The position doubles as the id, so ids follow list order, not items.
        return position;
    }
    
    /**
     * 初始化convertView以及需要的控件
     */
    public View getView(final int position, View convertView, ViewGroup parent) {
        NetManageViewHolder holder = null;
        // A row is inflated once. A recycled row reuses the holder kept in its tag, so the views
        // are not looked up again.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.net_manage_item, parent, false);

            holder = new NetManageViewHolder();
            holder.wifiCheck = (TextView)convertView.findViewById(R.id.itemcheck_wifi);
            holder.mobileCheck = (TextView)convertView.findViewById(R.id.itemcheck_3g);
            holder.nameView = (TextView)convertView.findViewById(R.id.app_name);
            holder.iconView = (ImageView)convertView.findViewById(R.id.app_icon);
            holder.mobileLayout = (LinearLayout)convertView.findViewById(R.id.itemcheck_3g_layout);
            holder.wifiLayout = (LinearLayout)convertView.findViewById(R.id.itemcheck_waln_layout);
            holder.systemLabel = (TextView)convertView.findViewById(R.id.net_manage_system);
            holder.exceptionStamp = (TextView)convertView.findViewById(R.id.net_manage_exception_stamp);
            convertView.setTag(holder);
        } else {
            holder = (NetManageViewHolder)convertView.getTag();
        }

        final InstalledPlugin item;
        item = items.get(position);
        holder.nameView.setText(item.getSignature());
        PackageManager pm = context.getPackageManager();
       
        // The item's name is used as the package name for the lookup.
        PackageInfo packageinfo = CommonMethods.getPackageInfo(context,item.getName());
        Drawable d;
        // If loading throws, the exception is only logged and the icon view keeps whatever
        // background it already had.
        try {
            d = packageinfo.applicationInfo.loadIcon(pm);
            if (packageinfo != null && d != null) {
                holder.iconView.setBackgroundDrawable(d);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        final TextView wifiCheckButton = holder.wifiCheck;
        final TextView mob3gCheckButton = holder.mobileCheck;
        // Each toggle carries its bound item as its tag, and this is replaced on every bind of a
        // recycled row.
        wifiCheckButton.setTag(item);
        mob3gCheckButton.setTag(item);
        
        ApplicationInfo appInfo = null;// 根据包名 获取应用包信息
        // A missing package is only logged. appInfo stays null and the system label is hidden
        // below.
        try {
            appInfo = context.getPackageManager().getApplicationInfo(item.getName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        
        if (appInfo != null && ((appInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0)) {
            holder.systemLabel.setVisibility(View.VISIBLE);
        } else {
            holder.systemLabel.setVisibility(View.GONE);
        }

        // The exception stamp follows isEnabled, not isIgnored.
        if (item.isEnabled()) {
            holder.exceptionStamp.setVisibility(View.VISIBLE);
        } else {
            holder.exceptionStamp.setVisibility(View.GONE);
        }
        
        // Grayed rows draw both toggles green at alpha 102, about 40% of 255, whatever the item
        // flags are. Clearing the listeners stops a recycled row from keeping the clicks of an
        // earlier bind.
        if (grayed) {

            wifiCheckButton.setBackgroundResource(R.drawable.allow_net_green_bg);

            mob3gCheckButton.setBackgroundResource(R.drawable.allow_net_green_bg);
            
            wifiCheckButton.getBackground().setAlpha(102);
            mob3gCheckButton.getBackground().setAlpha(102);
            holder.mobileLayout.setOnClickListener(null);
            holder.wifiLayout.setOnClickListener(null);
        }
        else {

            // Note the opposite senses: a selected item shows a grey Wi-Fi toggle, and an ignored
            // item shows a grey mobile toggle.
            if (item.isSelected()) {

                wifiCheckButton.setBackgroundResource(R.drawable.allow_net_grey_bg);
            }
            else{
                wifiCheckButton.setBackgroundResource(R.drawable.allow_net_green_bg);
            }
            if (!item.isIgnored()) {

                mob3gCheckButton.setBackgroundResource(R.drawable.allow_net_green_bg);
            }
            else{
                mob3gCheckButton.setBackgroundResource(R.drawable.allow_net_grey_bg);
            }
            // Set explicitly to full opacity, in contrast to the 102 used in grayed mode.
            wifiCheckButton.getBackground().setAlpha(255);
            mob3gCheckButton.getBackground().setAlpha(255);
            
            holder.mobileLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    
                    setHasAppliedRules(true);
                    // The new value comes from the clicked item alone, so every item with the same
                    // state ends up equal. For example, if the clicked item has ignored false and
                    // a peer has true, both become true.
                    boolean isDisenable = item.isIgnored();
                    
                    for (InstalledPlugin plugin : items) {
                        
                        // 根据点击的位置 找到  点击的包 以及与之 同类的包
                        if (plugin.getState() == getItems().get(position).getState()) {

                            plugin.setIgnored(!isDisenable);

                            // A notification goes out only when items become ignored, with false
                            // as the last argument. Turning ignored off sends nothing.
                            if (!isDisenable) {
                                ExceptionTrafficManager.getInstance(context).notifyExceptionChanged(
                                        plugin.getState(), plugin.getName(), false);
                            }
                        }
                    }

                    // Redraws every row, since items other than the clicked one may have changed.
                    notifyDataSetChanged();
                }
                
            });
            
            holder.wifiLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    setHasAppliedRules(true);
                    // Works like the mobile toggle, but on the selected flag and with no
                    // notification to ExceptionTrafficManager.
                    boolean isDisenable = item.isSelected();
                    
                    for (InstalledPlugin plugin : items) {
                        // 根据点击的位置 找到  点击的包 以及与之 同类的包
                        if (plugin.getState() == getItems().get(position).getState()) {

                            // 点击 时候 反过来 
                            plugin.setSelected(!isDisenable);
                        }
                    }

                    notifyDataSetChanged();
                }
            });
        }
        return convertView;
    }

    /**
     * Does not redraw on its own; call notifyDataSetChanged to apply the change to rows already
     * shown.
     */
    public void setGrayed(boolean grayed) {
        this.grayed = grayed;
    }
    
    public boolean isGrayed() {
        return grayed;
    }

    /**
     * Caches one row's child views so getView can rebind a recycled row without looking them up
     * again.
     */
    private static class NetManageViewHolder {
        private TextView wifiCheck;
        private TextView mobileCheck;
        private TextView nameView;
        private ImageView iconView;

        private LinearLayout mobileLayout;
        private LinearLayout wifiLayout;
        private TextView systemLabel;
        private TextView exceptionStamp;
    }
    
    
    /**
     * Created with no Looper argument, so it binds to the Looper of the thread that builds the
     * adapter, and that thread must have one. Each message ends in the default branch and returns.
     */
    Handler handler = new Handler() {

        // 处理接收到的消息
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            
            switch (msg.what) {
                default:
                    return;
            }
        }
    };
}
