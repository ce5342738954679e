package com.baidu.security.speedup.activity.base;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;

import com.baidu.security.R;
import com.baidu.security.speedup.adapter.ItemListAdapter;
import com.baidu.security.speedup.view.BottomBar;
import com.baidu.security.speedup.view.HeadViewItem;
import com.baidu.security.speedup.view.TitleBar;

import java.util.ArrayList;
import java.util.List;

/**
 * @name CleanBaseActivity.java
 */
public abstract class CleanBaseActivity extends Activity
{
	protected ListView listView = null;
	protected TitleBar titleBar = null;
	public HeadViewItem headView = null;
	public BottomBar bottomBar = null;
	public List items = new ArrayList();
	public ItemListAdapter adapter = null;
	/** False while the data is loading, true once it has been loaded. */
	private boolean busy = false;
	protected Object lock = new Object();
	/** Waiting flag. */
	public boolean waiting = false;
	protected boolean paused = false;
	
	/**
	 * Replaces the list items and refreshes the views.
	 * @param paramList new items
	 */
	public final void setItems(List paramList)
	{
		items = paramList;
		adapter.setItems(this.items);
		adapter.notifyDataSetChanged();
		refreshViews();
	}
	
	/** 
	 * Sets the flag returned by isBusy().
	 * @param flag status
	 */
	public final void setBusy(boolean flag)
	{
		this.busy = flag;
	}
	
	/**
	 * Must run before the load task starts, because setItems and refreshViews both use the adapter
	 * and listView set here.
	 */
	protected void initList()
	{
		listView = (ListView) findViewById(R.id.list);
		adapter = new ItemListAdapter(getApplicationContext(), 1);
		adapter.setListener(new CleanItemSelectListener(this));
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(adapter);
	}

	protected void initHeadView()
	{
		headView = (HeadViewItem) findViewById(R.id.headview);
	}

	/**
	 * Refresh the page display when the user performs an action such as checking
	 * or unchecking items in the list.
	 * 
	 */
	protected void refreshViews()
	{
		// Needs both listView and bottomBar already set. An empty list hides both; a non-empty
		// list shows both again.
		if (adapter.getCount() == 0)
		{
			listView.setVisibility(View.GONE);
			bottomBar.setVisibility(View.GONE);
		}
		else if (adapter.getCount() > 0)
		{
			listView.setVisibility(View.VISIBLE);
			bottomBar.setVisibility(View.VISIBLE);
			// The clean button is clickable only while at least one item is selected, and its text
			// then carries the count, for example 3 selected items fill 3 into the numbered
			// string.
			if (adapter.getSelectedCount() > 0)
			{
				bottomBar.setBottomBtnClickable(true);
				bottomBar.setCleanlViewText(getResources().getString(R.string.clean_bottom_button_number, adapter.getSelectedCount()));
			}
			else
			{
				bottomBar.setBottomBtnClickable(false);
				bottomBar.setCleanlViewText(getResources().getString(R.string.clean_bottom_button));
			}
		}
	}
	
	protected abstract void onItemSelected(int paramInt);
	
	protected void onBeforeClean()
	{
	}
	
	protected abstract void startClean();
	
	protected void initTitleBar()
	{
		titleBar = (TitleBar) findViewById(R.id.titlebar);
		if (titleBar != null)
		{
			titleBar.setTitleIconOnClickListener(new TitleIconClickListener(this));
		}
	}

	protected void initBottomBar()
	{
		bottomBar = (BottomBar) findViewById(R.id.bottombar);
		bottomBar.setVisibility(View.VISIBLE);
		bottomBar.setCleanlViewText(getResources().getString(R.string.clean_bottom_button));
		bottomBar.setBottomBarOnClickListener(new BottomBarClickListener(this));
	}

	/**
	 * Loads the data in the background.
	 */
	protected abstract  int loadData();
	
	/**
	 * Called on the UI thread once loading has finished.
	 */
	protected abstract void onDataLoaded();
	
	protected abstract void onLeave();
	
	public final boolean isBusy()
	{
		return this.busy;
	}

	/**
	 * Blocks the calling thread until resumeWork() is called.
	 */
	protected final void pauseWork()
	{
		// The flag is raised before the lock is taken. wait() runs until resumeWork() clears the
		// flag, so a resume that comes before the wait is not lost.
		waiting = true;
		synchronized (lock)
		{
			try
			{
				while (waiting)
					lock.wait();
			} 
			catch (InterruptedException localInterruptedException)
			{
				localInterruptedException.printStackTrace();
				// On interrupt, every other thread waiting on lock is woken as well.
				lock.notifyAll();
			}
		}
	}

	/** 
	 * Wakes the threads blocked in pauseWork().
	 */
	public final void resumeWork()
	{
		synchronized (lock)
		{
			// Cleared under the lock before the notify, so a woken waiter sees it and stops waiting.
			waiting = false;
			lock.notifyAll();
		}
	}
	
	@Override
	protected void onCreate(Bundle paramBundle)
	{
		super.onCreate(paramBundle);
		// The content view must already hold the titlebar, headview, bottombar and list ids, since
		// initBottomBar and initList use their lookups without null checks. All views are set up
		// before the load task starts.
		initTitleBar();
		initHeadView();
		initBottomBar();
		initList();
		new CleanLoadTask(this).execute(new Void[0]);
	}
	
	@Override
	public boolean onKeyDown(int paramInt, KeyEvent paramKeyEvent)
	{
		boolean b;
		switch (paramInt)
		{
			default:
				b = super.onKeyDown(paramInt, paramKeyEvent);
				break;
			// Key code 4 is KEYCODE_BACK. onLeave runs before finish, the same as the title icon
			// path.
			case 4:
				onLeave();
				finish();
				overridePendingTransition(R.anim.enter_left_anim,
						R.anim.exit_left_anim);
				b = true;
				break;
		}
		return b;
	}
}
