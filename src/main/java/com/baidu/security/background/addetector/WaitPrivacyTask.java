package com.baidu.security.background.addetector;

import android.content.Context;

import com.baidu.security.privacy.controler.PrivacyController;

final class WaitPrivacyTask implements Runnable {
	final AdBlockReceiver receiver;
	final Context context;

	WaitPrivacyTask(AdBlockReceiver receiver, Context context) {
		this.receiver = receiver;
		this.context = context;
	}

	@Override
	public final void run() {
		// At most 100 tries at 300 ms each, about 30 seconds of sleeping; it gives up silently if
		// the policy is still not accepted.
		int tryCount = 100; // try 100 times for about 30 seconds
		PrivacyController machine;
		while (tryCount > 0) {
			machine = PrivacyController.getInstance(context);
			if (!machine.isEngineAvailable()) {
				tryCount--;
				try {
					// sleep for a while for waiting the privacy policy accept
					Thread.currentThread();
					Thread.sleep(300);// 300ms per try
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				continue;
			}
			// Once the policy is accepted, this hands over to resetAdState, which starts a
			// NetworkResetTask.
			receiver.resetAdState(context);
			break;
		}
	}
}
