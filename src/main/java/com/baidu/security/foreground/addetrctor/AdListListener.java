/*
 * Callback fired when a shield request ends, so the lists can refresh.
 */
package com.baidu.security.foreground.addetrctor;

public interface AdListListener {
  void onAdListChanged();
}
