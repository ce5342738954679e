/*
 * Base screen for a white-list. onCreate inflates the layout and wires the title bar, list and
 * adapter, then starts a task that calls loadItems off the UI thread and onItemsLoaded on it.
 * Subclasses fill the adapter through setItems and call updateEmptyState to switch between the
 * empty view and the list and to hide the progress view. Item changes from the adapter reach
 * onItemSelected through a listener that then redraws the list.
 */
package com.baidu.security.speedup.activity.base;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;

import com.baidu.security.R;
import com.baidu.security.speedup.adapter.ProcessWhiteListAdapter;
import com.baidu.security.speedup.view.TitleBar;

import java.util.List;

/**
 * @name WhiteListBaseActivity.java
 */
public abstract class WhiteListBaseActivity extends Activity
{
	public ListView listView = null;
	public TitleBar titleBar = null;
	public View emptyView = null;
	private List items = null;
	protected ProcessWhiteListAdapter adapter = null;
	private View progressView = null;

	protected final void setItems(List paramList)
	{
		items = paramList;
		adapter.setItems(this.items);
		adapter.notifyDataSetChanged();
	}

	protected abstract void loadItems();

	protected abstract void onItemsLoaded();

	protected abstract void onItemSelected(int paramInt);
	
	/**
	 * Set empty view if there are no items.
	 */
	protected final void updateEmptyState()
	{
		// Needs onCreate to have run, since emptyView, listView and progressView are found there.
		// The progress view is hidden whatever the count, so calling this ends the loading
		// display.
		if (adapter.getCount() == 0)
		{
			emptyView.setVisibility(View.VISIBLE);
			listView.setVisibility(View.GONE);
		}
		else if (adapter.getCount() > 0)
		{
			emptyView.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
		}
		progressView.setVisibility(View.GONE);
	}
	
	@Override
	protected void onCreate(Bundle paramBundle)
	{
		super.onCreate(paramBundle);
		setContentView(R.layout.activity_white_list_base);
		emptyView = findViewById(R.id.empty_view);
		progressView = findViewById(R.id.progress_view);
		titleBar = (TitleBar) findViewById(R.id.titlebar);
		titleBar.setWhiteListBtnVisiable(false);
		titleBar.setTitleIconOnClickListener(new WhiteListBackClickListener(this));
		titleBar.setTitleIconOnClickListener(new WhiteListCloseClickListener(this));
		listView = (ListView) findViewById(R.id.list);
		adapter = new ProcessWhiteListAdapter(getApplicationContext());
		adapter.setListener(new WhiteListItemSelectListener(this));
		listView.setAdapter(adapter);
		// Started last, so the adapter and views already exist when onItemsLoaded later runs on
		// the UI thread.
		new WhiteListLoadTask(this).execute(new Void[0]);
	}

	@Override
	public boolean onKeyDown(int paramInt, KeyEvent paramKeyEvent)
	{
		boolean b;
		switch (paramInt)
		{
			// Key code 4 is Back. It finishes with the same left animations as the title icon and
			// returns true so the event is consumed.
			case 4:
				finish();
				overridePendingTransition(R.anim.enter_left_anim, R.anim.exit_left_anim);
				b = true;
				break;
			default:
				b = super.onKeyDown(paramInt, paramKeyEvent);
				break;
		}
		return b;
	}
}
