/*
 * Shows the detail screen for a system security hole, with a one-key fix button. A click shows the
 * loading dialog and runs FixTask on a new thread. FixTask receives this activity and can reach
 * its package-visible fixHandler and loadingDialog. onDestroy dismisses the dialog if it is still
 * showing. Back, from the title bar or the key, finishes with the left-slide transition.
 */
package com.baidu.security.scan.activity;

import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import com.baidu.security.R;
import com.baidu.security.base.TitleBaseActivity;
import com.baidu.security.base.TitleConfig;
import com.baidu.security.common.DialogUtils;
import com.baidu.security.common.LoadingDialog;
import com.baidu.security.privacy.controler.PrivacyController;

public class SecurityHoleDetailActivity extends TitleBaseActivity {
	private Button fixButton;
	PrivacyController privacyController;
	LoadingDialog loadingDialog;
    Handler fixHandler = new SecurityHoleFixHandler(this);
	@Override
	protected final void configureTitle(TitleConfig config) {
        setContentView(R.layout.security_hole_details);
        config.titleMode = 2;
        config.rightMode = 3;
        config.title = getResources().getString(R.string.sys_security_hole);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		privacyController = PrivacyController.getInstance(this);
		this.fixButton = (Button) findViewById(R.id.one_key_fix_btn);
		this.fixButton.setOnClickListener(this);
		this.loadingDialog = DialogUtils.createLoadingDialog(this, null, getString(R.string.fixing_system_security_hole));
        this.loadingDialog.disableBackPress(false);
	}

	@Override
	protected void onDestroy() {
		if (this.loadingDialog != null && this.loadingDialog.isShowing()) {
			this.loadingDialog.dismiss();
		}
		super.onDestroy();
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.one_key_fix_btn:
			// The dialog is shown before the thread starts, and each click starts its own FixTask
			// thread.
			this.loadingDialog.showIfNeeded(true);
			(new Thread(new FixTask(this))).start();
			break;
		default:
			break;
		}
	}

    @Override
    public final void onBackClicked() {
        overridePendingTransition(R.anim.enter_left_anim, R.anim.exit_left_anim);
        finish();
        super.onBackClicked();
    }

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = true;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
            finish();
			overridePendingTransition(R.anim.enter_left_anim, R.anim.exit_left_anim);
			break;
        default:
            result = super.onKeyDown(keyCode, event);
            break;
		}
		return result;
	}
}
