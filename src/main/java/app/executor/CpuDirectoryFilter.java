/*
 * Accepts directory entries whose whole name matches the pattern; matches() needs a full match, so
 * with cpu[0-9]+ "cpu0" passes but "cpufreq" does not.
 */
package app.executor;

import java.io.File;
import java.io.FilenameFilter;
import java.util.regex.Pattern;

public final class CpuDirectoryFilter implements FilenameFilter {
    public final Pattern pattern;

    public CpuDirectoryFilter(Pattern pattern) {
        this.pattern = pattern;
    }

    @Override
    public final boolean accept(File dir, String name) {
        return this.pattern.matcher(name).matches();
    }
}
