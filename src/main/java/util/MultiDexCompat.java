/*
 * Caches whether the running VM loads multidex by itself, and installs MultiDex at most once per
 * APK file.
 */
package util;

import android.content.Context;

import androidx.multidex.MultiDex;

import java.io.File;
import java.util.HashSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * What App.attachBaseContext reads of androidx.multidex's MultiDex, whose own fields are private: the
 * VM check (a VM of version 2.1 or later loads secondary dex files itself) and the installation.
 */
public final class MultiDexCompat {
    public static final HashSet<File> installedApks = new HashSet<>();
    public static final boolean vmSupportsMultidex = isVmMultidexCapable(System.getProperty("java.vm.version"));

    private MultiDexCompat() {
    }

    static boolean isVmMultidexCapable(String version) {
        // For example, "2.1.0" passes (major 2, minor 1) and "1.6.0" fails. A null or unparsable
        // version, such as "2", counts as not capable.
        Matcher matcher = version == null ? null : Pattern.compile("(\\d+)\\.(\\d+)(\\.\\d+)?").matcher(version);
        if (matcher == null || !matcher.matches()) {
            return false;
        }
        int major = Integer.parseInt(matcher.group(1));
        return major > 2 || (major == 2 && Integer.parseInt(matcher.group(2)) >= 1);
    }

    public static void doInstallation(Context context, File sourceApk, File dataDir) {
        // add returns false for an APK already in the set, so repeated calls skip
        // MultiDex.install.
        if (installedApks.add(sourceApk)) {
            MultiDex.install(context);
        }
    }
}
