/*
 * Feeds a two-section app list from the owning activity's riskApps, safeApps and selectedApps,
 * with a header row leading each section. The kind of each row comes only from the sizes of
 * riskApps and safeApps. App rows read selectedApps at the same position, so that list must also
 * hold a slot for each header. App rows show an icon, the name, a count line, a shield control
 * driven by scanManager and an uninstall button. As an AdListListener, the adapter recounts and
 * redraws when a shield request ends.
 */
package com.baidu.security.foreground.addetrctor;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.baidu.security.R;
import com.baidu.security.background.addetector.AdInfo;

/**
 * Adapter for risk and safe apps
 */
final class AdAppAdapter extends BaseAdapter implements AdListListener {
  /**
   * The list uses these four ids to pick recycled views, so each must stay between 0 and
   * getViewTypeCount() minus 1.
   */
  private static final int TYPE_RISK_HEAD = 0;
  private static final int TYPE_RISK_APP = 3;
  private static final int TYPE_SAFE_HEAD = 1;
  private static final int TYPE_SAFE_APP = 2;

  Context context;
  final AdAppActivity activity;
  private LayoutInflater inflater;

  public AdAppAdapter(AdAppActivity mainActivity, Context activityContext) {
    this.activity = mainActivity;
    // The context supplies strings and launches screens, and AdAppDetailClickListener casts it to
    // Activity, so it must be one.
    this.context = activityContext;
    inflater = (LayoutInflater)this.activity
        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
  }

  @Override
  public final void onAdListChanged() {
    // Counts are recomputed before the redraw so the header rows show the new figures.
    AdAppActivity.updateCounts(activity);
    activity.adapter.notifyDataSetChanged();
  }

  @Override
  public final boolean areAllItemsEnabled() {
    return false;
  }

  @Override
  public final int getCount() {
    return activity.selectedApps.size();
  }

  @Override
  public final Object getItem(final int position) {
    final int type = getItemViewType(position);

    // Header rows have no backing item. App rows return the selectedApps entry at the same
    // position.
    switch (type) {
    case TYPE_RISK_HEAD:
    case TYPE_SAFE_HEAD:
      return null;

    case TYPE_RISK_APP:
    case TYPE_SAFE_APP:
    default:
      return activity.selectedApps.get(position);
    }
  }

  @Override
  public final long getItemId(final int position) {
    return position;
  }

  @Override
  public final int getItemViewType(final int position) {
    // With only one non-empty section, position 0 is that section's header and every later row is
    // one of its apps. With both sections empty, -1 is returned, which is
    // Adapter.IGNORE_ITEM_VIEW_TYPE, so such a row is not recycled.
    if (activity.riskApps.size() == 0 || activity.safeApps.size() == 0) {
      if (activity.riskApps.size() == 0 && activity.safeApps.size() != 0) {
        return position == 0 ? TYPE_SAFE_HEAD : TYPE_SAFE_APP;
      } else if (activity.riskApps.size() != 0 && activity.safeApps.size() == 0) {
        return position == 0 ? TYPE_RISK_HEAD : TYPE_RISK_APP;
      } else {
        // riskApps.size() == 0 && safeApps.size() == 0
        return -1;
      }
    } else {
      // With both sections present the riskApps section comes first. For example, 3 riskApps and 2
      // safeApps give the riskApps header at 0, its apps at 1 to 3, the safeApps header at 4 and
      // its apps at 5 and 6.
      if (position == 0) {
        return TYPE_RISK_HEAD;
      } else if (position <= activity.riskApps.size()) {
        return TYPE_RISK_APP;
      } else if (position == activity.riskApps.size() + 1) {
        return TYPE_SAFE_HEAD;
      } else {
        return TYPE_SAFE_APP;
      }
    }
  }

  @Override
  public final View getView(int position, View convertView, ViewGroup parent) {
    AppViewHolder holder = null;
    int type = getItemViewType(position);
    // A recycled convertView always comes from a row of the same view type, so its tag holds a
    // holder built for that layout. Both header types use list_item_header and fill only appName.
    if (convertView == null) {
      holder = new AppViewHolder(activity);
      if (type == TYPE_RISK_HEAD) {
        convertView = inflater.inflate(R.layout.list_item_header, parent, false);
        holder.appName = (TextView)convertView.findViewById(R.id.title);
        convertView.setTag(holder);
      } else if (type == TYPE_SAFE_HEAD) {
        convertView = inflater.inflate(R.layout.list_item_header, parent, false);
        holder.appName = (TextView)convertView.findViewById(R.id.title);
        convertView.setTag(holder);
      } else {
        convertView = inflater.inflate(R.layout.ad_app_item, parent, false);
        holder.appInfoContainer = (LinearLayout)convertView
            .findViewById(R.id.app_info_container);
        holder.appIcon = (ImageView)convertView.findViewById(R.id.app_icon);
        holder.appName = (TextView)convertView.findViewById(R.id.app_name);
        holder.sizeView = (TextView)convertView.findViewById(R.id.ad_size);
        holder.shieldButton = (ImageView)convertView.findViewById(R.id.shield);
        holder.progressBar = (ProgressBar)convertView.findViewById(R.id.shielding);
        holder.shieldedLabel = (TextView)convertView.findViewById(R.id.already_shielded);
        holder.uninstallButton = (ImageView)convertView.findViewById(R.id.uninstall);
        convertView.setTag(holder);
      }
    } else {
      holder = (AppViewHolder)convertView.getTag();
    }

    if (type == TYPE_RISK_HEAD) {
      holder.appName.setText(Html.fromHtml(
          context.getString(R.string.ad_app_list_head_risk,
          activity.riskCount)));
    } else if (type == TYPE_SAFE_HEAD) {
      holder.appName.setText(context.getString(R.string.ad_app_list_head_safe,
          activity.safeCount));
    } else {
      AdInfo appInfo = (AdInfo)activity.selectedApps.get(position);
      if (appInfo != null) {
        // Listeners are created on every bind, so a recycled row acts on the app it now shows
        // rather than the one it was first built for.
        holder.appInfoContainer.setOnClickListener(new AdAppDetailClickListener(this,
            appInfo));
        if (appInfo.icon != null) {
          holder.appIcon.setImageDrawable(appInfo.icon);
        } else {
          holder.appIcon.setImageResource(R.drawable.ic_file);
        }
        holder.appName.setText(appInfo.packageName);
        // The count line prefers the engine's popup record count. Only when that count is zero or
        // less does it fall back: isRisky apps (uid above zero) show uid, and the rest show risk
        // minus uid, so risk 5 with uid 0 shows 5.
        int records = activity.scanManager.getRecordCount(appInfo);
        if (records > 0) {
          holder.sizeView.setText(context.getString(
              R.string.pop_notification_ad_record, records));
        } else {
          if (AdDetectForegroundManager.isRisky(appInfo)) {
            holder.sizeView.setText(context.getString(
                R.string.ad_app_list_normal_risk, appInfo.uid));
          } else {
            holder.sizeView.setText(context.getString(
                R.string.ad_app_list_normal_safe,
                appInfo.risk - appInfo.uid));
          }
        }

        // Shielding is offered only when isRooted is true and sdcardFlag is false. Each branch
        // sets all three shield views because a recycled row keeps whatever visibility it had
        // before.
        if (activity.isRooted && !activity.sdcardFlag) {
          // isShielded is true while a request is in flight, so the progress bar shows. Otherwise
          // isAlreadyShielded asks the engine whether the package is already blocked, which shows
          // the label instead of the button.
          if (activity.scanManager.isShielded(appInfo)) {
            holder.progressBar.setVisibility(View.VISIBLE);
            holder.shieldButton.setVisibility(View.GONE);
            holder.shieldedLabel.setVisibility(View.GONE);
          } else {
            holder.progressBar.setVisibility(View.GONE);
            if (activity.scanManager.isAlreadyShielded(appInfo)) {
              holder.shieldButton.setVisibility(View.GONE);
              holder.shieldedLabel.setVisibility(View.VISIBLE);
            } else {
              holder.shieldButton.setVisibility(View.VISIBLE);
              holder.shieldedLabel.setVisibility(View.GONE);
              holder.shieldButton.setEnabled(true);
              holder.shieldButton.setClickable(true);
              holder.shieldButton.setOnClickListener(new ShieldClickListener(this,
                  holder, appInfo));
            }
          }
        } else {
          holder.shieldButton.setVisibility(View.VISIBLE);
          holder.shieldedLabel.setVisibility(View.GONE);
          holder.progressBar.setVisibility(View.GONE);
          holder.shieldButton.setEnabled(false);
          holder.shieldButton.setClickable(false);
        }
        holder.uninstallButton.setOnClickListener(new UninstallClickListener(this, appInfo));
      }
    }
    return convertView;
  }

  @Override
  public final int getViewTypeCount() {
    // risk_head, risk_item, safe_head, safe_item
    return 4;
  }

  @Override
  public final boolean isEnabled(final int position) {
    return true;
  }
}
