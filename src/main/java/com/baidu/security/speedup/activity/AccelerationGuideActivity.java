/*
 * Runs the speed-up screen. onCreate starts three scan tasks and a ProcessMonitor thread.
 * switchState shows exactly one of five header fragments for the current phase and keeps the list
 * fragment in step with the cache, apk and system counts. setCounts stores new counts, and
 * updateStatus or checkScanFinished turns them into the next state. Public static fields carry
 * state and listeners to other screens and outlive any one instance, so onCreate resets them.
 * Worker threads block in pauseTask on pauseLock until resumeTask runs, and restartScan and
 * onDestroy call pauseIfNeeded so that no thread stays blocked.
 */
package com.baidu.security.speedup.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import com.baidu.security.R;
import com.baidu.security.database.BehaviorDatabase;
import com.baidu.security.speedup.fragment.AcceleratingHeadViewFragment;
import com.baidu.security.speedup.fragment.CompletedHeadViewFragment;
import com.baidu.security.speedup.fragment.FinalStateHeadViewFragment;
import com.baidu.security.speedup.fragment.ListResultFragment;
import com.baidu.security.speedup.fragment.NormalListFragment;
import com.baidu.security.speedup.fragment.ReadyHeadViewFragment;
import com.baidu.security.speedup.fragment.ScanningHeadViewFragment;
import com.baidu.security.speedup.task.ClearCacheTask;
import com.baidu.security.speedup.task.GuideTask;
import com.baidu.security.speedup.task.OptimizeTask;
import com.baidu.security.speedup.task.ResultListener;
import com.baidu.security.speedup.task.StatusListener;
import com.baidu.security.speedup.util.AppLogger;
import com.baidu.security.speedup.util.MemoryUtil;
import com.baidu.security.speedup.view.PanelView;
import com.baidu.security.speedup.view.TitleBar;
import com.baidu.security.speedup.work.AutoLaunchAppHelper;
import com.baidu.security.speedup.work.ClearCacheHelper;
import com.baidu.security.speedup.work.ProcessCleanHelper;
import com.baidu.security.speedup.work.ProcessMonitor;

public class AccelerationGuideActivity extends FragmentActivity implements
		View.OnClickListener {

	// 当前页面的状态值
	public static final int STATE_READY = 0;
	public static final int STATE_ACCLERATEING = 1;
	public static final int STATE_ACCELERATED = 2;
	public static final int STATE_SCANNING = 3;
	public static final int STATE_FINAL = 4;

	// 当前扫描清理任务的状态值，用于同步和外界的通信
	public static final int STATE_EXECUTING = 101;

	public static boolean fromNotification = false;
	// 标记是否已执行过一键清理
	public static boolean accelerated = false;
	// 标记是否需要刷新页面
	public static boolean needRefresh = false;

	// 用于和外界通信的共享handler
	static Handler sharedHandler = null;

	// 共享的当前扫描清理任务的状态值
	public static int sdState = -1;
	public static int readyState = -1;
	/**
	 * All three are reset to -1 in onCreate, which matches neither STATE_EXECUTING nor any page
	 * state.
	 */
	public static int cacheState = -1;

	// 加速监听器
	public static AccelerationStateListener speedupListener = null;

	// 自启动项扫描状态监听器
	public static SelfStartStatusListener scanStateListener = null;
	// 清理完成后的监听器
	public static CleanStateListener clearResultListener = null;

	ProcessMonitor cleanWorker;
	private TitleBar titleBar = null;
	PanelView panelView = null;
	private ReadyHeadViewFragment readyHeadView = null;
	private ScanningHeadViewFragment scanningHeadView = null;
	AcceleratingHeadViewFragment acceleratingHeadView = null;
	private CompletedHeadViewFragment completedHeadView = null;
	private FinalStateHeadViewFragment finalStateHeadView = null;
	NormalListFragment normalListFragment;
	ListResultFragment listResultFragment;

	Handler uiHandler = null;
	Handler speedupHandler = null;
	Context appContext = null;
	/**
	 * cancelled is set only when pendingCancel is already true, in restartScan and onDestroy.
	 */
	boolean cancelled = false;
	boolean pendingCancel = false;
	int totalItems = 0;
	/**
	 * The three counts sum to totalItems. A sum of zero selects the accelerated or final state,
	 * and any other sum selects the ready state.
	 */
	int cacheCount = 0;
	int apkCount = 0;
	int systemCount = 0;
	/**
	 * Percentages that updateOverallProgress averages into overallProgress; resetCounters zeroes
	 * all four.
	 */
	int cacheProgress = 0;
	int scanProgress = 0;
	int systemProgress = 0;
	int overallProgress = 0;
	/**
	 * Starts at -1, which matches no state, so the first switchState call always goes through.
	 */
	int currentState = -1;
	CacheEngineReceiver panelListener = null;
	FragmentManager fragmentManager;
	OptimizeTask cacheScanTask = null;
	GuideTask systemScanTask = null;
	ClearCacheTask apkScanTask = null;
	/**
	 * Guards paused: pauseTask waits on this object and resumeTask notifies it.
	 */
	Object pauseLock = new Object();
	boolean paused = false;
	/**
	 * Until this is true, switchState re-posts itself to uiHandler instead of touching fragments
	 * that have not been looked up yet.
	 */
	private boolean created;
	private boolean resumed = false;

	/**
	 * 挂起当前线程，直到resumeTask()被调用
	 */
	final void pauseTask() {
		AppLogger.log("AccelerationGuideActivity", " pauseTask");
		// Waits in a loop, so a wakeup while paused is still true blocks again; only resumeTask,
		// by clearing paused, lets the thread leave. An interrupt ends the wait with paused still
		// true and wakes the other waiters, which recheck the flag.
		synchronized (this.pauseLock) {
			paused = true;
			try {
				while (paused)
					this.pauseLock.wait();
			} catch (InterruptedException e) {
				e.printStackTrace();
				this.pauseLock.notifyAll();
			}
		}
	}

	void switchState(int newState) {
		if (!created) {
			// 尚未初始化完成，延时后重新切换
			Message msg = new Message();
			msg.what = 5;
			msg.arg1 = newState;
			uiHandler.sendMessageDelayed(msg, 100L);
			return;
		}
		// Returning on an unchanged state keeps the transaction, the list update and the 1008007
		// record from repeating. A finishing activity is left alone.
		if (isFinishing() || currentState == newState)
			return;
		FragmentTransaction ft;
		// Each branch shows exactly one header fragment and hides the other four in a single
		// transaction. An unknown state changes no header but still updates the list and
		// currentState.
		switch (newState) {
		case AccelerationGuideActivity.STATE_ACCELERATED:
			// 0.进入加速完成页面
			ft = fragmentManager.beginTransaction();
			ft.show(completedHeadView);
			ft.hide(readyHeadView);
			ft.hide(scanningHeadView);
			ft.hide(acceleratingHeadView);
			ft.hide(finalStateHeadView);
			// Example: counts 0, 0, 0 give the normal-phone text, while 2, 1, 0 give the done
			// text.
			totalItems = cacheCount + apkCount + systemCount;
			if (totalItems == 0) {
				completedHeadView.setStatusText(getResources().getString(
						R.string.status_phone_normal));
			} else {
				completedHeadView.setStatusText(getResources().getString(
						R.string.status_phone_done));
			}
			ft.commit();
			// 1008007 - 进入加速完成页面的次数
			BehaviorDatabase.getInstance(AccelerationGuideActivity.this)
					.sendRecordNumber("1008007");
			break;
		case AccelerationGuideActivity.STATE_ACCLERATEING:
			// 0.进入加速中页面
			ft = fragmentManager.beginTransaction();
			ft.hide(readyHeadView);
			ft.hide(scanningHeadView);
			ft.show(acceleratingHeadView);
			ft.hide(completedHeadView);
			ft.hide(finalStateHeadView);
			ft.commit();
			break;
		case AccelerationGuideActivity.STATE_READY:
			// 0.进入准备页面
			ft = fragmentManager.beginTransaction();
			ft.show(readyHeadView);
			ft.hide(scanningHeadView);
			ft.hide(acceleratingHeadView);
			ft.hide(completedHeadView);
			ft.hide(finalStateHeadView);
			// The ready header shows the sum; for example, counts 4, 0, 3 show 7.
			totalItems = cacheCount + apkCount + systemCount;
			readyHeadView.setReadyCount(totalItems);
			ft.commit();
			break;
		case AccelerationGuideActivity.STATE_SCANNING:
			// 1.进入扫描页面
			ft = fragmentManager.beginTransaction();
			ft.hide(readyHeadView);
			ft.show(scanningHeadView);
			ft.hide(acceleratingHeadView);
			ft.hide(completedHeadView);
			ft.hide(finalStateHeadView);
			ft.commit();
			break;
		case AccelerationGuideActivity.STATE_FINAL:
			// 2.进入终态页面
			ft = fragmentManager.beginTransaction();
			ft.hide(readyHeadView);
			ft.hide(scanningHeadView);
			ft.hide(acceleratingHeadView);
			ft.hide(completedHeadView);
			ft.show(finalStateHeadView);
			ft.commit();
			break;
		default:
			break;
		}
		// Runs for every state that gets past the early returns, so the list always receives the
		// same counts the header used.
		normalListFragment.updateState(newState, cacheCount, apkCount,
				systemCount);
		currentState = newState;
	}

	/**
	 * @param what
	 *            消息类型
	 * @param delay
	 *            延时
	 */
	final void sendDelayedMessage(int what, long delay) {
		// Drops the message while uiHandler is null, that is, before onCreate creates it.
		if (null != AccelerationGuideActivity.this.uiHandler) {
			AccelerationGuideActivity.this.uiHandler.sendEmptyMessageDelayed(
					what, delay);
		}
	}

	public static void setSharedHandler(Handler handler) {
		AccelerationGuideActivity.sharedHandler = handler;
	}

	/**
	 * 设置清理完成的监听器
	 */
	public static void setClearResultListener(CleanStateListener listener) {
		clearResultListener = listener;
	}

	/**
	 * 设置加速监听器
	 */
	public static void setSpeedupListener(AccelerationStateListener listener) {
		speedupListener = listener;
	}

	/**
	 * 注册监听
	 */
	public static void setScanStateListener(SelfStartStatusListener listener) {
		scanStateListener = listener;
	}

	/**
	 * 发送消息
	 */
	void sendMessage(int what) {
		if (null != AccelerationGuideActivity.this.uiHandler) {
			AccelerationGuideActivity.this.uiHandler.sendEmptyMessage(what);
		}
	}

	public static void setFromNotification(boolean isFromNotification) {
		AccelerationGuideActivity.fromNotification = isFromNotification;
	}

	public static void setAccelerated(boolean isAccelerated) {
		AccelerationGuideActivity.accelerated = isAccelerated;
	}

	/**
	 * 取消当前的扫描清理任务并回到扫描状态
	 */
	final void restartScan() {
		// Listeners are detached first, so results from the old tasks no longer reach this screen.
		// The helpers are then stopped, and any thread blocked in pauseTask is woken before the
		// scanning header is shown and message 6 is queued for one second later. Needs
		// startScanTasks to have run, since the task fields are dereferenced.
		cancelScanTasks();
		if (pendingCancel) {
			cancelled = true;
			resetCounters();
		}
		ProcessCleanHelper.getInstance(appContext).cancel();
		AutoLaunchAppHelper.requestCancel();
		ClearCacheHelper.getInstance(appContext).stop();
		pauseIfNeeded();
		switchState(STATE_SCANNING);
		sendDelayedMessage(6, 1000L);
	}

	public static void setNeedRefresh(boolean need) {
		AccelerationGuideActivity.needRefresh = need;
	}

	final void sendStageMessage(int what) {
		// Unlike sendMessage, this posts to the StageHandler built in onCreate, and drops the
		// message while that handler does not exist yet.
		if (null != speedupHandler) {
			speedupHandler.sendEmptyMessage(what);
		}
	}

	public static boolean isAccelerated() {
		return AccelerationGuideActivity.accelerated;
	}

	final void resetCounters() {
		// Only the progress values are zeroed; the counts are kept.
		overallProgress = 0;
		cacheProgress = 0;
		scanProgress = 0;
		systemProgress = 0;
	}

	/**
	 * 加速扫描，清除扫描，垃圾扫描任务开启开始
	 */
	final void startScanTasks() {
		// All three tasks are created and executed back to back, each with a count or status
		// listener and a result listener bound to this activity. checkScanFinished acts only once
		// all three report isTaskCancelled.
		cacheScanTask = new OptimizeTask(appContext, new ProcessCountListener(
				AccelerationGuideActivity.this), new ProcessTaskListener(
				AccelerationGuideActivity.this));
		cacheScanTask.execute();

		systemScanTask = new GuideTask(appContext, new ProcessStatusListener(
				AccelerationGuideActivity.this), new SelfStartTaskListener(
				AccelerationGuideActivity.this));
		systemScanTask.execute();

		apkScanTask = new ClearCacheTask(appContext,
				new CacheCountListener(AccelerationGuideActivity.this),
				new CacheTaskListener(AccelerationGuideActivity.this));
		apkScanTask.execute();
	}

	/**
	 * 解除扫描任务的监听器
	 */
	final void cancelScanTasks() {
		// Only the listeners are cleared here. The task fields must be non-null, so this is valid
		// only after startScanTasks.
		cacheScanTask.setStatusListener((StatusListener) null);
		cacheScanTask.setResultListener((ResultListener) null);
		systemScanTask.setStatusListener((StatusListener) null);
		systemScanTask.setResultListener((ResultListener) null);
		apkScanTask.setStatusListener((StatusListener) null);
		apkScanTask.setResultListener((ResultListener) null);
	}

	/**
	 * 若任务处于暂停状态，则将其恢复
	 */
	final void pauseIfNeeded() {
		if (this.paused)// 通知进程清理，进程扫描，缓存扫描，开始工作，这里要有对应的wait()
			resumeTask();
	}

	/**
	 * 三个扫描任务都结束后，根据扫描结果切换页面状态
	 */
	final void checkScanFinished() {
		// Acts only when all three tasks report cancelled and the accelerating header is not
		// current, so a finished scan does not pull the screen away from a running acceleration.
		// Nothing found without mounted external storage gives the final state, nothing found with
		// storage gives the accelerated state, and anything found gives the ready state.
		if (cacheScanTask.isTaskCancelled() && systemScanTask.isTaskCancelled()
				&& apkScanTask.isTaskCancelled()
				&& currentState != STATE_ACCLERATEING) {
			totalItems = cacheCount + apkCount + systemCount;
			if (totalItems == 0) {
				if (!Environment.getExternalStorageState().equals(
						Environment.MEDIA_MOUNTED)) {
					switchState(STATE_FINAL);
				} else {
					switchState(STATE_ACCELERATED);
				}
			} else {
				switchState(STATE_READY);
			}
		}
	}

	/**
	 * 根据扫描结果切换页面状态并更新列表
	 */
	final void updateStatus() {
		// Makes the same choice as checkScanFinished without waiting for the tasks. The explicit
		// list and header updates after switchState matter when the state is already current,
		// because switchState then returns before touching them. In the zero case the list is
		// given zero counts.
		totalItems = cacheCount + apkCount + systemCount;
		if (totalItems == 0) {// 未扫描到可清理项时：无SD卡切到终态，有SD卡切到加速完成，并更新左侧列表的说明
			if (!Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {
				switchState(STATE_FINAL);
				normalListFragment.updateState(STATE_FINAL, 0, 0, 0);
			} else {
				switchState(STATE_ACCELERATED);
				normalListFragment.updateState(STATE_ACCELERATED, 0, 0, 0);
			}
		} else {
			switchState(STATE_READY);
			readyHeadView.setReadyCount(totalItems);
			normalListFragment.updateState(STATE_READY, cacheCount, apkCount,
					systemCount);
		}
	}

	/**
	 * 唤醒在pauseLock上等待的任务线程
	 */
	final void resumeTask() {
		AppLogger.log("AccelerationGuideActivity", " resumeTask");
		synchronized (this.pauseLock) {
			// Cleared under the lock before the notify, so a woken waiter sees it and stops waiting.
			paused = false;
			this.pauseLock.notifyAll();
		}
	}

	final void startAccelerate() {
		// Fully qualified so that it runs the ClearCacheTask of this package, not the one imported
		// from the task package.
		new com.baidu.security.speedup.activity.ClearCacheTask(this).execute();
	}

	final void updateOverallProgress() {
		// Averages three or two percentages with integer division. When accelerated, cache 90,
		// system 60 and scan 30 give 60; otherwise cache 50 and scan 25 give 37. Message 1 is then
		// posted to uiHandler.
		if (accelerated) {
			overallProgress = (cacheProgress + systemProgress + scanProgress) / 3;
		} else {
			overallProgress = (cacheProgress + scanProgress) / 2;
		}
		sendMessage(1);
	}

	public final void setCounts(int cacheCount, int apkCount, int systemCount) {
		// All three counts are replaced together, then updateStatus picks the state and refreshes
		// the header and the list.
		this.cacheCount = cacheCount;
		this.apkCount = apkCount;
		this.systemCount = systemCount;
		updateStatus();
	}

	/**
	 * 获取状态
	 */
	public final int getState() {
		return currentState;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		// For request 3 without mounted external storage, the final state and a toast are shown
		// whatever the result code; with storage, only RESULT_OK moves to the final state. The
		// monitor thread is unpaused in every case.
		case 3:
			if (!Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {
				switchState(AccelerationGuideActivity.STATE_FINAL);
				Toast.makeText(
						getApplicationContext(),
						getApplicationContext().getString(
								R.string.deepclean_can_not_use_sd_card),
						Toast.LENGTH_SHORT).show();
			} else if (resultCode == RESULT_OK) {
				switchState(AccelerationGuideActivity.STATE_FINAL);
			}
			if (null != cleanWorker)
				cleanWorker.unpause();
			break;
		default:
			super.onActivityResult(requestCode, resultCode, data);
			break;
		}
	}

	@Override
	public void onClick(View view) {
		// Both the back area and the arrow icon leave the screen with the same slide animation as
		// the back key.
		switch (view.getId()) {
		case R.id.back_part:
		case R.id.titlebar_arrow_icon:
			finish();
			overridePendingTransition(R.anim.enter_left_anim,
					R.anim.exit_left_anim);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The static fields outlive any one instance, so values and listeners left by an earlier
		// instance are cleared before anything can use them.
		appContext = this.getApplicationContext();
		sdState = -1;
		readyState = -1;
		cacheState = -1;
		speedupListener = null;
		scanStateListener = null;
		clearResultListener = null;
		sharedHandler = null;
		fragmentManager = getSupportFragmentManager();
		setContentView(R.layout.acceleration_guide_activity);
		normalListFragment = (NormalListFragment) fragmentManager
				.findFragmentById(R.id.list_fragment);
		listResultFragment = (ListResultFragment) fragmentManager
				.findFragmentById(R.id.list_result_fragment);

		FragmentTransaction ft = fragmentManager.beginTransaction();

		// The result list starts hidden, leaving only the normal list fragment visible.
		ft.hide(listResultFragment);
		ft.commit();
		readyHeadView = (ReadyHeadViewFragment) fragmentManager
				.findFragmentById(R.id.ready_headview_fragment);
		readyHeadView
				.setListener(new AccelerationGuideClickListener(AccelerationGuideActivity.this));
		scanningHeadView = (ScanningHeadViewFragment) fragmentManager
				.findFragmentById(R.id.scanning_headview_fragment);
		scanningHeadView.setListener(new EnableButtonListener(this));
		acceleratingHeadView = (AcceleratingHeadViewFragment) fragmentManager
				.findFragmentById(R.id.accelerating_headview_fragment);
		acceleratingHeadView.setListener(new CancelButtonListener(this));
		completedHeadView = (CompletedHeadViewFragment) fragmentManager
				.findFragmentById(R.id.completed_headview_fragment);
		completedHeadView.setListener(new DeepCleanButtonListener(this));
		finalStateHeadView = (FinalStateHeadViewFragment) fragmentManager
				.findFragmentById(R.id.finalstate_headview_fragment);
		finalStateHeadView.setListener(new FinishButtonListener(this));
		// All heads are hidden first, so the switchState call that follows leaves exactly one of
		// them shown.
		ft = fragmentManager.beginTransaction();
		ft.hide(readyHeadView);
		ft.hide(scanningHeadView);
		ft.hide(acceleratingHeadView);
		ft.hide(completedHeadView);
		ft.hide(finalStateHeadView);
		ft.commit();
		// 顶部标题区域
		titleBar = (TitleBar) findViewById(R.id.titlebar);
		// 顶部内存占有区域
		panelView = (PanelView) findViewById(R.id.panel_view);

		// 用于和UI线程通信的Handler
		uiHandler = new MainHandler(this);
		titleBar.setTitle(R.string.speed_up);
		titleBar.setTitleIconOnClickListener(this);
		// The fragments exist now, so the scanning state is shown at once, before any scan can
		// report; a deferred switch would come after quick results and hide them.
		created = true;
		// 状态设为扫描中
		switchState(AccelerationGuideActivity.STATE_SCANNING);
		// Built before the tasks start; sendStageMessage drops messages while this is still null.
		speedupHandler = new StageHandler(this);
		startScanTasks();
		// The memory panel starts at 0, and onResume rereads it only after a pause.
		panelView.initBeginProgress(0);

		// The monitor thread runs until onDestroy calls quit, and onActivityResult unpauses it
		// after request 3.
		cleanWorker = new ProcessMonitor(this);
		cleanWorker.setListener(new ProgressMessageSender(this));
		cleanWorker.start();
	}

	@Override
	protected void onDestroy() {
		AppLogger.log("AccelerationGuideActivity", "onDestroy ");
		// Teardown follows restartScan: quit the monitor, detach the listeners, stop the helpers
		// and wake any thread blocked in pauseTask. It then unregisters the panel receiver if one
		// is set and clears the helpers' data.
		if (cleanWorker != null) {
			cleanWorker.quit();
		}
		cancelScanTasks();
		if (pendingCancel) {
			cancelled = true;
		}
		ProcessCleanHelper.getInstance(appContext).cancel();
		AutoLaunchAppHelper.requestCancel();
		ClearCacheHelper.getInstance(appContext).stop();
		pauseIfNeeded();
		if (panelListener != null) {
			panelListener.unregister();
		}
		AutoLaunchAppHelper.getInstance(appContext).reset();
		ClearCacheHelper.getInstance(appContext).clearData();

		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is consumed and finishes the screen with the slide animation; other keys
		// get the default handling.
		boolean result = true;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			this.finish();
			overridePendingTransition(R.anim.enter_left_anim,
					R.anim.exit_left_anim);
			break;
		default:
			result = super.onKeyDown(keyCode, event);
			break;
		}
		return result;
	}

	@Override
	protected void onPause() {
		// Set on every pause, so the next onResume knows it is a return rather than the first
		// start.
		resumed = true;
		super.onPause();
	}

	@Override
	protected void onResume() {
		// Only a return after onPause rereads memory use; the first resume keeps the 0 set in
		// onCreate.
		if (resumed) {
			resumed = false;
			int memoryUsePercent = MemoryUtil.getUsedPercent(appContext);
			panelView.initBeginProgress(memoryUsePercent);
		}
		super.onResume();
	}
}
