package com.baidu.security.privacy.controler;

/**
 * TripleArgRunnable runs the method with 3 integer parameters.
 * 
 */
final class TripleArgRunnable implements Runnable {
    /**
     * The engine instance.
     */
    final PrivacyController engine;

    /* Arguments */
    final int first, second, third;

    /**
     * Constructs a new TripleArgRunnable instance.
     * 
     * @param engine      the engine
     * @param first       the first parameter
     * @param second      the second parameter
     * @param third       the third parameter
     */
    TripleArgRunnable(PrivacyController engine,
                      int first, int second, int third) {
        // The engine and the three ints are fixed here and passed to dispatchDecision in this same
        // order when run.
        this.engine = engine;
        this.first = first;
        this.second = second;
        this.third = third;
    }

    /**
     * Runs on whichever thread executes this task; it adds nothing beyond the single
     * dispatchDecision call.
     */
    public final void run() {
        engine.updateDecision(first, second, third);
    }
}
