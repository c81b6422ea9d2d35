/*
 * Renames or moves one entry on the server, then rewrites its local row. For a folder it also
 * rewrites the rows beneath it, and finally it renames any local copy under the external files
 * directory. The server move runs on the IO dispatcher. Database writes go through Room's
 * withTransaction, each with a DatabaseAction built from the DAO, the data and a numeric argument.
 * The caller supplies the full destination path, the display name and the row to update. Errors
 * split into a no-rights message for 403 and a retry action for everything else.
 */
package app.files

import android.os.Environment
import android.view.View
import android.widget.ProgressBar
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.room.withTransaction
import app.dav.WebDavException
import app.db.AppDatabaseHolder
import app.db.entity.FileEntity
import app.files.model.FileEntry
import app.remote.ApiClient
import app.remote.MoveOperation
import app.util.showSnackbar
import app.util.showSnackbarAction
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.withContext
import me.mtel.disk.R
import app.db.dao.DatabaseAction

internal class RenameFileJob(
    private val fragment: FileBrowserFragment,
    private val sourceFile: FileEntry,
    private val newPath: String,
    private val item: FileEntity,
    private val name: String
) {
    suspend fun run() {
        val progressView = fragment.requireView().findViewById<ProgressBar>(R.id.files_progress)
        try {
            progressView.visibility = View.VISIBLE
            val webDav = ApiClient.webDav
            val sourcePath = sourceFile.path
            // newPath is passed as the full destination path. It is also stored as item.path
            // below, and name as its display name.
            withContext(Dispatchers.IO, MoveOperation(webDav, sourcePath, newPath, null) as suspend CoroutineScope.() -> Unit)
            val repository = AppDatabaseHolder.getDatabase().fileDao()
            // The passed row is changed in place, so the caller's object holds the new name and
            // path from this point on.
            item.displayName = name
            item.path = newPath
            repository.database.withTransaction(DatabaseAction(repository, item, 1))
            if (sourceFile.isDirectory) {
                @Suppress("UNCHECKED_CAST")
                val descendants = repository.findDescendants(sourcePath) as List<FileEntity>
                for (descendant in descendants) {
                    // Only the leading occurrence, the folder itself, is swapped. With sourcePath
                    // "/a/old/" and newPath "/a/new/", "/a/old/x.txt" becomes "/a/new/x.txt".
                    descendant.path = descendant.path.replaceFirst(sourcePath, newPath)
                    // A direct child's parentPath equals sourcePath exactly, so it becomes
                    // newPath. For example, "/a/old/" turns into "/a/new/".
                    descendant.parentPath = descendant.parentPath.replaceFirst(sourcePath, newPath)
                }
                // The descendants are written in a transaction of their own, separate from the one
                // for the renamed row.
                repository.database.withTransaction(DatabaseAction(repository, descendants, 2))
            }
            // The local copy is renamed only when storage is mounted and the old file exists. It
            // keeps the same relative layout, for example externalDir plus "/a/old.txt" becomes
            // externalDir plus "/a/new.txt".
            if (Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED) {
                val externalDir = fragment.requireContext().getExternalFilesDir(null)
                val oldFile = File(externalDir, sourceFile.path)
                if (oldFile.exists()) {
                    oldFile.renameTo(File(fragment.requireContext().getExternalFilesDir(null), newPath))
                }
            }
            progressView.visibility = View.GONE
            val view = fragment.requireView()
            val rootView = view.findViewById<CoordinatorLayout>(R.id.files_root)
            val message = fragment.getString(R.string.file_rename_success)
            rootView.showSnackbar(message)
        } catch (e: Exception) {
            // A cancelled coroutine rethrows here, and no snackbar is shown.
            currentCoroutineContext().ensureActive()
            fragment.requireView().findViewById<ProgressBar>(R.id.files_progress).visibility = View.GONE
            val view = fragment.requireView()
            val rootView = view.findViewById<CoordinatorLayout>(R.id.files_root)
            // A 403 shows a fixed message. Other failures offer an action built from the new name
            // and the new path.
            if ((e as? WebDavException)?.code == 403) {
                rootView.showSnackbar(fragment.getString(R.string.error_no_rights))
            } else {
                val action = RenameLambda(fragment, sourceFile, name, newPath)
                rootView.showSnackbarAction(action)
            }
        }
    }
}
