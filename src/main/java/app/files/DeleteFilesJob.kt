/*
 * Deletes the selected entries on the server one at a time, removes any local copy under the app's
 * external files directory, and then drops their rows from the local table. Entries whose entity
 * is null are skipped completely, both remotely and locally. The entries' own rows are deleted in
 * one call after the loop, but child rows of folders are removed inside it. On success it shows a
 * singular or plural message and ends the fragment's action mode. On failure it offers to retry
 * the same list.
 */
package app.files

import android.os.Environment
import android.view.View
import android.widget.ProgressBar
import androidx.coordinatorlayout.widget.CoordinatorLayout
import app.dav.WebDavException
import app.db.AppDatabaseHolder
import app.db.entity.FileEntity
import app.files.model.FileEntry
import app.remote.ApiClient
import app.remote.DeleteOperation
import app.util.showSnackbar
import app.util.showSnackbarAction
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.withContext
import me.mtel.disk.R

internal class DeleteFilesJob(
    private val fragment: FileBrowserFragment,
    private val files: List<FileEntry>
) {
    suspend fun run() {
        val progressView = fragment.requireView().findViewById<ProgressBar>(R.id.files_progress)
        try {
            progressView.visibility = View.VISIBLE
            val repository = AppDatabaseHolder.getDatabase().fileDao()
            val deletedEntities = ArrayList<FileEntity>()
            for (file in files) {
                val entity = file.entity ?: continue
                val webDav = ApiClient.webDav
                val path = file.path
                withContext(Dispatchers.IO, DeleteOperation(webDav, path, null) as suspend CoroutineScope.() -> Unit)
                // The local copy is removed only while external storage is mounted. Otherwise the
                // cached file stays on disk.
                if (Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED) {
                    val externalDir = fragment.requireContext().getExternalFilesDir(null)
                    File(externalDir, path).deleteRecursively()
                }
                deletedEntities.add(entity)
                if (file.isDirectory) {
                    // Child rows are cleared on each pass, so they are already gone if a later
                    // entry throws, even though the folder's own row is kept.
                    repository.deleteByParentPath(file.path)
                }
            }
            // The rows are removed once, after the loop. If any delete throws, none of them is
            // removed.
            repository.deleteAll(deletedEntities)
            progressView.visibility = View.GONE
            val view = fragment.requireView()
            val rootView = view.findViewById<CoordinatorLayout>(R.id.files_root)
            // The count includes skipped entries. For example, a single entry with a null entity
            // still selects the singular message.
            val messageRes = if (files.size == 1) R.string.file_delete_success else R.string.file_delete_multiple_success
            val message = fragment.getString(messageRes)
            rootView.showSnackbar(message)
            // Action mode is ended only on success, so the selection is still there when the retry
            // action is offered.
            fragment.actionMode?.finish()
        } catch (e: Exception) {
            // A cancelled coroutine rethrows here, and no snackbar is shown.
            currentCoroutineContext().ensureActive()
            fragment.requireView().findViewById<ProgressBar>(R.id.files_progress).visibility = View.GONE
            val view = fragment.requireView()
            val rootView = view.findViewById<CoordinatorLayout>(R.id.files_root)
            if ((e as? WebDavException)?.code == 403) {
                rootView.showSnackbar(fragment.getString(R.string.error_no_rights))
            } else {
                // The retry passes the whole list again, including entries that were deleted
                // before the failure.
                val action = { _: View -> fragment.deleteFiles(files) }
                rootView.showSnackbarAction(action)
            }
        }
    }
}
