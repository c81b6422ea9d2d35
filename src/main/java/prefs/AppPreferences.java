/*
 * Holds one SharedPreferences opened in private mode. init must run before any read, since
 * sharedPreferences is null until then. The name packageName + "_preferences" is the default
 * preferences file name.
 */
package prefs;

import android.content.Context;
import android.content.SharedPreferences;

/** The app's one preferences file, opened by App.onCreate and read from everywhere else. */
public final class AppPreferences {
    public static SharedPreferences sharedPreferences;

    private AppPreferences() {
    }

    public static void init(Context context) {
        sharedPreferences = context.getSharedPreferences(context.getPackageName() + "_preferences", Context.MODE_PRIVATE);
    }

    public static SharedPreferences get() {
        return sharedPreferences;
    }
}
