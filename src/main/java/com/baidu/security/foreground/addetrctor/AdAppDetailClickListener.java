/*
 * Opens the detail screen for one app row, sliding in from the right. It passes a copy of the
 * row's AdInfo, built from the constructor fields plus uid, as the "adAppInfo" extra.
 */
package com.baidu.security.foreground.addetrctor;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.baidu.security.R;
import com.baidu.security.background.addetector.AdInfo;

final class AdAppDetailClickListener implements View.OnClickListener {
  final AdAppAdapter adapter;
  final AdInfo appInfo;

  AdAppDetailClickListener(final AdAppAdapter adapter, final AdInfo appInfo) {
    this.adapter = adapter;
    this.appInfo = appInfo;
  }

  @Override
  public final void onClick(final View v) {
    AdInfo ai = new AdInfo(appInfo.packageName, appInfo.permissions, appInfo.domains,
        appInfo.label, appInfo.description, appInfo.tags, appInfo.risk,
        appInfo.signature, appInfo.versionCode);
    ai.uid = appInfo.uid;
    // adapter.context is cast to Activity here and below, so the adapter must be built with an
    // Activity context.
    Intent intent = new Intent(adapter.context, AdDetectorDetailsActivtity.class);

    // 将adInfo传给detector detail activity
    intent.putExtra("adAppInfo", ai);
    ((Activity)adapter.context).startActivity(intent);
    ((Activity)adapter.context).overridePendingTransition(R.anim.enter_right_anim,
        R.anim.exit_right_anim);
  }
}
