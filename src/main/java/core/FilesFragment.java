package core;

import android.content.SharedPreferences;
import android.os.Build;

import androidx.appcompat.app.AppCompatDelegate;

/** The file browser's start-up part: applies the stored theme before any screen opens. */
public final class FilesFragment {
    private FilesFragment() {
    }

    /** With nothing stored, follows the system from API 29 and the battery saver below. */
    public static void setup(SharedPreferences preferences) {
        AppCompatDelegate.setDefaultNightMode(preferences.getInt("nightMode", Build.VERSION.SDK_INT < 29 ? 3 : -1));
    }
}
