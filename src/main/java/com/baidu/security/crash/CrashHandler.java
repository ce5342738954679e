/*
 * Once install has run, catches uncaught exceptions and formats a timestamped stack trace. It
 * uploads the trace through LogClient on a separate thread, then passes the exception to the
 * handler that was the default before. LogUploadTask reads the logClient field, so that field is
 * set before the thread starts.
 */
package com.baidu.security.crash;

import android.content.Context;

import com.baidu.security.cloud.filter.LogClient;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

public final class CrashHandler implements Thread.UncaughtExceptionHandler {
    private Context context;
    private Thread.UncaughtExceptionHandler defaultHandler;
    LogClient logClient;

    public CrashHandler(Context paramContext) {
        this.context = paramContext;
    }

    public final void install() {
        // The previous handler must be saved here, because uncaughtException calls it at the end
        // and relies on install having run.
        this.defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    // Uploads the timestamped stack trace on a background thread, waits for it, then hands over to the previous handler
    @Override
    public final void uncaughtException(Thread paramThread, Throwable paramThrowable) {
        StringBuilder localStringBuilder = new StringBuilder();
        String time = new SimpleDateFormat("yyyy年MM月dd日   HH:mm:ss").format(new Date(System.currentTimeMillis()));

        localStringBuilder.append("\n").append(time).append("\n");

        StringWriter localStringWriter = new StringWriter();
        paramThrowable.printStackTrace(new PrintWriter(localStringWriter));

        localStringBuilder.append(localStringWriter.toString()).append("\n");

        logClient = new LogClient(this.context, null);
        Thread uploadThread = new Thread(new LogUploadTask(this, localStringBuilder));
        uploadThread.start();
        try {
            // Joining makes the upload finish before the previous handler gets the exception. An
            // interrupt ends the wait early and restores the interrupt flag.
            uploadThread.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        defaultHandler.uncaughtException(paramThread, paramThrowable);
    }
}
