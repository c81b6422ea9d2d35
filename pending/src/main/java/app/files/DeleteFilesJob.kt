package app.files

import android.view.View
import android.widget.ProgressBar
import androidx.coordinatorlayout.widget.CoordinatorLayout
import app.dav.WebDavException
import app.db.AppDatabaseHolder
import app.db.entity.FileEntity
import app.remote.ApiClient
import app.remote.DeleteOperation
import com.bumptech.glide.d_2
import java.io.File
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
                // Entries without a cached item are skipped entirely, including the server delete.
                val entity = file.item ?: continue
                val webDav = ApiClient.webDav
                val path = file.path
                withContext(Dispatchers.IO) {
                    DeleteOperation(webDav, path)
                }
                // Local copies are removed only while external storage is available.
                if (CloseableUtils.isStorageAvailable(fragment.requireContext())) {
                    val externalDir = fragment.requireContext().getExternalFilesDir(null)
                    val pathName = fragment.path
                    File(externalDir, pathName).deleteRecursively()
                }
                deletedEntities.add(entity)
                // Cached rows under a deleted folder are cleared, so its children are not left
                // listed.
                if (file.isDirectory) {
                    repository.deleteByParentPath(file.path)
                }
            }
            // This is written once, after the loop. If any delete throws, none of the collected
            // entities is stored.
            repository.insertAll(deletedEntities)
            d_2.D(progressView)
            val view = fragment.requireView()
            val rootView = view.findViewById<CoordinatorLayout>(R.id.files_root)
            // The count includes every entry passed in, even ones skipped for having no item.
            val messageRes = if (files.size == 1) R.string.file_delete_success else R.string.file_delete_multiple_success
            val message = fragment.getString(messageRes)
            CloseableUtils.showMessage(rootView, message)
            fragment.backPressListener?.onBackPressed()
        } catch (e: Exception) {
            // Cancellation propagates instead of reaching the error UI.
            currentCoroutineContext().ensureActive()
            d_2.D(fragment.requireView().findViewById<ProgressBar>(R.id.files_progress))
            val view = fragment.requireView()
            val rootView = view.findViewById<CoordinatorLayout>(R.id.files_root)
            if ((e as? WebDavException)?.code == 403) {
                CloseableUtils.showError(rootView, fragment.getString(R.string.error_no_rights), null)
            } else {
                val action = ShowSnackbarAction(2, fragment, files)
                CloseableUtils.showSnackbarWithAction(rootView, action)
            }
        }
    }
}
