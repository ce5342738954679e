/*
 * Caches a trusted-app row's name text and state button between binds.
 */
package com.baidu.security.foreground.traffic;

import android.widget.Button;
import android.widget.TextView;

final class TrustAppViewHolder {
    TextView nameView;
    Button stateButton;
}
