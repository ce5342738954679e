package com.baidu.security.speedup.activity;

import android.os.Handler;
import android.os.Message;

final class StageHandler extends Handler {
	final AccelerationGuideActivity activity;
	StageHandler(AccelerationGuideActivity activity){
		this.activity = activity;
	}
	public final void handleMessage(Message msg) {
		// Each message updates its count only once the checked task reports ready. The status view
		// refreshes for every message.
		switch (msg.what) {
			case 11:
				if (activity.cacheScanTask.isReady()) {
					activity.normalListFragment.setCacheCount(activity.cacheCount);
				}
				break;
	
			case 12:
				if (activity.systemScanTask.isReady()) {
					activity.normalListFragment.setApkCount(activity.apkCount);
				}
				break;
	
			case 13:
				if (activity.apkScanTask.isReady()) {
					activity.normalListFragment.setSystemCount(activity.systemCount);
				}
				break;
		default:
			break;
		}
		AccelerationGuideActivity.updateStatusView(activity);
		super.handleMessage(msg);
	}

}
