/*
 * Handles a tap on a row's shield button. The row switches to the progress state at once and the
 * manager starts or defers the block. A usage record is then sent, with a different number
 * depending on whether the engine state is -1.
 */
package com.baidu.security.foreground.addetrctor;

import android.view.View;

import com.baidu.security.background.addetector.AdInfo;
import com.baidu.security.database.BehaviorDatabase;
import com.baidu.security.privacy.controler.PrivacyController;

final class ShieldClickListener implements View.OnClickListener {
  final AdAppAdapter adapter;
  final AppViewHolder holder;
  final AdInfo appInfo;

  ShieldClickListener(final AdAppAdapter adapter, final AppViewHolder holder,
      final AdInfo appInfo) {
    this.adapter = adapter;
    this.holder = holder;
    this.appInfo = appInfo;
  }

  @Override
  public final void onClick(final View v) {
    // The views are changed directly rather than through a redraw, so the tap shows feedback
    // before the request goes out.
    holder.shieldButton.setVisibility(View.GONE);
    holder.progressBar.setVisibility(View.VISIBLE);
    holder.shieldedLabel.setVisibility(View.GONE);
    adapter.activity.scanManager.setShieldStatus(adapter.context, appInfo, true);

    if (PrivacyController.getInstance(adapter.context).getEngineState() == -1) {
      BehaviorDatabase.getInstance(adapter.context).sendRecordNumber("1016003");
    } else {
      BehaviorDatabase.getInstance(adapter.context).sendRecordNumber("1016002");
    }
  }
}
