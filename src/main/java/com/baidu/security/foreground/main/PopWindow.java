/*
 * Activity shown as a pop-up: tapping the backdrop closes it, while tapping the tooltip opens
 * SecurityListActivity and then closes it. For its lifetime it registers PopWindowCloseReceiver
 * for the "destory.pop.window" action, and it closes itself on resume when the static active flag
 * is false. On destroy it sets that flag back to true, resets a preference, and broadcasts one of
 * two actions depending on whether the tooltip was used.
 */
package com.baidu.security.foreground.main;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.baidu.security.R;
import com.baidu.security.common.Logger;
import com.baidu.security.prefs.AppPrefs;

public class PopWindow extends Activity implements View.OnClickListener {
    private RelativeLayout popLayout;

    private ImageView tooltipView;

    /**
     * Static, so it is shared across instances; onResume finishes when it is false, and onDestroy
     * sets it back to true.
     */
    public static boolean active = true;

    /**
     * Stays 0 for any close other than through the tooltip, and picks which broadcast onDestroy
     * sends.
     */
    private int actionType = 0;

    private AppPrefs controller;

    private BroadcastReceiver destroyReceiver = new PopWindowCloseReceiver(this);

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_pw:
                finish();
                break;
            case R.id.iv_pw_tooltip:
                actionType = 1;
                startActivity(new Intent(this,SecurityListActivity.class));
                finish();
                // Called after startActivity and finish so that these animations replace the
                // default transition.
                overridePendingTransition(R.anim.main_enter_list_anim,R.anim.main_exit_list_anim);//动画的实现
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, pairing the two over the activity's
        // lifetime.
        IntentFilter filter = new IntentFilter("destory.pop.window");
        registerReceiver(destroyReceiver, filter);
        // Must come before setContentView, since window features cannot be requested once content
        // is set.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.main_popwindow);
        controller = new AppPrefs(this);
        controller.resetShowPw(false);
        popLayout = (RelativeLayout) this.findViewById(R.id.layout_pw);
        tooltipView = (ImageView) this.findViewById(R.id.iv_pw_tooltip);
        popLayout.setOnClickListener(this);
        tooltipView.setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Logger.debug("Olaf 52 popwindow on destroy");
        active = true;
        controller.resetFirstDisplayRootpromtDlg();
        // A plain broadcast goes out for ordinary dismissals; a sticky one after the tooltip, so
        // receivers registered later still get it.
        if (actionType == 0) {
            this.sendBroadcast(new Intent("display_rootprompt_dlg_action1"));
        } else {
            this.sendStickyBroadcast(new Intent("display_rootprompt_dlg_action2"));
        }
        unregisterReceiver(destroyReceiver);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Logger.debug("Olaf 43 popwindow on resume");
        if (!active)
            PopWindow.this.finish();
    }
}
