/*
 * Dialog button handler that sets the initialMediaSync flag to true for any button pressed; it
 * starts no scan itself.
 */
package app.files;

import android.content.DialogInterface;
import android.content.SharedPreferences;

import kotlin.jvm.internal.Intrinsics;
import prefs.AppPreferences;

public final class SyncConfirmListener implements DialogInterface.OnClickListener {

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        SharedPreferences preferences = AppPreferences.sharedPreferences;
        if (preferences == null) {
            Intrinsics.throwUninitializedPropertyAccessException("sharedPreferences");
            throw null;
        }
        preferences.edit().putBoolean("initialMediaSync", true).apply();
    }
}
