/*
 * Shows a web page where a signed-in user completes their profile, and returns the page's outcome
 * to the caller. loadFillPage puts the bduss and ptoken extras into cookies for the fill-profile
 * URL and loads that URL. When a finished page's URL contains the done URL, injected JavaScript
 * hands the page HTML to ScriptBridge, which parses it into an ActionResult and posts it to
 * ResultHandler. ResultHandler sets the activity result from the code and message and closes the
 * activity. All cookies are cleared when the activity is destroyed.
 */
package com.baidu.sapi2.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import com.baidu.sapi2.session.NetworkUtil;
import com.baidu.sapi2.LocalAccount;
import com.baidu.sapi2.ValidationUtils;
import com.baidu.sapi2.web.result.ActionResult;
import com.baidu.security.R;

import java.lang.ref.WeakReference;

public class FillUProfileAcivity extends TitleActivity {

    private WebView webView;
    private ViewSwitcher progressSwitcher;
    private TextView refreshView;
    ProgressBar progressBar;

    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.layout_sapi_social);
        // The network is checked before any view setup or loading; with no network a short toast
        // is shown and finish is called.
        if (!NetworkUtil.isNetworkAvailable(FillUProfileAcivity.this)) {
            Toast.makeText(FillUProfileAcivity.this, "网络异常，请检查您的网络", Toast.LENGTH_SHORT).show();
            finish();
        }
        initViews();
        loadFillPage();
    }

    protected void onDestroy() {
        // Clears every cookie in the shared WebView cookie store, including the bduss and ptoken
        // cookies that loadFillPage set.
        CookieManager.getInstance().removeAllCookie();
        super.onDestroy();
    }

    protected void initViews() {
        super.initViews();
        setButtonVisibility(View.VISIBLE, View.INVISIBLE);
        setButtonTexts(R.string.sapi_back, R.string.sapi_social_desc);

        progressSwitcher = (ViewSwitcher) findViewById(R.id.sapi_social_start_viewswitcher);
        refreshView = (TextView) findViewById(R.id.sapi_social_start_refresh);
        progressBar = (ProgressBar) findViewById(R.id.sapi_social_start_progressbar);

        webView = (WebView) findViewById(R.id.sapi_social_start_wv_show);
        // JavaScript has to stay enabled because the done-page hook in onPageFinished and the
        // local_obj bridge both run script in the page.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        // Form data and passwords typed into the page are not stored by the WebView.
        webView.getSettings().setSaveFormData(false);
        webView.getSettings().setSavePassword(false);
        // The handler is built here on the main thread, so results posted from JavaScript
        // interface calls, which do not arrive on the UI thread, are handled on the UI thread.
        ResultHandler resultHandler = new ResultHandler(FillUProfileAcivity.this);
        ScriptBridge scriptBridge = new ScriptBridge(resultHandler);
        // A null argument skips the only branch in showSource, so this call posts nothing.
        scriptBridge.showSource(null);
        // The name local_obj must match the window.local_obj reference in the script that
        // onPageFinished injects.
        webView.addJavascriptInterface(scriptBridge, "local_obj");

        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                progressBar.setVisibility(View.GONE);
                // Only pages whose URL contains the done URL trigger the hook. The injected script
                // passes the innerHTML of the html element to showSource, which parses it, and
                // ResultHandler then ends the activity.
                if (url.contains(LocalAccount.getInstance().getFillProfileDoneUrl())) {
                    // 监听回传值
                    view.loadUrl("javascript:window.local_obj.showSource(document.getElementsByTagName('html')[0].innerHTML);");
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Resets the bar for each new page; onProgressChanged fills it and onPageFinished
                // hides it.
                progressBar.setProgress(0);
                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                super.onReceivedSslError(view, handler, error);
                // Cancelling makes the WebView refuse a page whose certificate check fails instead
                // of loading it.
                handler.cancel();
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // A value of 100 is skipped because onPageFinished hides the bar when loading
                // completes.
                if (newProgress < 100) {
                    progressBar.setProgress(newProgress);
                }
            }
        });

        webView.requestFocus(View.FOCUS_DOWN);
        webView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Requesting focus on press and release keeps focus on the WebView so its form
                // fields can take typed input. Returning false leaves the event to the WebView's
                // own handling.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                    case MotionEvent.ACTION_UP:
                        if (!v.hasFocus())
                            v.requestFocus();
                        break;
                }
                return false;
            }
        });

        // Tapping the refresh view reruns loadFillPage, which sets the cookies again and reloads
        // the page.
        refreshView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                loadFillPage();
            }
        });
    }

    private void loadFillPage() {
        setTitleText(getString(R.string.sapi_social_fillprofile_start_title));
        // Shows child 0 of the switcher before each load.
        progressSwitcher.setDisplayedChild(0);

        Bundle bundle = getIntent().getExtras();
        // With no extras at all, the method returns without loading anything. With extras, both
        // tokens must be non-empty or the activity closes.
        if (bundle != null) {
            String bduss = bundle.getString("bduss");
            String ptoken = bundle.getString("ptoken");

            if (ValidationUtils.isNotEmpty(bduss) && ValidationUtils.isNotEmpty(ptoken)) {
                // The cookies are written for the fill-profile URL and synced before loadUrl, so
                // the first request already carries them.
                CookieSyncManager.createInstance(FillUProfileAcivity.this);
                CookieManager cookieManager = CookieManager.getInstance();
                cookieManager.setCookie(LocalAccount.getInstance().getFillProfileUrl(), LocalAccount.getInstance().buildBdussCookie(bduss));
                cookieManager.setCookie(LocalAccount.getInstance().getFillProfileUrl(), LocalAccount.getInstance().buildPtokenCookie(ptoken));

                CookieSyncManager.getInstance().sync();
                webView.loadUrl(LocalAccount.getInstance().getFillProfileUrl());
            } else {
                finish();
            }
        }
    }

    protected void onLeftClick() {
        try {
            // Hides the soft keyboard for the focused window when there is one. finish sits in the
            // finally block, so it runs whatever the hiding step does.
            if ((getCurrentFocus() != null) && (getCurrentFocus().getWindowToken() != null))
                ((InputMethodManager) getSystemService("input_method")).hideSoftInputFromWindow(
                        getCurrentFocus().getWindowToken(), 2);
        } finally {
            finish();
        }
        super.onLeftClick();
    }

    // Receives the page HTML from JavaScript and passes the parsed result to the handler
    final class ScriptBridge {

        /**
         * The result target is set once at construction, and every parsed result is sent to it.
         */
        ResultHandler handler;

        ScriptBridge(ResultHandler resultHandler) {
            handler = resultHandler;
        }

        /**
         * Called from page script with the page HTML. Parsing is delegated to LocalAccount, and
         * the ActionResult travels in message.obj.
         */
        public void showSource(String source) {
            if (source != null) {
                ActionResult result = LocalAccount.getInstance().parseFillProfileResult(source);
                Message message = new Message();
                message.obj = result;
                handler.sendMessage(message);
            }
        }
    }

    static class ResultHandler extends Handler {
        /**
         * Held weakly so that a pending message does not keep the activity alive; if the activity
         * has been collected, the message is dropped.
         */
        private WeakReference<FillUProfileAcivity> activityRef;

        public ResultHandler(FillUProfileAcivity activity) {
            activityRef = new WeakReference<FillUProfileAcivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            ActionResult result = (ActionResult) msg.obj;
            FillUProfileAcivity activity = activityRef.get();
            if (activity == null) {
                return;
            }
            // A null result still closes the activity, but sets no result. A non-null result is
            // returned with RESULT_OK under sapi_resultcode and sapi_resultmsg.
            if (result != null && activityRef != null) {
                Intent data = new Intent();
                data.putExtra("sapi_resultcode", result.getResultCode());
                data.putExtra("sapi_resultmsg", result.getResultMsg());
                activity.setResult(RESULT_OK, data);
            }

            activity.finish();
        }
    }
}
