/*
 * Caches the views of one AdAppAdapter row as its tag. Header rows fill only appName, while app
 * rows fill every view field.
 */
package com.baidu.security.foreground.addetrctor;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Views of an ad_app_item row or a list header row
 */
final class AppViewHolder {
  LinearLayout appInfoContainer;
  ImageView appIcon;
  TextView appName;
  TextView sizeView;
  ImageView shieldButton;
  ProgressBar progressBar;
  TextView shieldedLabel;
  ImageView uninstallButton;

  final AdAppActivity activity;

  AppViewHolder(AdAppActivity activity) {
    this.activity = activity;
  }
}
