/*
 * Shows a social login page in a WebView. onCreate checks the network, builds the views, and loads
 * the URL SapiManager returns for the LoginType taken from the sapi_social_type extra. Page
 * scripts reach a SocialJsBridge that holds a SocialLoginHandler under the name local_obj. The
 * refresh text reloads the page through loadLoginPage, and session cookies are removed on destroy.
 */
package com.baidu.sapi2.ui;

import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import com.baidu.sapi2.SapiManager;
import com.baidu.sapi2.social.type.LoginType;
import com.baidu.sapi2.session.NetworkUtil;
import com.baidu.security.R;

public class SocialLoginAcitivity extends TitleActivity {

	private WebView webView;

	private LoginType loginType;

	private TextView refreshText;

	ViewSwitcher viewSwitcher;

	ProgressBar progressBar;

	/*
	 * 加载登录页面
	 */
	final void loadLoginPage() {
		// A missing extra falls back to the value of LoginType.UNKNOWN.
		loginType = LoginType.fromValue(getIntent().getIntExtra("sapi_social_type",
				LoginType.UNKNOWN.getValue()));
		setTitleText(getString(R.string.sapi_social_start_title, loginType.getDisplayName()));
		// Switches back to child 0, undoing the child 1 that SocialLoginHandler shows on failure.
		viewSwitcher.setDisplayedChild(0);
		webView.loadUrl(SapiManager.getInstance().getSocialLoginUrl(loginType));
	}

	@Override
	protected final void initViews() {
		super.initViews();
		setButtonVisibility(View.VISIBLE, View.INVISIBLE);
		setButtonTexts(R.string.sapi_back, R.string.sapi_social_desc);
		viewSwitcher = (ViewSwitcher) findViewById(R.id.sapi_social_start_viewswitcher);
		refreshText = (TextView) findViewById(R.id.sapi_social_start_refresh);
		progressBar = (ProgressBar) findViewById(R.id.sapi_social_start_progressbar);
		webView = (WebView) findViewById(R.id.sapi_social_start_wv_show);

		webView.getSettings().setJavaScriptEnabled(true);
		webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		// The WebView does not save form data or passwords typed into the login page.
		webView.getSettings().setSaveFormData(false);
		webView.getSettings().setSavePassword(false);
		SocialJsBridge jsbridge = new SocialJsBridge(this, new SocialLoginHandler(
				this));
		// local_obj is the name page scripts use to call the bridge.
		webView.addJavascriptInterface(jsbridge, "local_obj");
		webView.setWebViewClient(new SocialLoginWebViewClient(this));
		webView.setWebChromeClient(new SocialLoginChromeClient(this));
		webView.requestFocus(View.FOCUS_DOWN);
		webView.setOnTouchListener(new SocialLoginTouchListener(this));
		refreshText.setOnClickListener(new SocialLoginClickListener(this));
	}

	@Override
	protected final void onLeftClick() {
		try {
			// Both the focused view and its window token are checked before the keyboard is
			// hidden. finish runs in finally, so the screen closes even if that step throws.
			if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
				((InputMethodManager) getSystemService("input_method"))
						.hideSoftInputFromWindow(
								getCurrentFocus().getWindowToken(),
								InputMethodManager.HIDE_NOT_ALWAYS);
			}
		} finally {
			finish();
		}
		super.onLeftClick();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_sapi_social);

		boolean isNetworkNormal = NetworkUtil.isNetworkAvailable(this);
		// Without a network, a toast is shown and finish is called.
		if (!isNetworkNormal) {
			Toast.makeText(this, "网络异常，请检查您的网络", Toast.LENGTH_SHORT).show();
			finish();
		}
		initViews();
		loadLoginPage();
	}

	@Override
	protected void onDestroy() {
		CookieManager.getInstance().removeSessionCookie();
		super.onDestroy();
	}

}
