/*
 * Runs once per process at startup, before any activity or service. attachBaseContext must finish
 * patching in the extra dex files before other app classes load, and any failure there stops the
 * process. onCreate then sets shared state that other components read statically. For example,
 * AppDatabase builds its shared holder from App.instance when that class first loads, so that
 * class would see null if it were touched before onCreate.
 */
package me.mtel.disk;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.media.RingtoneManager;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Log;

import app.files.FileBrowserFragment;

import java.io.File;
import java.util.Collections;

import androidx.core.app.NotificationManagerCompat;

import kotlin.jvm.internal.Intrinsics;
import util.MultiDexCompat;

import prefs.AppPreferences;

/**
 * Application entry point. attachBaseContext loads secondary dex files first, then onCreate sets
 * up the static instance, screen width, preferences, the notification channel and the theme.
 */
public final class App extends Application {
    /**
     * Static handle to the running App. It stays null until onCreate assigns it.
     */
    public static App instance;
    /**
     * Width in pixels, never above 1080: onCreate only lowers it. For example, a 720 px screen
     * gives 720, while a 1440 px screen keeps 1080.
     */
    public int screenWidth = 1080;

    @Override
    public final void attachBaseContext(Context base) {
        // Throws at once if the framework passes a null context.
        Intrinsics.checkNotNullParameter(base, "base");
        super.attachBaseContext(base);
        // Loads the secondary dex files unless the VM already supports multidex
        Log.i("MultiDex", "Installing application");
        String status;
        if (MultiDexCompat.vmSupportsMultidex) {
            status = "VM has multidex support, MultiDex support library is disabled.";
        } else {
            try {
                ApplicationInfo applicationInfo;
                try {
                    // A RuntimeException here is logged and treated like a missing
                    // ApplicationInfo, so the check below returns without installing.
                    applicationInfo = getApplicationInfo();
                } catch (RuntimeException e) {
                    Log.w("MultiDex",
                            "Failure while trying to obtain ApplicationInfo from Context. Must be running in test mode. Skip patching.",
                            e);
                    applicationInfo = null;
                }
                if (applicationInfo == null) {
                    Log.i("MultiDex",
                            "No ApplicationInfo available, i.e. running on a test Context: MultiDex support library is disabled.");
                    // Returning here skips the final status log, and startup continues without the
                    // secondary dex files.
                    return;
                }
                // Passes the installed package file (sourceDir) and the app's private data
                // directory.
                MultiDexCompat.doInstallation(this, new File(applicationInfo.sourceDir), new File(applicationInfo.dataDir));
                status = "install done";
            } catch (Exception e) {
                Log.e("MultiDex", "MultiDex installation failure", e);
                // Ends startup. The new exception carries only the message text; the full
                // exception appears only in the log line above.
                throw new RuntimeException("MultiDex installation failed (" + e.getMessage() + ").");
            }
        }
        Log.i("MultiDex", status);
    }

    @Override
    public final void onCreate() {
        super.onCreate();
        // Set before preferences and FileBrowserFragment are initialised. Until then, static access sees
        // null.
        instance = this;
        DisplayMetrics metrics = getResources().getDisplayMetrics();

        if (metrics.widthPixels < 1080) {
            screenWidth = metrics.widthPixels;
        }

        // Must come before FileBrowserFragment.setup, which reads AppPreferences.get().
        AppPreferences.init(this);

        // Notification channels exist only from API 26, so older versions create none.
        // Notifications posted with the id "disk" use this channel's default sound and are fully
        // visible on the lock screen.
        if (Build.VERSION.SDK_INT >= 26) {
            NotificationChannel channel = new NotificationChannel("disk", getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT);
            channel.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION), null);
            channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            NotificationManagerCompat.from(this).createNotificationChannels(Collections.singletonList(channel));
        }

        FileBrowserFragment.setup(AppPreferences.get());
    }
}
