/*
 * Shows a single-choice list dialog built from the list_dailog layout. The constructor stores the
 * title resource, items, selection and listener in package-visible fields that ListDialogAdapter,
 * ListItemClickListener and RadioClickListener read. Tapping a row or its radio button reports the
 * position to the item listener, if there is one, and dismisses. The cancel row only dismisses.
 * showCancel also decides whether the adapter shows radio buttons.
 */
package com.baidu.security.common;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.security.R;

public class ListDialog extends AlertDialog {
	private ListDialogAdapter adapter;
	private ListView listView;

	private View.OnClickListener noOpClickListener = new ListNoOpClickListener(
			this);
	String[] items;
	private int titleResId;
	boolean showCancel;
	Context context;
	DialogInterface.OnClickListener itemClickListener;
	int selectedIndex;

	public ListDialog(Context context,
			int titleResId, String[] items,
			DialogInterface.OnClickListener itemClickListener,
			boolean showCancel, int selectedIndex) {
		super(context, R.style.BaiduProgressDialog);
		this.context = context;
		this.titleResId = titleResId;
		this.items = items;
		this.itemClickListener = itemClickListener;
		this.showCancel = showCancel;
		this.selectedIndex = selectedIndex;
	}

	/**
	 * Shows the dialog only when asked to and when it is not already showing.
	 */
	public final void showIfNeeded(boolean isVisible) {
		if (!isVisible) {
			return;
		}

		if (!isShowing()) {
			show();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.list_dailog);

		TextView title = (TextView) findViewById(R.id.list_title);
		// getString needs a valid resource id; an empty resolved string hides the title view.
		String sTitle = context.getString(titleResId);
		if (!TextUtils.isEmpty(sTitle)) {
			title.setVisibility(View.VISIBLE);
			title.setText(sTitle);
		} else {
			title.setVisibility(View.GONE);
		}

		listView = (ListView) findViewById(R.id.list_dailgo_list);
		adapter = new ListDialogAdapter(this);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new ListItemClickListener(this));

		TextView cancel = (TextView) findViewById(R.id.list_cancel);
		if (showCancel) {
			cancel.setVisibility(View.VISIBLE);
		} else {
			cancel.setVisibility(View.GONE);
		}
		cancel.setOnClickListener(new ListCancelClickListener(this));
	}

	/**
	 * Returning false stops the search key from starting a search while the list is open.
	 */
	@Override
	public boolean onSearchRequested() {
		return false;
	}
}
