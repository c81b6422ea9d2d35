package app.executor;

import android.os.Process;
import android.os.StrictMode;
import android.util.Log;

public final class PriorityThread extends Thread {
    public final ExecutorConfig config;

    public PriorityThread(ExecutorConfig config, Runnable runnable, String name) {
        super(runnable, name);
        this.config = config;
    }

    @Override
    public final void run() {
        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND + Process.THREAD_PRIORITY_MORE_FAVORABLE);
        if (config.enableStrictMode) {
            StrictMode.setThreadPolicy((new StrictMode.ThreadPolicy.Builder()).detectNetwork().penaltyDeath().build());
        }

        try {
            super.run();
        } catch (Throwable t) {
            // 6 ignores the throwable, 7 logs it, anything else rethrows it
            switch (ExecutorDefaults.uncaughtPolicy.k) {
                case 7:
                    if (Log.isLoggable("GlideExecutor", Log.ERROR)) {
                        Log.e("GlideExecutor", "Request threw uncaught throwable", t);
                    }
                    break;
                case 6:
                    break;
                default:
                    throw new RuntimeException("Request threw uncaught throwable", t);
            }
        }

    }
}
