/*
 * Delayed callback posted by EngineStartListener that tells the listener's activity the engine is
 * ready by calling onEngineReady.
 */
package com.baidu.security.foreground.main;

final class EngineReadyPostRunnable
    implements Runnable
{
    final EngineStartListener listener;

    EngineReadyPostRunnable(EngineStartListener engineStartListener)
    {
        listener = engineStartListener;
    }

    @Override
    public final void run()
    {
        listener.activity.onEngineReady();
    }
}
