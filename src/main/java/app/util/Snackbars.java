/*
 * The entry point from Java to the app's snackbars. The plain message goes through the Kotlin
 * extension in Extensions, while the two error snackbars are built here.
 */
package app.util;

import android.view.View;

import com.google.android.material.snackbar.Snackbar;

import me.mtel.disk.R;

/** The screens' snackbars: a message, or an error with a retry action. */
public final class Snackbars {
    private Snackbars() {
    }

    public static void showSnackbar(View view, String message) {
        Extensions.showSnackbar(view, message);
    }

    /** The server answered but refused; retry runs the call again. */
    public static void showErrorSnackbar(View view, View.OnClickListener retry) {
        // Both error snackbars last LENGTH_LONG and differ only in their message. Tapping the
        // action runs retry and dismisses the snackbar.
        Snackbar.make(view, R.string.error_general, Snackbar.LENGTH_LONG).setAction(R.string.snackbar_action, retry).show();
    }

    /** The server could not be reached; retry runs the call again. */
    public static void showConnectionErrorSnackbar(View view, View.OnClickListener retry) {
        Snackbar.make(view, R.string.error_connection, Snackbar.LENGTH_LONG).setAction(R.string.snackbar_action, retry).show();
    }
}
