/*
 * Drop-down popup list used by title bars, in menu mode (1) or tab mode (2). The constructor
 * builds a focusable PopupWindow whose width follows the screen width. setItems or
 * setItemsWithSelection then attach a MenuItemAdapter and a click listener, and showPopup toggles
 * the popup below an anchor view. The content view's key listener closes it on Menu or Back.
 */
package com.baidu.security.base;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.baidu.security.R;

import java.util.List;

public final class TitlePopupMenu implements View.OnKeyListener{
  private PopupWindow popupWindow;
  private View contentView;
  Activity activity;
  private ListView listView;
  /**
   * Assigned only by setItemsWithSelection; setItems builds its adapter without storing it here,
   * so setSelectedIndex needs setItemsWithSelection to have run.
   */
  MenuItemAdapter adapter;
  int mode = 1;//1=menu, 2=tab
  private List items;
  /**
   * Row index drawn as selected in tab mode; read by MenuItemAdapter.
   */
  int selectedIndex = 0;
  private LayoutInflater inflater;
  private int screenWidth;
  /**
   * title menu constructor.
   *
   * @param aActivity
   *          activity
   * @param md
   *          1 for menu, 2 for tab
   */
  public TitlePopupMenu(final Activity aActivity, final int md) {

    this.activity = aActivity;
    mode = md;
    // Width in pixels; it sets both the popup width and the menu-mode drop offset.
    screenWidth = aActivity.getWindowManager().getDefaultDisplay().getWidth();
    inflater = (LayoutInflater) aActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    contentView = inflater.inflate(R.layout.menu, null);
    contentView.setFocusableInTouchMode(true);
    contentView.setOnKeyListener(this);

    // Width buckets: for example, a 480-pixel screen gets a 220-pixel popup and, in menu mode, a
    // 4-pixel drop offset.
    if (screenWidth <= 320) {
      popupWindow = new PopupWindow(contentView, 130, LayoutParams.WRAP_CONTENT, true);
    } else if (screenWidth < 720) {
      popupWindow = new PopupWindow(contentView, 220, LayoutParams.WRAP_CONTENT, true);
    } else if (screenWidth >= 720) {
      popupWindow = new PopupWindow(contentView, 350, LayoutParams.WRAP_CONTENT, true);
    }

    popupWindow.setAnimationStyle(R.style.mypopwindow_anim_style);
    listView = (ListView) contentView.findViewById(R.id.title_menu_list);
    listView.setDivider(null);
    popupWindow.setBackgroundDrawable(new BitmapDrawable());
  }
  public final void setSelectedIndex(final int index) {
    selectedIndex = index;
    adapter.notifyDataSetChanged();
  }
  public final void showPopup(final View parent) {
    try {
      // Hides the popup first if it is visible, so a call while it is shown only closes it, acting
      // as a toggle.
      boolean existed = hidePopup();
      if (existed == false) {
        if (popupWindow != null && popupWindow.isShowing()) {
          popupWindow.dismiss();
        } else if (mode == 1) {
          if (screenWidth <= 320) {
            popupWindow.showAsDropDown(parent, 0, 3);
          } else if (screenWidth < 720) {
            popupWindow.showAsDropDown(parent, 0, 4);
          } else if (screenWidth >= 720) {
            popupWindow.showAsDropDown(parent, 0, 7);
          }
        } else {
          popupWindow.showAsDropDown(parent, 0, 0);
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
  public final void setItems(final List val, final AdapterView.OnItemClickListener clickListener) {
    this.items = val;
    listView.setAdapter(new MenuItemAdapter(this, this.items));
    listView.setOnItemClickListener(clickListener);
  }
  public final void setItemsWithSelection(final List val, final AdapterView.OnItemClickListener listener,
                                        final int idx) {
    // Set before the adapter is built so the first drawing already marks the selected tab.
    selectedIndex = idx;
    this.items = val;
    adapter = new MenuItemAdapter(this, this.items);
    listView.setAdapter(adapter);
    listView.setOnItemClickListener(listener);
  }
  public final boolean hidePopup() {
    boolean visible = false;
    if (popupWindow != null) {
      if (popupWindow.isShowing() == true) {
        visible = true;
        popupWindow.dismiss();
      }
    }
    return visible;
  }

  @Override
  public final boolean onKey(final View view, final int keyCode, final KeyEvent event) {
    switch (keyCode) {
      case KeyEvent.KEYCODE_MENU:
      case KeyEvent.KEYCODE_BACK:
        // Returning false lets the key event continue to other handlers after the popup closes.
        if (popupWindow != null) {
          hidePopup();
          return false;
        }

    }
    return false;
  }
}
