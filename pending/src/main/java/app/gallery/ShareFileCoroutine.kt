package app.gallery

import android.content.Intent
import android.view.View
import android.widget.FrameLayout
import android.widget.ProgressBar
import androidx.appcompat.widget.k4_2
import app.preferences.AppPreferences
import app.remote.ApiClient
import com.bumptech.glide.d_2
import me.mtel.disk.R
import me.mtel.disk.domain.request.ShareRequest
import me.mtel.disk.ui.gallery.GalleryActivity
import n5.u_2
import z3.e_2

suspend fun GalleryActivity.shareFile(
    scope: u_2,
    path: String,
) {
    try {
        findViewById<ProgressBar>(R.id.gallery_progress).visibility = View.VISIBLE
        // A missing phoneNumber yields "/storage/null/" as the prefix.
        val filesDir = "/storage/${AppPreferences.sharedPreferences.getString("phoneNumber", null)}/"
        // Strip the user's storage prefix but keep the leading slash
        val startIndex = filesDir.length - 1
        // With "/storage/123/" (length 13), startIndex is 12, so "/storage/123/a.jpg" becomes
        // "/a.jpg"; a shorter path throws and reaches the outer catch.
        val relativePath = path.substring(startIndex)
        val response = ApiClient.api.share(ShareRequest(relativePath))
        val shareText = response.url
        // The progress bar is hidden before the share sheet opens.
        d_2.D(findViewById<ProgressBar>(R.id.gallery_progress))
        val title = getString(R.string.file_menu_share)
        val text = getString(R.string.file_menu_share_text, shareText)
        // Failures starting the share sheet are swallowed here, so they never show the snackbar.
        try {
            val builder = k4_2(this, 1)
            val intent = builder.b as Intent
            intent.type = "text/plain"
            builder.c = title
            intent.putExtra(Intent.EXTRA_SUBJECT, null as String?)
            intent.putExtra(Intent.EXTRA_TEXT, text as CharSequence)
            startActivity(builder.b())
        } catch (exception: Exception) {
        }
    } catch (exception: Exception) {
        e_2.A(scope)
        d_2.D(findViewById<ProgressBar>(R.id.gallery_progress))
        e_2.u0(findViewById<FrameLayout>(R.id.gallery_root)) {
            setAction(getString(R.string.snackbar_action)) { }
        }
    }
}
