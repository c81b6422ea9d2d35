/*
 * Holds the Glide uncaught-throwable strategy shared by PriorityThread, set here to logging.
 */
package app.executor;

import com.bumptech.glide.load.engine.executor.GlideExecutor;

public interface ExecutorDefaults {
    GlideExecutor.UncaughtThrowableStrategy uncaughtPolicy = GlideExecutor.UncaughtThrowableStrategy.LOG;
}
