/*
 * Runs one engine block request for an app off the UI thread, then reports the outcome with a
 * toast back on the UI thread. It also clears the app's in-flight state in the manager so rows
 * leave their progress state.
 */
package com.baidu.security.foreground.addetrctor;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.baidu.security.R;
import com.baidu.security.background.addetector.AdInfo;
import com.baidu.security.database.BehaviorDatabase;

import java.util.Iterator;

final class BlockAppTask extends AsyncTask<Void, Void, Boolean> {

  final AdDetectForegroundManager manager;

  final AdInfo appInfo;

  final Context context;

  BlockAppTask(final AdDetectForegroundManager manager, final AdInfo appInfo, final Context c) {
    this.manager = manager;
    this.appInfo = appInfo;
    context = c;
  }

  @Override
  protected final Boolean doInBackground(final Void... params) {
    Log.d("AdDetectForegroundManager", "block app");
    return manager.engine.blockAd(appInfo);
  }

  @Override
  protected final void onPostExecute(final Boolean result) {
    super.onPostExecute(result);
    Log.d("AdDetectForegroundManager", "block app done");
    if (result.booleanValue()) {
      // 屏蔽成功
      Toast.makeText(context, R.string.shield_ad_success, Toast.LENGTH_SHORT).show();
      BehaviorDatabase.getInstance(manager.context)
          .sendRecordNumber("1016006");
    } else {
      // 屏蔽失败
      Toast.makeText(context, R.string.shield_ad_failed, Toast.LENGTH_SHORT).show();
    }

    // Cleanup runs on success and failure alike, so the app no longer counts as being shielded
    // either way.
    if (manager.shieldingApps.contains(appInfo)) {
      manager.shieldingApps.remove(appInfo);
    }

    if (manager.blockedPackages.contains(appInfo.packageName)) {
      manager.blockedPackages.remove(appInfo.packageName);
    }

    // Listeners are told last, after the manager's lists are updated, so the redraw sees the new
    // state.
    for (Iterator it = manager.listeners.iterator(); it.hasNext();) {
      AdListListener listener = (AdListListener)it.next();
      listener.onAdListChanged();
    }
  }

  @Override
  protected final void onPreExecute() {
    super.onPreExecute();
  }

}
