/*
 * Shows load progress for a SocialLoginAcitivity and reads back certain result pages. Each page
 * start resets the activity's progress bar to 0 and shows it, and SocialLoginChromeClient fills in
 * progress between. Each page finish hides the bar. When the finished URL contains the configured
 * after-auth or finish-bind URL, script passes the page's html innerHTML to the showSource method
 * of the object the page sees as local_obj.
 */
package com.baidu.sapi2.ui;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.baidu.sapi2.LocalAccount;

final class SocialLoginWebViewClient extends WebViewClient
{
  final SocialLoginAcitivity activity;

  SocialLoginWebViewClient(SocialLoginAcitivity paramSocialLoginAcitivity)
  {
    this.activity = paramSocialLoginAcitivity;
  }

  @Override
  public final void onPageFinished(WebView paramWebView, String paramString)
  {
    super.onPageFinished(paramWebView, paramString);
    // 8 is View.GONE.
    this.activity.progressBar.setVisibility(8);
    // The match is by substring, so a URL that carries extra path or query text after either
    // configured URL still triggers the script. The config is read from the LocalAccount singleton
    // on every finished page.
    if ((paramString.contains(LocalAccount.getInstance().getConfig().getAfterAuthUrl())) || (paramString.contains(LocalAccount.getInstance().getConfig().getFinishBindUrl())))
      paramWebView.loadUrl("javascript:window.local_obj.showSource(document.getElementsByTagName('html')[0].innerHTML);");
  }

  @Override
  public final void onPageStarted(WebView paramWebView, String paramString, Bitmap paramBitmap)
  {
    super.onPageStarted(paramWebView, paramString, paramBitmap);
    this.activity.progressBar.setProgress(0);
    // 0 is View.VISIBLE.
    this.activity.progressBar.setVisibility(0);
  }

  @Override
  public final void onReceivedSslError(WebView paramWebView, SslErrorHandler paramSslErrorHandler, SslError paramSslError)
  {
    // the default implementation cancels the load
    super.onReceivedSslError(paramWebView, paramSslErrorHandler, paramSslError);
  }
}
