/*
 * List adapter for a TitlePopupMenu that renders each item string as a menu row or a tab row,
 * depending on the menu's mode. In tab mode (2), each row shows a selected or unselected image by
 * comparing its position with the menu's selectedIndex.
 */
package com.baidu.security.base;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.security.R;

import java.util.List;

/**
 * menu item adapter for title
 *
 */
final class MenuItemAdapter extends BaseAdapter {

  final TitlePopupMenu menu;
  /**
   * Raw list; each element is cast to String in getView, so non-string items throw
   * ClassCastException.
   */
  List items;

  public MenuItemAdapter(final TitlePopupMenu popupMenu, final List itms) {
    super();
    this.menu = popupMenu;
    items = itms;
  }

  @Override
  public int getCount() {
    return items.size();
  }

  @Override
  public Object getItem(final int position) {
    // not used here
    return null;
  }

  @Override
  public long getItemId(final int position) {
    return position;
  }

  @Override
  public View getView(final int position, final View convertView, final ViewGroup parent) {
    View view = convertView;
    String itemName = (String) items.get(position);
    // Layout and divider-line visibility are set only when inflating, so a recycled view keeps the
    // state it got for the position it was first built for.
    if (view == null) {
      if (menu.mode == 1) {

        view = LayoutInflater.from(menu.activity).inflate(R.layout.menu_item, null);
        LinearLayout items_line = (LinearLayout) view.findViewById(R.id.item_line);
        // Only the first row shows the item_line view.
        if (position == 0) {
          items_line.setVisibility(View.VISIBLE);
        } else {
          items_line.setVisibility(View.GONE);
        }
      } else {
        view = LayoutInflater.from(menu.activity).inflate(R.layout.tab_item, null);
      }
    }
    TextView textView = (TextView) view.findViewById(R.id.item_text);
    textView.setText(itemName);
    // Set on every call, so a recycled row reflects the current selection after
    // notifyDataSetChanged.
    if(menu.mode == 2) {
      ImageView itemSelected = (ImageView) view.findViewById(R.id.item_img);
      if(position == menu.selectedIndex) {
        itemSelected.setImageResource(R.drawable.tab_selected);
      } else {
        itemSelected.setImageResource(R.drawable.tab_unselected);
      }
    }

    return view;
  }
}
