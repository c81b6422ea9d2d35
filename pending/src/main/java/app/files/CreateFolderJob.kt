package app.files

import android.view.View
import android.widget.ProgressBar
import androidx.coordinatorlayout.widget.CoordinatorLayout
import app.dav.WebDavException
import app.db.AppDatabaseHolder
import app.db.entity.FileEntity
import app.remote.ApiClient
import app.remote.CreateFolderOperation
import com.bumptech.glide.d_2
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.withContext
import me.mtel.disk.R

internal class CreateFolderJob(
    private val fragment: FileBrowserFragment,
    private val folderName: String
) {
    suspend fun run() {
        val progressView = fragment.requireView().findViewById<ProgressBar>(R.id.files_progress)
        try {
            progressView.visibility = View.VISIBLE
            val webDav = ApiClient.webDav
            // The server call runs on the IO dispatcher. The view updates around it stay on the
            // caller's dispatcher.
            withContext(Dispatchers.IO) {
                CreateFolderOperation(webDav, folderName)
            }

            val result = webDav.runInBackground(folderName)
            // A null or empty result leaves the cache untouched. Only the first returned entry is
            // stored.
            result?.takeIf { it.isNotEmpty() }?.let {
                val repository = AppDatabaseHolder.getDatabase().fileDao()
                repository.insert(FileEntity(it.first()))
            }
            d_2.D(progressView)
            val view = fragment.requireView()
            val rootView = view.findViewById<CoordinatorLayout>(R.id.files_root)
            CloseableUtils.showMessage(rootView, fragment.getString(R.string.file_create_folder_success))
        } catch (e: Exception) {
            // If the job was cancelled, this rethrows CancellationException, so a cancelled create
            // shows no error.
            currentCoroutineContext().ensureActive()
            d_2.D(fragment.requireView().findViewById<View>(R.id.files_progress) as ProgressBar?)
            val view = fragment.requireView()
            val rootView = view.findViewById<CoordinatorLayout>(R.id.files_root)
            // Codes 403 and 507 get fixed messages. Any other failure, including non-server
            // exceptions, offers a retry action.
            if ((e as? WebDavException)?.code == 403) {
                CloseableUtils.showError(rootView, fragment.getString(R.string.error_no_rights), null)
            } else if ((e as? WebDavException)?.code == 507) {
                CloseableUtils.showError(rootView, fragment.getString(R.string.file_create_folder_disk_full), null)
            } else {
                val action = ShowSnackbarAction(1, fragment, folderName)
                CloseableUtils.showSnackbarWithAction(rootView, action)
            }
        }
    }
}
