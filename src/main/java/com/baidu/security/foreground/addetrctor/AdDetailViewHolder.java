/*
 * Holds the views of one ad detail row so AdDetailAdapter can rebind a recycled row without
 * looking them up again.
 */
package com.baidu.security.foreground.addetrctor;

import android.widget.LinearLayout;
import android.widget.TextView;

final class AdDetailViewHolder {
  final AdDetailAdapter adapter;
  TextView nameView;
  TextView descView;
  LinearLayout layout;
  LinearLayout divider;
  TextView riskView;

  AdDetailViewHolder(AdDetailAdapter adapter) {
    this.adapter = adapter;
  }
}
