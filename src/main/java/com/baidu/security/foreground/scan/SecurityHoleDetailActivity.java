/*
 * Shows details of a system security hole with a one-key fix button. Pressing the button shows a
 * loading dialog that back cannot dismiss, then starts FixHoleTask on a new thread. Both the task
 * and FixResultHandler receive this activity. onDestroy dismisses the dialog if it is still
 * showing, and the back key and title back button both leave with the left slide transition.
 */
package com.baidu.security.foreground.scan;

import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import com.baidu.security.R;
import com.baidu.security.base.PageConfig;
import com.baidu.security.base.TitleBaseActivity;
import com.baidu.security.common.DialogHelper;
import com.baidu.security.common.LoadingDialog;
import com.baidu.security.privacy.controler.PrivacyController;

public class SecurityHoleDetailActivity extends TitleBaseActivity {
    PrivacyController privacyController;
    LoadingDialog fixingDialog;
    private Button fixButton;

    @Override
    protected void setupPage(PageConfig config) {
        setContentView(R.layout.security_hole_details);
        config.titleType = 2;
        config.titleMode = 3;
        config.title = getResources().getString(R.string.sys_security_hole);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The singleton controller sits in a package-visible field, like fixingDialog and
        // fixHandler, where the helper classes given this activity can reach it.
        privacyController = PrivacyController.getInstance(this);
        fixButton = (Button) findViewById(R.id.one_key_fix_btn);
        fixButton.setOnClickListener(this);
        fixingDialog = DialogHelper.createLoadingDialog(this, null, getString(R.string.fixing_system_security_hole));
        // Back cannot cancel the dialog, so it stays up while the fix thread runs until something
        // dismisses it.
        fixingDialog.setBackCancelable(false);
    }

    @Override
    protected void onDestroy() {
        if (fixingDialog != null && fixingDialog.isShowing()) {
            fixingDialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
        case KeyEvent.KEYCODE_BACK:
            finish();
            overridePendingTransition(R.anim.enter_left_anim, R.anim.exit_left_anim);
            return true;
        default:
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Built when the activity is constructed, before onCreate runs.
     */
    Handler fixHandler = new FixResultHandler(this);

    @Override
    public void onClick(View v) {
        // The base handler runs first for every click; only the fix button starts work here.
        super.onClick(v);
        switch (v.getId()) {
        case R.id.one_key_fix_btn:
            fixingDialog.showDialog(true);
            // The fix runs off the UI thread on a plain Thread, and the dialog is shown first so
            // it is already up when the work begins.
            new Thread(new FixHoleTask(this)).start();
            break;
        default:
            break;
        }
    }

    @Override
    public void onBackButtonClick() {
        // The transition and finish both happen before the base back handler.
        overridePendingTransition(R.anim.enter_left_anim, R.anim.exit_left_anim);
        finish();
        super.onBackButtonClick();
    }

}
