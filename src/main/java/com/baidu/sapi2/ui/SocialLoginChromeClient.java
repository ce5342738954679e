/*
 * Ties a SocialLoginAcitivity to its web view's window events: a page that closes its window
 * finishes the activity, and load progress below 100 is copied to the activity's progress bar.
 */
package com.baidu.sapi2.ui;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

final class SocialLoginChromeClient extends WebChromeClient
{
  final SocialLoginAcitivity activity;

  SocialLoginChromeClient(SocialLoginAcitivity paramSocialLoginAcitivity)
  {
    this.activity = paramSocialLoginAcitivity;
  }

  @Override
  public final void onCloseWindow(WebView paramWebView)
  {
    super.onCloseWindow(paramWebView);
    this.activity.finish();
  }

  @Override
  public final void onProgressChanged(WebView paramWebView, int paramInt)
  {
    super.onProgressChanged(paramWebView, paramInt);
    // At 100 the bar is left alone, because SocialLoginWebViewClient.onPageFinished hides it.
    if (paramInt < 100)
      this.activity.progressBar.setProgress(paramInt);
  }
}
