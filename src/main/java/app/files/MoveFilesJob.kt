/*
 * Moves each path into targetDir on the server, deletes any local copy kept at the old path, and
 * removes the old rows from the local table. It then calls syncAccount for targetDir. Rows are
 * never rewritten to their new paths; they are only dropped. Every failure is handled the same
 * way, whatever its status code: the progress bar is hidden and a retry of the whole move is
 * offered.
 */
package app.files

import android.os.Environment
import android.view.View
import android.widget.ProgressBar
import androidx.coordinatorlayout.widget.CoordinatorLayout
import app.db.AppDatabaseHolder
import app.db.entity.FileEntity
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

internal class MoveFilesJob(
    private val fragment: FileBrowserFragment,
    private val paths: List<String>,
    private val targetDir: String
) {
    suspend fun run() {
        val progressView = fragment.requireView().findViewById<ProgressBar>(R.id.files_progress)
        try {
            progressView.visibility = View.VISIBLE
            val repository = AppDatabaseHolder.getDatabase().fileDao()
            val movedEntities = ArrayList<FileEntity>()
            for (path in paths) {
                val webDav = ApiClient.webDav
                // No separator is inserted, so targetDir must end with "/". For example, "/Docs/"
                // plus the last segment of "/a/b.txt" gives "/Docs/b.txt". The path is plain text,
                // so a "#" or "%" in a name stays part of it.
                val newPath = StringBuilder()
                    .append(targetDir)
                    .append(File(path).name)
                    .toString()
                withContext(Dispatchers.IO, MoveOperation(webDav, path, newPath, null) as suspend CoroutineScope.() -> Unit)
                // The local copy is deleted, not moved. This happens only while external storage
                // is mounted.
                if (Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED) {
                    File(fragment.requireContext().getExternalFilesDir(null), path).deleteRecursively()
                }
                // A path with no row adds nothing. Only a path ending in "/" counts as a folder
                // here, and only then are its child rows cleared through deleteByParentPath.
                val entity = repository.findByPath(path)
                if (entity != null) {
                    movedEntities.add(entity)
                    if (path.endsWith("/")) {
                        repository.deleteByParentPath(path)
                    }
                }
            }
            // When no path had a row, the batch delete is skipped.
            if (movedEntities.isNotEmpty()) {
                repository.deleteAll(movedEntities)
            }
            // This runs after every successful loop, even when no rows were found.
            AppDatabaseHolder.syncAccount(targetDir, false)
            progressView.visibility = View.GONE
            val view = fragment.requireView()
            val rootView = view.findViewById<CoordinatorLayout>(R.id.files_root)
            val message = fragment.getString(R.string.files_move_complete)
            rootView.showSnackbar(message)
        } catch (e: Exception) {
            // A cancelled coroutine rethrows here, and no snackbar is shown.
            currentCoroutineContext().ensureActive()
            fragment.requireView().findViewById<ProgressBar>(R.id.files_progress).visibility = View.GONE
            val view = fragment.requireView()
            val rootView = view.findViewById<CoordinatorLayout>(R.id.files_root)
            // The retry passes the full path list, including paths that were already moved before
            // the failure.
            val action = { _: View -> fragment.moveItemsInto(targetDir, paths) }
            rootView.showSnackbarAction(action)
        }
    }
}
