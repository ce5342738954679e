/*
 * Handles the alarm broadcast that TrafficExceptionManager schedules for its oldest open exception
 * dialog. Once that dialog has been open five minutes, it calls setMobileDataEnabled with false
 * and tells the open dialogs through showCutNet.
 */
package com.baidu.security.appscan;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

final class CutNetReceiver extends BroadcastReceiver {

	final void registerReceiver2(){		
		IntentFilter filter = new IntentFilter();
		filter.addAction("action_cut_net_five_mins");
		manager.context.getApplicationContext().registerReceiver(this, filter);
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {		
		String action = intent.getAction();
		ConnectivityManager connMgr = null;
		if("action_cut_net_five_mins".equals(action)){
			if(manager.exceptionDialogs.size() > 0){
				ExceptionDialogInfo firstInfo = (ExceptionDialogInfo)manager.exceptionDialogs.get(0);
				// 300000 ms is five minutes; an alarm arriving early, for example at time +
				// 299000, returns without acting.
				if(firstInfo.time + 300000L > System.currentTimeMillis()){
					return;
				}
				connMgr = (ConnectivityManager) manager.context.getSystemService(Context.CONNECTIVITY_SERVICE);
				com.baidu.security.common.CommonMethods.setMobileDataEnabled(manager.context, false);				
				ExceptionDialogInfo dlgInfo;
				for(int num=0; num < manager.exceptionDialogs.size(); num++){
					dlgInfo = (ExceptionDialogInfo)manager.exceptionDialogs.get(num);
					
					// The loop stops at the first entry whose dialog has not yet registered its
					// callback.
					if(dlgInfo.dialogCallback != null){
						dlgInfo.dialogCallback.showCutNet(0);						
					} else {
						break;
					}
				}
			}
		}
	}
	
	CutNetReceiver(TrafficExceptionManager exceptionManager) {
		super();
		manager = exceptionManager;
	}
	
	final TrafficExceptionManager manager;
	
}
