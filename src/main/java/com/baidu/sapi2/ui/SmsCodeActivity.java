/*
 * Runs the SMS-code step of phone registration. onStart reads phone_num, username and password
 * from the intent extras, shows the phone tip and starts the resend countdown. Tapping done sends
 * the typed code and those values to SapiManager.registByPhone. Each request uses a fresh
 * listener, and the isGettingSmsCode and isRegisting flags mark a request in flight, so a new
 * request or the back key calls cancelRequest first. The static onRegistResult and onSmsCodeResult
 * restore the controls and then show errors or set the activity result.
 */
package com.baidu.sapi2.ui;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.sapi2.SapiManager;
import com.baidu.sapi2.ValidationUtils;
import com.baidu.sapi2.data.RegistResult;
import com.baidu.security.R;

public class SmsCodeActivity extends TitleActivity implements TextWatcher,
		View.OnFocusChangeListener {

	private TextView smsCodeTip = null;

	EditText smsCodeEdit = null;

	private Button clearButton = null;

	RelativeLayout doneLayout = null;

	private TextView doneText = null;

	Button resentButton = null;

	private ImageView loadingImage = null;

	private AnimationDrawable loadingAnimation = null;
	private LinearLayout loginTipLayout = null;

	private LinearLayout errorTipLayout = null;

	private LinearLayout workLayout = null;

	private TextView errorText = null;

	private String username = null;

	private String password = null;

	String phoneNum = null;

	SmsVerifyListener smsVerifyListener = null;

	SmsSendListener smsSendListener = null;

	/**
	 * True from a successful registByPhone call until onRegistResult or a back-key cancel; a
	 * repeated done tap and the back key both check it.
	 */
	private boolean isRegisting = false;

	private boolean isGettingSmsCode = false;

	/**
	 * Gates the done button; it is set by onStart and by a successful onSmsCodeResult.
	 */
	boolean smsCodeSent = false;

	/**
	 * Seconds left before resend is allowed. startCountdown decrements it on each tick and leaves
	 * it at 0 when the countdown ends, so a later onStart starts from the stored value rather than
	 * 60.
	 */
	private int countdown = 60;

	Handler handler = new SmsCodeHandler(this);

	/*
	 * 请求获取验证码
	 */
	final void requestSmsCode() {
		String phoneNum = this.phoneNum;
		// Any pending code request is cancelled through SapiManager before the new one starts.
		if (isGettingSmsCode) {
			SapiManager.getInstance().cancelRequest();
		}
		smsVerifyListener = new SmsVerifyListener(this, (byte) 0);
		// The loading state, the same one setGettingSmsCode(true) sets, is entered only when
		// sendSmsCode returns true; on false the screen is left unchanged.
		if (SapiManager.getInstance().sendSmsCode(smsVerifyListener, phoneNum)) {
			this.isGettingSmsCode = true;
			this.smsCodeEdit.setEnabled(false);
			this.setLoading(true); //转菊花
			doneLayout.setEnabled(false);
			doneText.setText(R.string.sapi_getting_smscode);
		}
	}

	/**
	 * 刷新注册按钮的状态
	 */
	final void updateDoneButton() {
		String smsCode = smsCodeEdit.getEditableText().toString();
		// Done is enabled only when both hold: ValidationUtils.isSixDigitCode accepts the text and
		// smsCodeSent is set; if either fails, done is disabled.
		boolean canRegist = ValidationUtils.isSixDigitCode(smsCode);
		if (canRegist && this.smsCodeSent)
			this.doneLayout.setEnabled(true);
		else
			this.doneLayout.setEnabled(false);
	}

	/**
	 * 显示提示信息或错误信息
	 * @param type
	 * 1 表示还原提示信息显示
	 * 2 表示显示在错误信息栏
	 * @param str 输出信息
	 */
	private void showTip(int type, String str) {
		// Any type other than 1 or 2, such as the 3 used with the phone number, shows str in the
		// normal tip bar. Whenever a bar is visible, the work layout's top margin drops to 0.
		if (type == 1) {
			loginTipLayout.setVisibility(View.GONE);
			errorTipLayout.setVisibility(View.GONE);
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) workLayout
					.getLayoutParams();
			params.topMargin = (int) this.getResources().getDimension(
					R.dimen.sapi_margin_top);
			workLayout.setLayoutParams(params);
		} else if (type == 2) {
			errorTipLayout.setVisibility(View.VISIBLE);
			loginTipLayout.setVisibility(View.GONE);
			errorText.setText(str);
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) workLayout
					.getLayoutParams();
			params.topMargin = 0;
			workLayout.setLayoutParams(params);
		} else {
			loginTipLayout.setVisibility(View.VISIBLE);
			errorTipLayout.setVisibility(View.GONE);
			smsCodeTip.setText(str);
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) workLayout
					.getLayoutParams();
			params.topMargin = 0;
			workLayout.setLayoutParams(params);
		}
		errorTipLayout.invalidate();
		loginTipLayout.invalidate();
		workLayout.invalidate();
	}

	/**
	 * 设置是否正在加载
	 */
	private void setLoading(boolean b) {
		if (b) {
			loadingImage.setVisibility(View.VISIBLE);
			loadingAnimation.start();
		} else {
			loadingImage.setVisibility(View.INVISIBLE);
			loadingAnimation.stop();
		}
	}

	/**
	 * 开始倒计时
	 */
	private void startCountdown(int period) {
		// Trace for startCountdown(60): countdown is set to 60, the button is disabled and shows
		// 60, then countdown becomes 59 and a what-3 message with arg2 59 is posted one second
		// later. At a period of 0 or less, resend is enabled instead.
		if (period > 0) {
			countdown = period;
			resentButton.setEnabled(false);
			resentButton.setText(getString(R.string.sapi_smscode_resent_after_60s, ""
					+ countdown));
			// Pending what-3 messages are removed first, so restarting the countdown never leaves
			// two tick chains running.
			handler.removeMessages(3);
			int remain = --countdown;
			handler.sendMessageDelayed(
					handler.obtainMessage(3, 0, remain), 1000);
		} else {
			resentButton.setEnabled(true);
			resentButton.setText(R.string.sapi_smscode_resent);
		}

	}

	/**
	 * 设置返回数据
	 */
	private void setVcodeResult(String verifyStr) {
		Intent i = new Intent();
		Bundle b = new Bundle();
		b.putString("vcodestr", verifyStr);
		i.putExtras(b);
		// Sets result code 2 with the vcodestr extra; the activity is not finished here.
		this.setResult(2, i);
	}

	/**
	 * 设置是否正在获取验证码
	 */
	private void setGettingSmsCode(boolean gettingSmsCode) {
		isGettingSmsCode = gettingSmsCode;
		if (isGettingSmsCode) {
			smsCodeEdit.setEnabled(false);
			setLoading(true);
			doneLayout.setEnabled(false);
			doneText.setText(R.string.sapi_getting_smscode);
		} else {
			smsCodeEdit.setEnabled(true);
			setLoading(false);
			doneText.setText(R.string.sapi_done);
		}
	}

	/**
	 * 设置是否正在注册
	 */
	final void setRegisting(boolean registing) {
		isRegisting = registing;
		if (isRegisting) {
			smsCodeEdit.setEnabled(false);
			setLoading(true);
			doneLayout.setEnabled(false);
			doneText.setText(R.string.sapi_registing);
		} else {
			smsCodeEdit.setEnabled(true);
			setLoading(false);
			doneLayout.setEnabled(true);
			doneText.setText(R.string.sapi_done);
		}
	}

	/**
	 * 倒计时消息到达时继续倒计时
	 */
	static void onCountdown(SmsCodeActivity activity, int remain) {
		activity.startCountdown(remain);
	}

	/**
	 * 处理注册结果
	 */
	static void onRegistResult(SmsCodeActivity activity, int rescode, Object data) {
		// The controls are restored first, so every branch starts from the idle state.
		activity.setRegisting(false);
		switch (rescode) {
		case -200:
		case -105:
			activity.showTip(2, activity.getString(R.string.sapi_network_fail));
			break;
		case 0: {
			RegistResult result = (RegistResult) data;
			// A 0 code with null data only leaves the controls re-enabled. With data, the bduss,
			// ptoken and stoken values go back in a RESULT_OK intent and the activity finishes.
			if (result != null) {
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putString("bduss", result.bduss);
				bundle.putString("ptoken", result.ptoken);
				bundle.putString("stoken", result.stoken);
				intent.putExtras(bundle);
				activity.setResult(RESULT_OK, intent);
				activity.finish();
				Toast.makeText(activity, R.string.sapi_regist_success,
						Toast.LENGTH_SHORT).show();
			}
			break;
		}
		case 1:
			activity.showTip(2, activity.getString(R.string.sapi_username_format_error));
			break;
		case 110003:
			activity.showTip(2, activity.getString(R.string.sapi_username_exist));
			break;
		case 130003:
			activity.showTip(2, activity.getString(R.string.sapi_smscode_error));
			activity.smsCodeEdit.requestFocus();
			break;
		case 130004:
			activity.showTip(2, activity.getString(R.string.sapi_smscode_expired));
			break;
		// This code starts a new SMS code request instead of showing an error tip.
		case 130022:
			activity.requestSmsCode();
			break;
		default:
			activity.showTip(2, activity.getString(R.string.sapi_cannot_regist));
			break;
		}
	}

	/**
	 * 处理获取验证码的结果
	 */
	static void onSmsCodeResult(SmsCodeActivity activity, int rescode, Object data) {
		activity.setGettingSmsCode(false);
		switch (rescode) {
		case -200:
		case -105:
			activity.showTip(2, activity.getString(R.string.sapi_network_fail));
			break;
		case 0:
			activity.showTip(3, activity.phoneNum);
			// A sent code restarts the 60-second resend countdown and unlocks done through
			// smsCodeSent.
			activity.startCountdown(60);
			activity.smsCodeSent = true;
			break;
		// Codes 257 and 110031 both store data's text, or null, as the vcodestr result without
		// closing the screen.
		case 257:
			activity.setVcodeResult(data != null ? data.toString() : null);
			break;
		case 110031:
			activity.setVcodeResult(data != null ? data.toString() : null);
			break;
		case 130017:
			activity.showTip(2, activity.getString(R.string.sapi_smscode_too_much));
			activity.doneLayout.setEnabled(false);
			activity.resentButton.setEnabled(false);
			break;
		default:
			activity.showTip(2, activity.getString(R.string.sapi_cannot_regist));
			activity.doneLayout.setEnabled(false);
			activity.resentButton.setEnabled(false);
			break;
		}
		// This runs after every branch, so done ends up enabled whenever the typed code passes and
		// smsCodeSent is set, even if a branch above disabled it.
		activity.updateDoneButton();
	}

	@Override
	protected final void initViews() {
		super.initViews();
		setButtonTexts(R.string.sapi_back, R.string.sapi_back);
		setButtonVisibility(View.VISIBLE, View.INVISIBLE);
		setTitleText(R.string.sapi_regist_baidu_account);
		smsCodeTip = (TextView) this.findViewById(R.id.smscode_tip);
		errorTipLayout = (LinearLayout) this.findViewById(R.id.error_tip);
		loginTipLayout = (LinearLayout) this.findViewById(R.id.normal_tip);
		smsCodeEdit = (EditText) this.findViewById(R.id.smscode);
		smsCodeEdit.addTextChangedListener(this);
		smsCodeEdit.setOnFocusChangeListener(this);
		clearButton = (Button) this.findViewById(R.id.clear_smscode);
		clearButton.setOnClickListener(this);
		doneLayout = (RelativeLayout) this.findViewById(R.id.done);
		doneText = (TextView) this.findViewById(R.id.done_text);
		doneLayout.setOnClickListener(this);
		resentButton = (Button) this.findViewById(R.id.resent);
		resentButton.setOnClickListener(this);
		loadingImage = (ImageView) this.findViewById(R.id.loading);
		loadingAnimation = (AnimationDrawable) loadingImage.getBackground();
		errorText = (TextView) this.findViewById(R.id.error_text);
		workLayout = (LinearLayout) this.findViewById(R.id.worklayout);

		// Initial state: default tip, no spinner, and done and resend disabled until onStart
		// starts the countdown.
		showTip(1, null);
		setLoading(false);
		doneLayout.setEnabled(false);
		resentButton.setEnabled(false);
	}

	@Override
	protected final void onLeftClick() {
		super.onLeftClick();
		this.finish();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		int vid = v.getId();
		if (vid == R.id.done) {
			final String username = this.username;
			final String password = this.password;
			final String phoneNum = this.phoneNum;
			String originCode = smsCodeEdit.getEditableText().toString();

			// A repeated tap while registering cancels the pending request before a new one is
			// sent.
			if (isRegisting)
				SapiManager.getInstance().cancelRequest();

			smsSendListener = new SmsSendListener(
					SmsCodeActivity.this, (byte) 0);
			// The registering state is entered only when registByPhone returns true. Clearing
			// focus also hides the clear button, through onFocusChange.
			if (SapiManager.getInstance().registByPhone(smsSendListener, phoneNum, originCode,
					username, password)) {
				isRegisting = true;
				smsCodeEdit.setEnabled(false);
				smsCodeEdit.clearFocus();
				setLoading(true); //转菊花
				doneLayout.setEnabled(false);
				doneText.setText(R.string.sapi_registing);
			}

		} else if (vid == R.id.resent) {
			this.requestSmsCode();
		}else if (vid == R.id.clear_smscode) {
			this.smsCodeEdit.setText("");
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// This runs on every start, so the tip, the countdown and smsCodeSent are reapplied each
		// time; if there are no extras, nothing is set.
		Bundle b = this.getIntent().getExtras();
		if (b != null) {
			phoneNum = b.getString("phone_num");
			username = b.getString("username");
			password = b.getString("password");

			showTip(3, phoneNum);
			// Uses the stored countdown rather than a fixed 60; if an earlier countdown already
			// reached 0, resend is enabled immediately.
			startCountdown(countdown);
			smsCodeSent = true;
		}

	}

	@Override
	protected void onStop() {
		super.onStop();

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_sapi_smscode);
		initViews();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	@Override
	public void afterTextChanged(Editable s) {
		if (s == smsCodeEdit.getEditableText()) {
			String momitSpacing = s != null ? s.toString() : "";
			// Spaces are stripped by setting the cleaned text, which fires this watcher again; for
			// example, typing 123 456 leaves 123456.
			if (momitSpacing.contains(" ")) {
				smsCodeEdit.setText(momitSpacing.replace(" ", ""));
			}
			momitSpacing = s != null ? s.toString() : "";

			// The clear button shows only while the field is focused and holds non-blank text.
			clearButton.setVisibility(smsCodeEdit.isFocused()
					&& momitSpacing.trim().length() > 0 ? View.VISIBLE
					: View.GONE);
			this.updateDoneButton();
		}
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if (v.getId() == R.id.smscode) {
			// On focus gain the button shows for any non-empty text; on focus loss it is always
			// hidden.
			if (hasFocus) {
				Editable editable = smsCodeEdit.getEditableText();
				String momitSpacing = editable != null ? editable.toString()
						: "";
				clearButton.setVisibility(momitSpacing.length() > 0 ? View.VISIBLE
						: View.GONE);
			} else
				clearButton.setVisibility(View.GONE);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = false;

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back during a pending request cancels it, keeps the screen open and consumes the
			// key. If both flags are set, only the fetching state is reset.
			if (isGettingSmsCode || isRegisting) {
				SapiManager.getInstance()
						.cancelRequest();
				if (isGettingSmsCode)
					this.setGettingSmsCode(false);
				else
					this.setRegisting(false);
				ret = true;
			}
		}
		if (ret) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}
