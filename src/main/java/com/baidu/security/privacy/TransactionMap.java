package com.baidu.security.privacy;

import android.content.Context;
import android.util.Log;

public class TransactionMap {

    private static boolean loaded = false;

    private native void initTransactionManager();

    /**
     * The library loads at most once per process, guarded by the loaded flag checked again under
     * the lock. The lock is an interned string literal, so every instance shares it.
     * initTransactionManager is called on every invocation once the library has loaded.
     */
    public final void loadNativeLibrary(Context context) {
        if (!loaded) {
            String sonName = "/app_lib/libtransactionmap.so";
            synchronized (sonName) {
                if (!loaded) {
                    try {
                        // The absolute path points under the app's own data directory, not the
                        // default library path.
                        System.load("/data/data/" + context.getPackageName()
                                + sonName);
                        loaded = true;
                    } catch (final UnsatisfiedLinkError e) {
                        Log.e("TransactionMap",
                                "System.loadLibrary(\"transactionmap\"), catch UnsatisfiedLinkError:"
                                        + e);
                    } catch (final SecurityException e) {
                        Log.e("TransactionMap",
                                "System.loadLibrary(\"transactionmap\"), catch SecurityException:"
                                        + e);
                    }
                }
            }
        }
        if (loaded) {
            initTransactionManager();
        }
    }
}
