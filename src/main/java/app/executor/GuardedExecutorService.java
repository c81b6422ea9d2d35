/*
 * Wraps an ExecutorService and forwards every call to it unchanged. It also works out a thread
 * count that pools can use. getBestThreadCount computes the count once, caches it in a static
 * field and caps it at 4. Below API level 17 it also counts the cpuN directories under sysfs with
 * CpuDirectoryFilter and uses the larger of that count and availableProcessors.
 */
package app.executor;

import android.os.Build;
import android.os.StrictMode;
import android.util.Log;

import java.io.File;
import java.io.FilenameFilter;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.regex.Pattern;

public final class GuardedExecutorService implements ExecutorService {
    /**
     * Every ExecutorService method forwards here, and this class adds no behaviour of its own on
     * top.
     */
    public final ExecutorService delegate;

    /**
     * Ten seconds, which is 10000 ms.
     */
    public static final long KEEP_ALIVE_TIME_MS = TimeUnit.SECONDS.toMillis(10L);
    /**
     * A value of 0 means not yet computed. The field is volatile so a computed value is seen by
     * all threads; two threads racing here both compute and write the same value.
     */
    public static volatile int bestThreadCount;

    public GuardedExecutorService(ThreadPoolExecutor executor) {
        this.delegate = executor;
    }

    public static int getBestThreadCount() {
        if (bestThreadCount == 0) {
            int availableProcessors = Runtime.getRuntime().availableProcessors();
            if (Build.VERSION.SDK_INT < 17) {
                // Listing the directory reads from disk, so StrictMode's disk-read check is
                // relaxed here, and the previous policy is restored in finally even if the listing
                // throws.
                StrictMode.ThreadPolicy originalPolicy = StrictMode.allowThreadDiskReads();

                File[] cpus = null;
                try {
                    File cpuParent = new File("/sys/devices/system/cpu/");
                    Pattern cpuNamePattern = Pattern.compile("cpu[0-9]+");
                    FilenameFilter cpuNameFilter = new CpuDirectoryFilter(cpuNamePattern);
                    cpus = cpuParent.listFiles(cpuNameFilter);
                } catch (Throwable e) {
                    if (Log.isLoggable("GlideRuntimeCompat", Log.ERROR)) {
                        Log.e("GlideRuntimeCompat", "Failed to calculate accurate cpu count", e);
                    }
                } finally {
                    StrictMode.setThreadPolicy(originalPolicy);
                }

                // Example: a failed listing gives max(1, 0) = 1, and with 8 cpu directories and
                // availableProcessors 2, the count becomes 8.
                int cpuDirCount = Math.max(1, cpus != null ? cpus.length : 0);
                availableProcessors = Math.max(cpuDirCount, availableProcessors);
            }

            // Capped at 4, so 2 cores give 2 and 8 cores give 4.
            bestThreadCount = Math.min(4, availableProcessors);
        }

        return bestThreadCount;
    }

    @Override
    public final boolean awaitTermination(long timeout, TimeUnit unit) throws InterruptedException {
        return this.delegate.awaitTermination(timeout, unit);
    }

    @Override
    public final void execute(Runnable command) {
        this.delegate.execute(command);
    }

    @Override
    public final List invokeAll(Collection tasks) throws InterruptedException {
        return this.delegate.invokeAll(tasks);
    }

    @Override
    public final List invokeAll(Collection tasks, long timeout, TimeUnit unit) throws InterruptedException {
        return this.delegate.invokeAll(tasks, timeout, unit);
    }

    @Override
    public final Object invokeAny(Collection tasks) throws InterruptedException, ExecutionException {
        return this.delegate.invokeAny(tasks);
    }

    @Override
    public final Object invokeAny(Collection tasks, long timeout, TimeUnit unit) throws InterruptedException, ExecutionException, TimeoutException {
        return this.delegate.invokeAny(tasks, timeout, unit);
    }

    @Override
    public final boolean isShutdown() {
        return this.delegate.isShutdown();
    }

    @Override
    public final boolean isTerminated() {
        return this.delegate.isTerminated();
    }

    @Override
    public final void shutdown() {
        this.delegate.shutdown();
    }

    @Override
    public final List shutdownNow() {
        return this.delegate.shutdownNow();
    }

    @Override
    public final Future submit(Runnable task) {
        return this.delegate.submit(task);
    }

    @Override
    public final Future submit(Callable task) {
        return this.delegate.submit(task);
    }

    @Override
    public final Future submit(Runnable task, Object result) {
        return this.delegate.submit(task, result);
    }

    @Override
    public final String toString() {
        return this.delegate.toString();
    }
}
