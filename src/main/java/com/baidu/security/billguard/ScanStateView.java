/*
 * Operations that each scan-menu state performs on its owning ScanMenuFragment's views.
 */
package com.baidu.security.billguard;

interface ScanStateView {

    void showReadyState();

    void setStatusText(String statusText);

    void setButtonEnabled(boolean enabled);

    void clearResults();

    void showProblemCount();

    void showCalibrationValue();
}
