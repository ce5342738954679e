/*
 * Keeps a Context and records once, at construction, whether that Context is an Activity.
 */
package com.baidu.security.activity;

import android.app.Activity;
import android.content.Context;

public final class ActivityContextHolder {
  private Context context;
  private boolean isActivity;
  
  public ActivityContextHolder(Context context)
  {
    this.context = context;
    
    if ((context instanceof Activity)) {
      isActivity = true;
    } else {
      isActivity = false;
    }
  }
}
