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
    public final ExecutorService delegate;

    public static final long KEEP_ALIVE_SECONDS_MILLIS = TimeUnit.SECONDS.toMillis(10L);
    public static volatile int cpuCount;

    public GuardedExecutorService(ThreadPoolExecutor executor) {
        this.delegate = executor;
    }

    public static int getBestThreadCount() {
        if (cpuCount == 0) {
            int availableProcessors = Runtime.getRuntime().availableProcessors();
            if (Build.VERSION.SDK_INT < 17) {
                StrictMode.ThreadPolicy originalPolicy = StrictMode.allowThreadDiskReads();

                File[] cpus = null;
                try {
                    File cpuInfo = new File("/sys/devices/system/cpu/");
                    Pattern cpuNamePattern = Pattern.compile("cpu[0-9]+");
                    FilenameFilter cpuNameFilter = new CpuDirectoryFilter(cpuNamePattern);
                    cpus = cpuInfo.listFiles(cpuNameFilter);
                } catch (Throwable e) {
                    if (Log.isLoggable("GlideRuntimeCompat", Log.ERROR)) {
                        Log.e("GlideRuntimeCompat", "Failed to calculate accurate cpu count", e);
                    }
                } finally {
                    StrictMode.setThreadPolicy(originalPolicy);
                }

                int cpuCount = Math.max(1, cpus != null ? cpus.length : 0);
                availableProcessors = Math.max(cpuCount, availableProcessors);
            }

            cpuCount = Math.min(4, availableProcessors);
        }

        return cpuCount;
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
    public final List invokeAll(Collection c) throws InterruptedException {
        return this.delegate.invokeAll(c);
    }

    @Override
    public final List invokeAll(Collection c, long timeout, TimeUnit unit) throws InterruptedException {
        return this.delegate.invokeAll(c, timeout, unit);
    }

    @Override
    public final Object invokeAny(Collection c) throws InterruptedException, ExecutionException {
        return this.delegate.invokeAny(c);
    }

    @Override
    public final Object invokeAny(Collection c, long timeout, TimeUnit unit) throws InterruptedException, ExecutionException, TimeoutException {
        return this.delegate.invokeAny(c, timeout, unit);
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
    public final Future submit(Runnable r) {
        return this.delegate.submit(r);
    }

    @Override
    public final Future submit(Callable task) {
        return this.delegate.submit(task);
    }

    @Override
    public final Future submit(Runnable r, Object result) {
        return this.delegate.submit(r, result);
    }

    @Override
    public final String toString() {
        return this.delegate.toString();
    }
}
