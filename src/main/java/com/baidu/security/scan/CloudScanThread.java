/*
 * Worker thread that sends the gzipped request held by its CloudScanningState to the cloud engine
 * and writes the JSON reply back to that state's cloudResponse; it does nothing when no request
 * was prepared.
 */
package com.baidu.security.scan;

import com.baidu.security.cloud.filter.CloudScanEngine;

final class CloudScanThread extends Thread {
    final CloudScanningState owner;

    CloudScanThread(CloudScanningState state) {
        super();
        owner = state;
    }

    @Override
    public final void run() {
        if (owner.encodedRequest != null) {
            owner.cloudResponse = new CloudScanEngine(owner.owner.scanner.context, null)
                    .queryAppSecurityLevel(owner.encodedRequest);
        }
    }
}
