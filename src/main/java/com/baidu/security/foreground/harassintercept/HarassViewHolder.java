package com.baidu.security.foreground.harassintercept;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Caches the views of an intercept row. SMS rows fill the SMS fields and call rows the call
 * fields; the others stay null.
 */
final class HarassViewHolder {
    TextView numberView;
    TextView locationView;
    TextView timeView;
    TextView contentView;
    TextView deleteView;
    TextView restoreView;
    TextView intoWhiteView;
    TextView intoBlackView;
    LinearLayout smsOperationLayout;
    View defraudView;
    TextView countView;
    TextView modeView;
    TextView localView;
    TextView outBlackView;
    RelativeLayout phoneOperationLayout;
    final HarassListAdapter adapter;

    HarassViewHolder(HarassListAdapter adapter) {
        this.adapter = adapter;
    }
}
