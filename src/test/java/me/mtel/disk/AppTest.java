/*
 * Checks that the application, once Robolectric creates it, exposes itself as App.instance, has
 * preferences, registers the "disk" notification channel and follows the system night mode until
 * onCreate applies a stored "nightMode" value.
 */
package me.mtel.disk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import android.app.NotificationManager;

import androidx.appcompat.app.AppCompatDelegate;
import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import prefs.AppPreferences;

@RunWith(RobolectricTestRunner.class)
public class AppTest {
    @Test
    public void startsWithPreferencesChannelAndStoredNightMode() {
        App app = (App) RuntimeEnvironment.getApplication();
        assertSame(app, App.instance);
        assertNotNull(AppPreferences.get());
        assertNotNull(app.getSystemService(NotificationManager.class).getNotificationChannel("disk"));
        assertEquals(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM, AppCompatDelegate.getDefaultNightMode());

        // commit writes synchronously, so the second onCreate already reads MODE_NIGHT_YES.
        AppPreferences.get().edit().putInt("nightMode", AppCompatDelegate.MODE_NIGHT_YES).commit();
        app.onCreate();
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());
    }
}
