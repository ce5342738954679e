/*
 * Base activity for screens with a title bar. initViews binds the title text and two buttons from
 * the layout and routes their clicks through onClick to the overridable onLeftClick and
 * onRightClick hooks. Subclasses must call setContentView before initViews because the lookups use
 * findViewById. The setters do nothing while their view is still null, as before initViews.
 */
package com.baidu.sapi2.ui;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.baidu.security.R;

public abstract class TitleActivity extends Activity implements
		View.OnClickListener {

	protected TextView titleText;

	protected Button leftButton;

	protected Button rightButton;

	protected void initViews() {
		titleText = (TextView) findViewById(R.id.title);
		leftButton = (Button) findViewById(R.id.title_btn_left);
		rightButton = (Button) findViewById(R.id.title_btn_right);
		leftButton.setOnClickListener(this);
		rightButton.setOnClickListener(this);
	}

	protected void onLeftClick() {
	}

	protected void onRightClick() {

	}

	public final void setTitleText(int titleId) {
		if (titleText != null) {
			titleText.setText(titleId);
		}
	}

	public final void setButtonVisibility(int leftButtonVisibility,
			int rightButtonVisibility) {
		if (leftButton != null) {
			leftButton.setVisibility(View.VISIBLE);
		}
		if (rightButton != null) {
			rightButton.setVisibility(rightButtonVisibility);
		}
	}

	public final void setButtonTexts(int leftButtonTextId, int rightButtonTextId) {
		if (leftButton != null) {
			leftButton.setText(R.string.sapi_back);
		}
		if (rightButton != null) {
			rightButton.setText(rightButtonTextId);
		}
	}

	/**
	 * Subclasses that override onClick call super so that title-bar clicks still reach the hooks.
	 */
	@Override
	public void onClick(View v) {
		if (v == leftButton) {
			onLeftClick();
		} else if (v == rightButton) {
			onRightClick();
		}
	}

	public final void setTitleText(String title) {
		if(titleText!=null){
			titleText.setText(title);
		}
	}

}
