/*
 * JvmName lets Java call these functions as Extensions.showSnackbar(view, text) and so on, the way
 * Snackbars does.
 */
@file:JvmName("Extensions")

package app.util

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.view.View
import androidx.core.content.ContextCompat
import com.google.android.material.snackbar.Snackbar

/** A message under the screen's content. */
fun View.showSnackbar(text: CharSequence) {
    Snackbar.make(this, text, Snackbar.LENGTH_LONG).show()
}

/** A failed call: the connection error with a retry action that runs [action]. */
fun View.showSnackbarAction(action: (View) -> Unit) {
    // Wraps the lambda in a click listener so Kotlin callers can pass a function; the tapped view
    // is passed on to it.
    Snackbars.showConnectionErrorSnackbar(this) { action(it) }
}

/** Whether the app may write the shared storage (asked for below Android 10). */
fun hasStoragePermission(context: Context) =
    ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
