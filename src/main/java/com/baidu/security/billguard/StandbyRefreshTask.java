/*
 * A Runnable that onRiskUpdated posts to the UI thread so the standby subtitles are rewritten
 * there.
 */
package com.baidu.security.billguard;

final class StandbyRefreshTask implements Runnable {

    private final BillScanStandbyFragment owner;

    StandbyRefreshTask(BillScanStandbyFragment billScanStandbyFragment) {
        owner = billScanStandbyFragment;
    }

    @Override
    public final void run() {
        owner.updateSubtitles();

    }

}
