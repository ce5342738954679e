/*
 * Runnable that trims the collected crash text and uploads it through the owning CrashHandler's
 * logClient, which must be set before run.
 */
package com.baidu.security.crash;

final class LogUploadTask implements Runnable {
    final StringBuilder logContent;
    final CrashHandler crashHandler;

    LogUploadTask(CrashHandler crashHandler, StringBuilder localStringBuilder) {
        this.crashHandler = crashHandler;
        this.logContent = localStringBuilder;
    }

    @Override
    public final void run() {
        String str = this.logContent.toString().trim();

        crashHandler.logClient.uploadLog(str);
    }
}
