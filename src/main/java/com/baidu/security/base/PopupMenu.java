/*
 * Shows a list of strings in a focusable PopupWindow dropped below an anchor view, in one of two
 * modes: mode 1 draws menu rows and mode 2 draws tab rows with an image marking the selected
 * position. The constructor inflates the content, sizes the window by screen width and finds the
 * list. Then setItems or setItemsWithSelection fills the list, and showAt opens the window.
 * setSelectedPosition relies on the adapter that only setItemsWithSelection stores. Menu and back
 * keys on the content dismiss the window.
 */
package com.baidu.security.base;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.baidu.security.R;

import java.util.List;

public class PopupMenu implements View.OnKeyListener
{

	private PopupWindow popupWindow;

	private ListView listView;

	private View contentView;

	private LayoutInflater inflater;

	private Activity activity;

	private List<String> items;

	/**
	 * 1 selects menu rows and a width-based drop offset; any other value uses tab_item rows and a
	 * zero offset, while the selection image is set only for 2.
	 */
	private int mode = 1; // menu: 1 tab: 2

	private int screenWidth;

	public PopupMenu(Activity activity, int mode)
	{
		this.activity = activity;
		this.mode = mode;
		// 获取屏幕宽度
		screenWidth = getScreenWidth(activity);

		inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		contentView = inflater.inflate(R.layout.menu, null);
		contentView.setFocusableInTouchMode(true);
		contentView.setOnKeyListener(this);
		// Window width comes from three screen-width bands, for example a 480-pixel screen gives a
		// 220-pixel window. The last test always holds when reached, so popupWindow is always
		// assigned.
		if (screenWidth <= 320)
		{
			popupWindow = new PopupWindow(contentView, 130,
					ViewGroup.LayoutParams.WRAP_CONTENT, true);
		}
		else if (screenWidth < 720)
		{
			popupWindow = new PopupWindow(contentView, 220,
					ViewGroup.LayoutParams.WRAP_CONTENT, true);
		}
		else if (screenWidth >= 720)
		{
			popupWindow = new PopupWindow(contentView, 350,
					ViewGroup.LayoutParams.WRAP_CONTENT, true);
		}
		popupWindow.setAnimationStyle(R.style.mypopwindow_anim_style);

		listView = (ListView) contentView.findViewById(R.id.title_menu_list);
		listView.setDivider(null);

		// A non-null background lets the PopupWindow react to touches outside it.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());

	}

	private int getScreenWidth(Activity activity)
	{
		@SuppressWarnings("deprecation")
		int screenWidth = activity.getWindowManager().getDefaultDisplay()
				.getWidth();
		return screenWidth;
	}

	public void showAt(View v)
	{
		try
		{
			// Makes showAt a toggle, so calling it while the window is open only closes it.
			if (dismissIfShowing())
			{
				return;
			}
			if (popupWindow != null && popupWindow.isShowing())
			{
				popupWindow.dismiss();
			}
			else if (mode == 1)
			{
				// The vertical gap below the anchor follows the same bands as the width: 3, 4 or 7
				// pixels.
				if (screenWidth <= 320)
				{
					popupWindow.showAsDropDown(v, 0, 3);
				}
				else if (screenWidth < 720)
				{
					popupWindow.showAsDropDown(v, 0, 4);
				}
				else if (screenWidth >= 720)
				{
					popupWindow.showAsDropDown(v, 0, 7);
				}
			}
			else
			{
				popupWindow.showAsDropDown(v, 0, 0);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	public boolean dismissIfShowing()
	{
		if (popupWindow != null && popupWindow.isShowing())
		{
			popupWindow.dismiss();
			return true;
		}
		return false;
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event)
	{
		if ((keyCode == KeyEvent.KEYCODE_MENU || keyCode == KeyEvent.KEYCODE_BACK)
				&& popupWindow != null)
		{
			dismissIfShowing();
		}
		// Returns false even after dismissing, so the key event still reaches other handlers.
		return false;
	}

	public void setItems(List<String> items,
			AdapterView.OnItemClickListener onItemClickListener)
	{
		this.items = items;
		listView.setAdapter(new MenuAdapter(this.items));
		listView.setOnItemClickListener(onItemClickListener);
	}

	/**
	 * Read by the adapter in mode 2 to pick the selected tab image.
	 */
	int selectedPosition = 0;

	private MenuAdapter adapter;

	public void setItemsWithSelection(List<String> items,
			AdapterView.OnItemClickListener onItemClickListener, int i)
	{
		this.selectedPosition = i;
		this.items = items;
		adapter = new MenuAdapter(this.items);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(onItemClickListener);
	}

	public void setSelectedPosition(int position)
	{
		this.selectedPosition = position;
		// Throws if setItemsWithSelection was never called, because adapter is null until then.
		adapter.notifyDataSetChanged();
	}

	private class MenuAdapter extends BaseAdapter
	{

		List<String> items;

		public MenuAdapter(List<String> items)
		{
			this.items = items;
		}

		@Override
		public int getCount()
		{
			return items.size();
		}

		@Override
		public Object getItem(int position)
		{
			// Click listeners get only the position and id, and getItemId returns the position.
			return null;
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			String item = items.get(position);
			if (convertView == null)
			{
				if (mode == 1)
				{
					convertView = LayoutInflater.from(activity).inflate(
							R.layout.menu_item, null);
					LinearLayout iv = (LinearLayout) convertView
							.findViewById(R.id.item_line);
					// The line's visibility is set only when a row view is first inflated; a
					// reused row keeps the visibility it had.
					if (position == 0)
					{
						iv.setVisibility(View.VISIBLE);
					}
					else
					{
						iv.setVisibility(View.GONE);
					}
				}
				else
				{
					convertView = LayoutInflater.from(activity).inflate(
							R.layout.tab_item, null);
				}
			}

			// Text and the tab image are reset on every call, so reused rows show the current item
			// and selection.
			TextView tv = (TextView) convertView.findViewById(R.id.item_text);
			tv.setText(item);
			if (mode == 2)
			{
				ImageView iv = (ImageView) convertView
						.findViewById(R.id.item_img);

				if (position == selectedPosition)
				{
					iv.setImageResource(R.drawable.tab_selected);
				}
				else
				{
					iv.setImageResource(R.drawable.tab_unselected);
				}
			}
			return convertView;
		}
	}

}
