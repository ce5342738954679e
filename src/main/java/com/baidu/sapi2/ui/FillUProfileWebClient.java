/*
 * Controls the progress bar around each page load. When a finished page's URL contains the
 * profile-result URL from SapiManager, it runs script that passes the page's html innerHTML to
 * showSource on the object exposed as local_obj.
 */
package com.baidu.sapi2.ui;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.baidu.sapi2.SapiManager;

final class FillUProfileWebClient extends WebViewClient {

	final FillUProfileAcivity activity;

	FillUProfileWebClient(FillUProfileAcivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onPageStarted(WebView view, String url, Bitmap favicon) {
		super.onPageStarted(view, url, favicon);
		// The bar is reset to 0 before it is shown, so the previous page's progress does not
		// flash.
		activity.progressBar.setProgress(0);
		activity.progressBar.setVisibility(View.VISIBLE);
	}

	@Override
	public final void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		activity.progressBar.setVisibility(View.GONE);

		// The check uses contains, not equals, so URLs with extra query text still match.
		if (url.contains(SapiManager.getInstance().getFillUProfileResultUrl())) {
			view.loadUrl("javascript:window.local_obj.showSource"
					+ "(document.getElementsByTagName('html')[0].innerHTML);");
		}
	}

	@Override
	public final void onReceivedSslError(final WebView view, SslErrorHandler handler,
			SslError error) {
		// 默认实现会取消加载证书无效的页面
		super.onReceivedSslError(view, handler, error);
	}

}
