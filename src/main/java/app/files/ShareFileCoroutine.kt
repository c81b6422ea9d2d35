/*
 * Requests a share link for one file from the server API and offers it through the system share
 * chooser, showing the progress bar while the request runs.
 */
package app.files

import android.content.Intent
import android.view.View
import android.widget.ProgressBar
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.app.ShareCompat
import androidx.lifecycle.lifecycleScope
import app.files.model.FileEntry
import app.remote.ApiClient
import app.util.showSnackbarAction
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch
import me.mtel.disk.R
import me.mtel.disk.domain.request.ShareRequest

internal suspend fun shareFile(fragment: FileBrowserFragment, file: FileEntry) {
    try {
        fragment.requireView().findViewById<ProgressBar>(R.id.files_progress).visibility = View.VISIBLE
        val rootPath = fragment.rootPath
        // The path is sent relative to rootPath and keeps its leading slash. With rootPath
        // /storage/N/ (length 11), /storage/N/docs/a.txt becomes /docs/a.txt.
        val response = ApiClient.api.share(ShareRequest(file.path.substring(rootPath.length - 1)))
        fragment.requireView().findViewById<ProgressBar>(R.id.files_progress).visibility = View.GONE
        val activity = fragment.requireActivity()
        val title = fragment.getString(R.string.file_menu_share)
        // The link returned by the server is filled into the share text resource.
        val text = fragment.requireContext().resources.getString(R.string.file_menu_share_text, response.url)
        // A failure while opening the share chooser is ignored
        try {
            val builder = ShareCompat.IntentBuilder(activity)
            val intent = builder.intent
            intent.type = "text/plain"
            builder.setChooserTitle(title)
            intent.putExtra(Intent.EXTRA_SUBJECT, null as String?)
            intent.putExtra(Intent.EXTRA_TEXT, text as CharSequence)
            activity.startActivity(builder.createChooserIntent())
        } catch (e: Exception) {
        }
    } catch (e: Exception) {
        // A cancelled coroutine rethrows here without touching the view. Other failures hide the
        // progress bar and show a snackbar action that launches the whole share again.
        currentCoroutineContext().ensureActive()
        fragment.requireView().findViewById<ProgressBar>(R.id.files_progress).visibility = View.GONE
        fragment.requireView().findViewById<CoordinatorLayout>(R.id.files_root).showSnackbarAction {
            fragment.lifecycleScope.launch { shareFile(fragment, file) }
        }
    }
}
