package app.executor;

/** Settings of the executor's threads. */
public final class ExecutorConfig {
    /** Threads die on network access (StrictMode detectNetwork, penaltyDeath). */
    public boolean enableStrictMode;
}
