/*
 * Shows the about screen. It inflates the about layout, fills the version text view with the
 * installed version name from CommonUtils, and sets the title bar's text and an icon click that
 * finishes this activity.
 */
package com.baidu.security.foreground;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.baidu.security.R;
import com.baidu.security.common.CommonUtils;
import com.baidu.security.speedup.view.TitleBar;

public class AboutActivity extends Activity {
    private TitleBar mTitleBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.about);
        TextView versionInfo = (TextView) findViewById(R.id.version_info);
        String versionName = CommonUtils.getVersionName(this);
        versionInfo.setText(versionName);
        mTitleBar = (TitleBar) findViewById(R.id.titlebar);
        // FinishOnClickListener keeps this activity and calls finish on any click of the icon.
        mTitleBar.setTitleIconOnClickListener(new FinishOnClickListener(this));
        mTitleBar.setTitle(R.string.about);

    }
}
