/*
 * Every scan event method has an empty body, so subclasses override only the events they need.
 */
package com.baidu.security.scan;

public abstract class ScanObserver {

    public void onStart() {
    }

    public void onProgress(int progress) {
    }

    public void onResult(ScanResult scanResult) {
    }

    public void onMessage(String message) {
    }

    public void onPause() {
    }

    public void onStop() {
    }
}
