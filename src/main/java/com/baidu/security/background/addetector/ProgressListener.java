/*
 * Callback with one hook that the ad scan invokes after processing an app.
 */
package com.baidu.security.background.addetector;

public abstract class ProgressListener
{
    public abstract void onProgress();

}
