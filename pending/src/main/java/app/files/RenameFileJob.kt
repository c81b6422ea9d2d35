package app.files

import android.view.View
import android.widget.ProgressBar
import androidx.coordinatorlayout.widget.CoordinatorLayout
import app.dav.WebDavException
import app.db.AppDatabaseHolder
import app.db.entity.FileEntity
import androidx.room.withTransaction
import w0.DatabaseAction
import app.remote.ApiClient
import app.remote.MoveOperation
import com.bumptech.glide.d_2
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.withContext
import me.mtel.disk.R

internal class RenameFileJob(
    private val fragment: FileBrowserFragment,
    private val sourceFile: FileEntry,
    private val newName: String,
    private val item: FileEntity,
    private val oldName: String
) {
    suspend fun run() {
        val progressView = fragment.requireView().findViewById<ProgressBar>(R.id.files_progress)
        try {
            progressView.visibility = View.VISIBLE
            val webDav = ApiClient.webDav
            val sourcePath = sourceFile.path
            withContext(Dispatchers.IO) {
                // newName is passed as the full destination path. It is also stored as item.path
                // below.
                MoveOperation(webDav, sourcePath, newName)
            }
            // The cache changes only after the server move returns without throwing.
            val repository = AppDatabaseHolder.getDatabase().fileDao()
            item.oldName = oldName
            item.path = newName
            repository.database.withTransaction(DatabaseAction(repository, item, 1))
            if (sourceFile.isDirectory) {
                val descendants = repository.findDescendants(sourcePath)
                for (descendant in descendants) {
                    // String.replace swaps every occurrence. With sourcePath "/a/old/" and newName
                    // "/a/new/", "/a/old/x.txt" becomes "/a/new/x.txt".
                    descendant.path = descendant.path.replace(sourcePath, newName)
                    descendant.parentPath = descendant.parentPath.replace(sourcePath, newName)
                }
                // All descendants are written in one transaction, separate from the item's own
                // update above.
                repository.database.withTransaction(DatabaseAction(repository, descendants, 2))
            }
            if (CloseableUtils.isStorageAvailable(fragment.requireContext())) {
                val externalDir = fragment.requireContext().getExternalFilesDir(null)
                val oldFile = File(externalDir, sourceFile.path)
                // With no local copy at the old path, nothing is created at the new one.
                if (oldFile.exists()) {
                    oldFile.renameTo(File(fragment.requireContext().getExternalFilesDir(null), newName))
                }
            }
            d_2.D(progressView)
            val view = fragment.requireView()
            val rootView = view.findViewById<CoordinatorLayout>(R.id.files_root)
            val message = fragment.getString(R.string.file_rename_success)
            CloseableUtils.showMessage(rootView, message)
        } catch (e: Exception) {
            currentCoroutineContext().ensureActive()
            d_2.D(fragment.requireView().findViewById<ProgressBar>(R.id.files_progress))
            val view = fragment.requireView()
            val rootView = view.findViewById<CoordinatorLayout>(R.id.files_root)
            // A 403 shows a fixed message. Other failures offer an action built from both the old
            // and new names.
            if ((e as? WebDavException)?.code == 403) {
                CloseableUtils.showError(rootView, fragment.getString(R.string.error_no_rights), null)
            } else {
                val action = RenameFailureAction(fragment, sourceFile, oldName, newName)
                CloseableUtils.showSnackbarWithAction(rootView, action)
            }
        }
    }
}
