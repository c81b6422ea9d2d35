/*
 * Asks the server for a share link to one stored file and offers that link to the system share
 * chooser as plain text. A progress bar is shown during the request. If the request fails, the bar
 * is hidden and a snackbar appears, unless the coroutine was cancelled.
 */
package app.gallery

import android.content.Intent
import android.view.View
import android.widget.FrameLayout
import android.widget.ProgressBar
import androidx.core.app.ShareCompat
import app.remote.ApiClient
import com.google.android.material.snackbar.Snackbar
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.ensureActive
import me.mtel.disk.R
import me.mtel.disk.domain.request.ShareRequest
import me.mtel.disk.ui.gallery.GalleryActivity
import prefs.AppPreferences

suspend fun GalleryActivity.shareFile(
    scope: CoroutineScope,
    path: String,
) {
    try {
        findViewById<ProgressBar>(R.id.gallery_progress)!!.visibility = View.VISIBLE
        val rootPath = "/storage/${AppPreferences.sharedPreferences.getString("phoneNumber", null)}/"
        // Strip the user's storage prefix but keep the leading slash
        val startIndex = rootPath.length - 1
        // For example, phoneNumber 123 gives rootPath "/storage/123/" (length 13) and startIndex
        // 12, so "/storage/123/a.jpg" becomes "/a.jpg". A path shorter than 12 characters throws
        // here and ends in the outer catch.
        val relativePath = path.substring(startIndex)
        val response = ApiClient.api.share(ShareRequest(relativePath))
        val shareText = response.url
        findViewById<ProgressBar>(R.id.gallery_progress)!!.visibility = View.GONE
        val title = getString(R.string.file_menu_share)
        val text = getString(R.string.file_menu_share_text, shareText)
        // Errors while launching the chooser are swallowed here, so they never trigger the failure
        // snackbar.
        try {
            val builder = ShareCompat.IntentBuilder(this)
            val intent = builder.intent
            intent.type = "text/plain"
            builder.setChooserTitle(title)
            intent.putExtra(Intent.EXTRA_SUBJECT, null as String?)
            intent.putExtra(Intent.EXTRA_TEXT, text as CharSequence)
            startActivity(builder.createChooserIntent())
        } catch (exception: Exception) {
        }
    } catch (exception: Exception) {
        // Rethrows on cancellation before any view is touched.
        scope.ensureActive()
        findViewById<ProgressBar>(R.id.gallery_progress)!!.visibility = View.GONE
        Snackbar.make(findViewById<FrameLayout>(R.id.gallery_root)!!, R.string.gallery_share_failed, Snackbar.LENGTH_LONG).apply {
            setAction(getString(R.string.snackbar_action)) { }
        }.show()
    }
}
