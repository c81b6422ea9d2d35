/*
 * A pool thread that, once it starts, raises itself one step above background priority and can
 * turn on StrictMode network detection. Any throwable from its task goes to the shared uncaught
 * strategy instead of ending the thread abruptly.
 */
package app.executor;

import android.os.Process;
import android.os.StrictMode;

public final class PriorityThread extends Thread {
    public final ExecutorConfig config;

    public PriorityThread(ExecutorConfig config, Runnable runnable, String name) {
        super(runnable, name);
        this.config = config;
    }

    @Override
    public final void run() {
        // This is set inside run so that it applies to the new thread rather than to the one that
        // created it; 10 plus -1 gives a nice value of 9.
        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND + Process.THREAD_PRIORITY_MORE_FAVORABLE);
        if (config.enableStrictMode) {
            // penaltyDeath crashes the process on any network access made from this thread.
            StrictMode.setThreadPolicy((new StrictMode.ThreadPolicy.Builder()).detectNetwork().penaltyDeath().build());
        }

        try {
            super.run();
        } catch (Throwable t) {
            // IGNORE ignores the throwable, LOG logs it, THROW rethrows it
            ExecutorDefaults.uncaughtPolicy.handle(t);
        }

    }
}
