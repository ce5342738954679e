/*
 * Single-method listener whose onRiskUpdated signals that risk data has changed.
 */
package com.baidu.security.scan;

public interface ScanCallback {

    void onRiskUpdated();
}
