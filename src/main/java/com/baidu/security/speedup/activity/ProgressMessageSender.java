/*
 * Forwards each count to the activity's UI handler as message 2 with the count in arg1, which
 * MainHandler passes to panelView.changeProgress.
 */
package com.baidu.security.speedup.activity;

import android.os.Message;

import com.baidu.security.speedup.work.ProcessCountListener;

final class ProgressMessageSender implements ProcessCountListener {
	final AccelerationGuideActivity activity;
	ProgressMessageSender(AccelerationGuideActivity activity){
		this.activity=activity;
	}
public final void onCount(int count) {
	Message msg=new Message();
	msg.arg1=count;
	msg.what=2;
	activity.uiHandler.sendMessage(msg);
}
}
