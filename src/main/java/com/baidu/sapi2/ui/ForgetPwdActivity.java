/*
 * Shows the page named by the url extra in a full-screen WebView with JavaScript enabled. sms:
 * links go to the device's messaging app, and back steps through the page history.
 */
package com.baidu.sapi2.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.baidu.sapi2.log.ErrorLogger;

public class ForgetPwdActivity extends Activity {
    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webView = new WebView(this);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        String url = getIntent().getStringExtra("url");
        setContentView(webView);
        webView.loadUrl(url);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                boolean rst;
                // Example: sms:12345 becomes smsto:12345 and opens an ACTION_SENDTO intent.
                // Returning true keeps the WebView from loading that link, while false lets every
                // other URL load in place.
                if (!TextUtils.isEmpty(url) && url.startsWith("sms:")) {
                    Uri smsUri = Uri.parse("smsto:" + url.replace("sms:", ""));
                    Intent smsIntent = new Intent(Intent.ACTION_SENDTO, smsUri);
                    startActivity(smsIntent);
                    rst = true;
                } else {
                    rst = false;
                }
                return rst;
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        try {
            // Back returns to the previous page while there is one; any exception is logged, and
            // the key falls through to the default handling.
            if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
                webView.goBack();
                return true;
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
        return super.onKeyDown(keyCode, event);
    }
}
