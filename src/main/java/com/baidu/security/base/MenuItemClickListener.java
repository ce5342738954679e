package com.baidu.security.base;

import android.view.View;
import android.widget.AdapterView;

/**
 * Handles a tap on a tab-popup row. It records the position in both the popup and the title
 * config, redraws the title with that tab's text, closes the popup and calls onTabChanged.
 */
final class MenuItemClickListener implements AdapterView.OnItemClickListener {
  final TitleBaseActivity activity;
  MenuItemClickListener(final TitleBaseActivity aActivity) {
    this.activity = aActivity;
  }
  @Override
  public final void onItemClick(final AdapterView<?> parent, final View view,
                                final int position, final long id) {
    activity.tabPopup.setSelectedIndex(position);
    activity.titleConfig.selectedTab = position;//update the selected index
    activity.refreshTitleViews();
    activity.tabPopup.hidePopup();
    activity.refreshTitleViews();
    TitleBaseActivity.onTabChanged();
  }
}
