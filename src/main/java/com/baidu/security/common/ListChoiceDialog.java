/*
 * A modal dialog that shows a titled list of strings and reports which row the user picks. The
 * constructor only stores its arguments, and onCreate builds the views from them when the dialog
 * is first shown. The inner adapter reads the same items, showRadio and selectedIndex fields.
 * Tapping a row or its radio button passes the row index to the caller's listener and then
 * dismisses the dialog.
 */
package com.baidu.security.common;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.baidu.security.R;

public class ListChoiceDialog extends AlertDialog {

	private Context context;
	private int titleResId;
	private String[] items;
	private DialogInterface.OnClickListener itemClickListener;
	private ListView listView;
	private ItemAdapter adapter;
	private boolean showRadio;
	private int selectedIndex;

	public ListChoiceDialog(Context context, int titleResId, String[] items,
			DialogInterface.OnClickListener itemClickListener, boolean showRadio,
			int selectedIndex) {
		// The dialog uses the custom style R.style.BaiduProgressDialog instead of the default
		// dialog theme.
		super(context, R.style.BaiduProgressDialog);
		this.context = context;
		this.titleResId = titleResId;
		this.items = items;
		this.itemClickListener = itemClickListener;
		this.showRadio = showRadio;
		this.selectedIndex = selectedIndex;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before any content is added, so this call comes ahead
		// of super.onCreate and setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);

		setContentView(R.layout.list_dailog);

		TextView title = (TextView) findViewById(R.id.list_title);
		String titleStr = context.getString(titleResId);
		// An empty title string hides the header view rather than leaving a blank strip.
		if (!TextUtils.isEmpty(titleStr)) {
			title.setVisibility(View.VISIBLE);
			title.setText(titleStr);
		} else {
			title.setVisibility(View.GONE);
		}

		listView = (ListView) findViewById(R.id.list_dailgo_list);

		adapter = new ItemAdapter();

		listView.setAdapter(adapter);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				if (itemClickListener != null) {
					// The listener receives this dialog and the tapped row index. The dialog is
					// then dismissed whether or not a listener was given.
					itemClickListener.onClick(ListChoiceDialog.this, position);
				}
				ListChoiceDialog.this.dismiss();
			}
		});

		TextView buttonCancel = (TextView) findViewById(R.id.list_cancel);
		// The cancel button appears only in radio mode, since a plain list closes on any tap.
		if (showRadio) {
			buttonCancel.setVisibility(View.VISIBLE);
		} else {
			buttonCancel.setVisibility(View.GONE);
		}
		buttonCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ListChoiceDialog.this.dismiss();
			}
		});
	}

	public void showIfNotShowing(boolean disableGlobalAction) {
		// The dialog opens only when the flag is true and it is not already visible, so a second
		// call while it shows does nothing.
		if ((disableGlobalAction) && !isShowing())
			show();
	}

	@Override
	public boolean onSearchRequested() {
		// Returning false keeps the search key from starting a search while the dialog is open.
		return false;
	}

	private View.OnClickListener emptyClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

		}
	};

	class ItemAdapter extends BaseAdapter {

		private LayoutInflater inflater;

		public ItemAdapter() {
			inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {
			return items.length;
		}

		@Override
		public Object getItem(int position) {
			return items[position];
		}

		@Override
		public long getItemId(int position) {
			// Row ids equal their positions, so an id can be used as an index into items.
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {

			final ItemViewHolder holder;

			// Rows are recycled. A new view caches its label and radio button in a holder tag, so
			// reused views skip the findViewById lookups.
			if (convertView == null) {
				holder = new ItemViewHolder();
				convertView = inflater.inflate(R.layout.dialog_list_item, null);
				holder.label = (TextView) convertView
						.findViewById(R.id.item_name);
				holder.radio = (RadioButton) convertView
						.findViewById(R.id.list_radio);
				convertView.setTag(holder);
			} else {
				holder = (ItemViewHolder) convertView.getTag();
			}

			holder.label.setText(items[position]);
			if (!showRadio) {
				holder.radio.setVisibility(View.GONE);
			} else {
				// The checked state is set on every bind because a recycled row may still hold the
				// previous row's check. For example, with selectedIndex 2, only row 2 is checked.
				if (ListChoiceDialog.this.selectedIndex == position) {
					holder.radio.setChecked(true);
				} else if (ListChoiceDialog.this.selectedIndex != position) {
					holder.radio.setChecked(false);
				}
				holder.radio.setVisibility(View.VISIBLE);
				// The radio button gets its own listener so that tapping it picks the row and
				// closes the dialog, just as tapping the row does.
				holder.radio.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (itemClickListener != null) {
							itemClickListener.onClick(ListChoiceDialog.this,
									position);
						}
						ListChoiceDialog.this.dismiss();
					}
				});
			}

			return convertView;
		}

		class ItemViewHolder {
			TextView label;
			RadioButton radio;
		}
	}
}
