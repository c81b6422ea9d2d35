/*
 * Creates one folder on the server over WebDAV, stores its properties as a row in the local file
 * table, and reports the result in a snackbar on the fragment's root layout. run must be called
 * from a coroutine while the fragment's view exists, because every step reaches the view through
 * requireView. Only the create call runs on the IO dispatcher; the property read, the insert and
 * the view updates run on the caller's context.
 */
package app.files

import android.view.View
import android.widget.ProgressBar
import androidx.coordinatorlayout.widget.CoordinatorLayout
import app.dav.WebDavException
import app.db.AppDatabaseHolder
import app.db.entity.FileEntity
import app.remote.ApiClient
import app.remote.CreateFolderOperation
import app.util.showSnackbar
import app.util.showSnackbarAction
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.withContext
import me.mtel.disk.R

internal class CreateFolderJob(
    private val fragment: FileBrowserFragment,
    private val folderPath: String
) {
    suspend fun run() {
        val progressView = fragment.requireView().findViewById<ProgressBar>(R.id.files_progress)
        try {
            progressView.visibility = View.VISIBLE
            val webDav = ApiClient.webDav
            // The cast lets the operation object serve as the block that withContext runs. If it
            // throws, nothing is read or inserted and the catch branch takes over.
            withContext(Dispatchers.IO, CreateFolderOperation(webDav, folderPath, null) as suspend CoroutineScope.() -> Unit)

            val result = webDav.readProperties(folderPath)
            // Only the first entry of the listing becomes a row. A null or empty result skips the
            // insert but still shows the success message.
            result?.takeIf { it.isNotEmpty() }?.let {
                val repository = AppDatabaseHolder.getDatabase().fileDao()
                repository.insert(FileEntity(it.first()))
            }
            progressView.visibility = View.GONE
            val view = fragment.requireView()
            val rootView = view.findViewById<CoordinatorLayout>(R.id.files_root)
            rootView.showSnackbar(fragment.getString(R.string.file_create_folder_success))
        } catch (e: Exception) {
            // If the coroutine was cancelled, this throws instead, so a cancelled job shows no
            // error snackbar.
            currentCoroutineContext().ensureActive()
            fragment.requireView().findViewById<ProgressBar>(R.id.files_progress).visibility = View.GONE
            val view = fragment.requireView()
            val rootView = view.findViewById<CoordinatorLayout>(R.id.files_root)
            // A 403 or 507 shows a fixed message. Any other failure offers an action that calls
            // createFolder again with the same path.
            if ((e as? WebDavException)?.code == 403) {
                rootView.showSnackbar(fragment.getString(R.string.error_no_rights))
            } else if ((e as? WebDavException)?.code == 507) {
                rootView.showSnackbar(fragment.getString(R.string.file_create_folder_disk_full))
            } else {
                val action = { _: View -> fragment.createFolder(folderPath) }
                rootView.showSnackbarAction(action)
            }
        }
    }
}
