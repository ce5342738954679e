/*
 * Clears the 0x100 bit from a package's stored security level on a background thread, and only
 * writes when a positive level is stored.
 */
package com.baidu.security.scan;

import com.baidu.security.database.AppInfoStore;

final class ClearFlagThread extends Thread {

    final ScanManager scanner;
    final String packageName;

    ClearFlagThread(ScanManager manager, String name) {
        this.scanner = manager;
        this.packageName = name;
    }

    @Override
    public final void run() {
        AppInfoStore appInfoStore = new AppInfoStore(this.scanner.context);
        int level = appInfoStore.getSecurityLevel(this.packageName);
        // The mask also drops every bit above the low 16, so for example 0x104 is written back as
        // 0x004.
        if (level > 0) {
            // clear the network risk flag (0x100)
            appInfoStore.updateSecurityLevel(this.packageName, level & 0xfeff);
        }
    }
}
