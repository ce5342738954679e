package com.baidu.security.privacy.controler;

/**
 * BooleanActionRunnable runs actions with one integer parameter and one boolean
 * parameter.
 * 
 */

final class BooleanActionRunnable implements Runnable {

    final PrivacyController engine;

    final int uid;

    final boolean isTrusted;

    /**
     * Constructs a new BooleanActionRunnable.
     * 
     * @param engine      the engine
     * @param uid         the first parameter
     * @param isTrusted   the second parameter
     */

    BooleanActionRunnable(PrivacyController engine, int uid, boolean isTrusted) {
        // Both values are fixed at construction and cannot change before run.
        this.engine = engine;
        this.uid = uid;
        this.isTrusted = isTrusted;
    }

    /**
     * Applies the captured trust flag for this uid on whichever thread runs the task.
     */
    public final void run() {
        engine.setTrusted(uid, isTrusted);
    }
}
