package com.baidu.security.base;

import android.view.View;
import android.widget.AdapterView;

/**
 * Handles a tap on a right-menu popup row: closes the menu popup and forwards the click, with its
 * position, to the activity's onTabItemClick.
 */
final class TabItemClickListener implements AdapterView.OnItemClickListener {
  final TitleBaseActivity activity;
  TabItemClickListener(final TitleBaseActivity aActivity) {
    this.activity = aActivity;
  }
  @Override
  public final void onItemClick(final AdapterView<?> parent, final View view,
                                final int position, final long id) {
    activity.menuPopup.hidePopup();
    activity.onTabItemClick(parent, view, position, id);
  }
}
