/*
 * Browses one folder of the remote storage tree at a time, either as the main files screen or,
 * with the folderChoose argument, as a folder picker. loadFiles collects a database query for the
 * current path, sort order and filter through a chain of FileListCollector instances into
 * filesAdapter. navigateUp pops pathStack and titleStack together before reloading. Selection runs
 * in an action mode whose menu deletes, moves or selects all; moves go through
 * FolderChooseActivity and come back in onActivityResult with request code 2. Uploads and
 * downloads go to foreground services, and folder, move, delete and rename work runs as job
 * objects launched in lifecycleScope.
 */
package app.files

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.widget.ImageView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDelegate
import androidx.appcompat.view.ActionMode
import androidx.appcompat.widget.SearchView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import app.db.AppDatabaseHolder
import app.files.model.FileEntry
import prefs.AppPreferences
import navigation.BackPressHandler
import navigation.BackNavigable
import app.util.hasStoragePermission
import app.util.showSnackbar
import files.browser.FileAdapter
import files.browser.FileAdapterListener
import kotlinx.coroutines.Job
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch
import me.mtel.disk.R
import me.mtel.disk.service.DownloadService
import me.mtel.disk.service.UploadService
import me.mtel.disk.ui.FolderChooseActivity
import java.io.File
import java.lang.ref.WeakReference
import java.util.Stack

class FileBrowserFragment : BaseFilesFragment(), FileAdapterListener, BackNavigable, ActionMode.Callback, BackPressHandler {
    lateinit var filesAdapter: FileAdapter
    /**
     * The running query collection; loadFiles cancels it before starting a new one, so only the
     * current path feeds the adapter.
     */
    private var loadJob: Job? = null
    @JvmField var actionMode: ActionMode? = null
    @JvmField var menu: Menu? = null
    /**
     * File waiting on permission request 99; onRequestPermissionsResult downloads it once every
     * permission is granted.
     */
    private var pendingFile: FileEntry? = null
    /**
     * Set in onViewCreated to /storage/<phoneNumber>/, always ending in a slash; shareFile relies
     * on its length to cut paths.
     */
    lateinit var rootPath: String
    /**
     * Current folder, used by queries, uploads and moves.
     */
    lateinit var path: String

    var folderChoose = false
    /**
     * Search text passed to queryFiles together with path and sortOrder.
     */
    @JvmField var filterText: String? = null
    /**
     * One of SORT_ORDERS; the sort dialog finds its checked row with indexOf, so a value outside
     * the list leaves no row checked.
     */
    @JvmField var sortOrder = SORT_ORDERS[0]
    /**
     * Folders entered below the root, kept the same size as titleStack; an empty stack means the
     * root is open.
     */
    @JvmField val pathStack = Stack<String>()
    @JvmField val titleStack = Stack<String>()

    @Suppress("ControlFlowWithEmptyBody")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Request 1 delivers picked content: several items arrive as clipData and one arrives as
        // data. Either way the URIs go as strings into a Bundle for UploadService.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK && data != null) {
            val result = Bundle()
            when {
                data.clipData != null -> data.clipData?.let { clipData ->
                    val uriList = ArrayList<String>(clipData.itemCount)
                    for (i in 0 until clipData.itemCount) {
                        clipData.getItemAt(i)?.uri?.let { uri ->
                            uriList.add(uri.toString())
                        }
                    }

                    // Items without a URI are dropped; if none remain, nothing is uploaded.
                    if (uriList.isNotEmpty()) {
                        result.putStringArrayList("uri_list", uriList)
                    } else return
                }

                data.data != null -> data.data?.let { uri ->
                    result.putString("uri", uri.toString())
                }

                else -> return
            }
            uploadFiles(result)

        } else if (requestCode == 2 && resultCode == Activity.RESULT_OK && data != null) {
            // Request 2 is the FolderChooseActivity result started by moveItems; a missing target,
            // a missing list or an empty list does nothing.
            val selectedPaths = data.getStringArrayListExtra("selectedPaths")
            val destPath = data.getStringExtra("targetPath")
            when {
                destPath == null -> {}
                selectedPaths == null -> {}
                selectedPaths.isEmpty() -> {}
                else -> moveItemsInto(destPath, selectedPaths)
            }
        }
    }

    companion object {
        /**
         * ORDER BY clauses handed to queryFiles. Their positions must match the entries of
         * R.array.files_sort_orders, since the sort dialog maps rows to orders by index. The first
         * one, folders before files and then name ascending, is the default.
         */
        @JvmField val SORT_ORDERS = listOf(
            "is_directory DESC, display_name ASC",
            "is_directory DESC, display_name DESC",
            "modified ASC",
            "modified DESC",
            "size ASC",
            "size DESC"
        )

        /** Applies the stored theme before any screen opens. With nothing stored, follows the system from API 29 and the battery saver below. */
        @JvmStatic
        fun setup(preferences: SharedPreferences) {
            AppCompatDelegate.setDefaultNightMode(preferences.getInt("nightMode", if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) AppCompatDelegate.MODE_NIGHT_AUTO_BATTERY else AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM))
        }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // In folder-choose mode no menu is inflated and the menu field stays null.
        if (!folderChoose) {
            this.menu = menu
            inflater.inflate(R.menu.files, menu)
            (menu.findItem(R.id.files_search).actionView as SearchView).run {
                queryHint = getString(R.string.files_menu_search_hint)
                setOnQueryTextListener(SearchQueryListener(this@FileBrowserFragment))
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The other tabs show no folder: their toolbar has neither its title nor the up button.
        showTitle(null)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
       when(item.itemId) {
            R.id.files_sort -> {
                AlertDialog.Builder(requireContext()).apply {
                    setTitle(R.string.files_menu_sort_title)
                    setSingleChoiceItems(R.array.files_sort_orders, SORT_ORDERS.indexOf(sortOrder), FileDialogClickListener(this@FileBrowserFragment, 0))
                    show()
                }
                return true
            }
        }
        // Unmatched items return false so other handlers can take them.
        return false
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        // 99 matches the request made in openFile for the file kept in pendingFile.
        if (requestCode == 99) {
            if (grantResults.all { it == PackageManager.PERMISSION_GRANTED } && pendingFile != null)
                downloadFile(pendingFile!!.path, false)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The root folder is derived from the stored phone number.
        rootPath = "/storage/${AppPreferences.sharedPreferences.getString("phoneNumber", null)}/"
        path = rootPath

        folderChoose = arguments?.getBoolean("folderChoose") ?: false
        // The adapter holds the fragment only through a WeakReference and is told whether it runs
        // in folder-choose mode.
        filesAdapter = FileAdapter(WeakReference(this), folderChoose)
        requireView().findViewById<RecyclerView>(R.id.files_list).setHasFixedSize(true)
        requireView().findViewById<RecyclerView>(R.id.files_list).adapter = filesAdapter
        // loadFiles runs after the adapter is attached, so the first emission has somewhere to go.
        loadFiles()

        setHasOptionsMenu(true)

        // The floating button uses FileActionClickListener mode 0 on the main screen; in
        // folder-choose mode it shows a check icon and uses mode 1.
        if (!folderChoose) {
            requireView().findViewById<ImageView>(R.id.files_fab).setOnClickListener(FileActionClickListener(this, 0))
        } else {
            requireView().findViewById<ImageView>(R.id.files_fab).run {
                setImageResource(R.drawable.bg_fab_check_selector)
            }
            requireView().findViewById<ImageView>(R.id.files_fab).setOnClickListener(FileActionClickListener(this, 1))
        }
    }

    /**
     * The upload target is the folder open at the moment of the call, sent as parent_path next to
     * the uri or uri_list extras.
     */
    fun uploadFiles(data: Bundle) {
        ContextCompat.startForegroundService(
            requireContext(), Intent(requireContext(), UploadService::class.java).apply {
                putExtras(data)
                putExtra("parent_path", path)
            })
        requireView().findViewById<CoordinatorLayout>(R.id.files_root).showSnackbar(getString(R.string.files_upload_started))
    }

    override fun onActionItemClicked(mode: ActionMode, item: MenuItem): Boolean {
        // The selection is gathered before the switch, so delete and move act on the rows selected
        // when the item was tapped.
        val selectedItems = filesAdapter.run {
            items.filter { it.path in selectedPaths }
        }
        when (item.itemId) {
            R.id.files_select_all -> {
                filesAdapter.run {
                    // Select all replaces the set with every listed path and rebinds all rows.
                    selectedPaths = items.mapTo(HashSet()) { it.path }
                    notifyDataSetChanged()
                }
            }

            R.id.files_menu_delete -> {
                confirmDelete(selectedItems)
            }

            R.id.files_menu_move -> {
                moveItems(selectedItems.mapTo(ArrayList()) { it.path })
            }
        }
        // Every action item is reported as handled, including ones not matched here.
        return true
    }

    override fun onCreateActionMode(mode: ActionMode, menu: Menu): Boolean {
        mode.menuInflater.inflate(R.menu.files_selected, menu)
        return true
    }

    override fun onDestroyActionMode(mode: ActionMode) {
        // Runs however the bar closes: actionMode is reset, the selection set is emptied and every
        // row rebinds as unselected.
        actionMode = null
        filesAdapter.run {
            selectedPaths.clear()
            notifyDataSetChanged()
        }
    }

    override fun onPrepareActionMode(mode: ActionMode, menu: Menu): Boolean {
        // false tells the framework that the menu did not change.
        return false
    }

    fun openFile(file: FileEntry, showInApp: Boolean) {
        val filePath = file.path
        // In-app viewing needs a local copy under externalCacheDir at the same path. Without it,
        // the file is downloaded as temporary and the method returns without opening anything.
        if (showInApp) {
            val cacheFile = File(requireContext().externalCacheDir, filePath)
            if (!cacheFile.exists()) {
                downloadFile(filePath, true)
                return
            } else {
                with(requireContext()) {
                    // Below API 24 a plain file URI is used; from 24 on, a FileProvider content
                    // URI is used, and the read and write grants below let the viewer open it.
                    val uri = if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) Uri.fromFile(cacheFile) else FileProvider.getUriForFile(this, "me.mtel.disk.file.provider", cacheFile)
                    try {
                        Intent(Intent.ACTION_VIEW).apply {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                                addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
                            }
                        }.setDataAndType(uri, file.mimeType).run {
                            startActivity(this)
                        }
                    } catch (e: Exception) {}
                }
            }
        } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q && !hasStoragePermission(requireContext())) {
            // Below API 29, saving to shared storage needs the storage permissions. The file is
            // kept so the result callback can resume the download.
            pendingFile = file
            requestPermissions(arrayOf(
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            ), 99)
        } else
            downloadFile(filePath, false)
    }

    fun downloadFile(downloadPath: String, showInApp: Boolean) {
        // The temp extra carries showInApp; openFile sets it to true to fetch a cache copy for
        // viewing.
        requireView().findViewById<CoordinatorLayout>(R.id.files_root).showSnackbar(getString(R.string.file_download_started))
        ContextCompat.startForegroundService(
            requireContext(), Intent(requireContext(), DownloadService::class.java).apply {
                putExtra("path", downloadPath)
                putExtra("temp", showInApp)
            })
    }

    fun confirmDelete(files: List<FileEntry>) {
        AlertDialog.Builder(requireContext()).apply {
            setTitle(R.string.file_delete_dialog_title)
            // With exactly one item the message names a folder or a file; with any other count it
            // uses the plural text.
            setMessage(if (files.size == 1) if (files.first().isDirectory) R.string.file_delete_dialog_message_folder else R.string.file_delete_dialog_message else R.string.file_delete_dialog_multiple_message)
            setPositiveButton(R.string.file_delete_dialog_ok, DeleteItemsClickListener(this@FileBrowserFragment, files))
            setNegativeButton(android.R.string.cancel, null)
            show()
        }
    }

    fun moveItemsInto(targetDir: String, items: List<String>) {
        // The job runs in lifecycleScope, so it is cancelled along with the fragment's lifecycle.
        lifecycleScope.launch {
            MoveFilesJob(this@FileBrowserFragment, items, targetDir).run()
        }
    }

    fun createFolder(folderPath: String) {
        lifecycleScope.launch { CreateFolderJob(this@FileBrowserFragment, folderPath).run() }
    }

    fun deleteFiles(files: List<FileEntry>) {
        lifecycleScope.launch { DeleteFilesJob(this@FileBrowserFragment, files).run() }
    }

    fun moveItems(items: ArrayList<String>) {
        val intent = Intent(requireContext(), FolderChooseActivity::class.java)
        intent.putStringArrayListExtra("selectedPaths", items)
        intent.putExtra("parentPath", this.path)
        // Request code 2 routes the chosen folder back to onActivityResult.
        startActivityForResult(intent, 2)
    }

    fun renameFile(file: FileEntry, name: String, newPath: String) {
        // Files without an entity are left unrenamed.
        file.entity?.let {
            lifecycleScope.launch { RenameFileJob(this@FileBrowserFragment, file, newPath, it, name).run() }
        }
    }

    fun navigateUp(): Boolean {
        // Example: with pathStack [a, a/b], one pop leaves [a], so path becomes a and its title is
        // shown. A second pop empties the stack, resets path to the root and clears the title.
        if (pathStack.isNotEmpty()) {
            pathStack.pop()
            titleStack.pop()
            if (pathStack.size == 0) {
                path = "/storage/${AppPreferences.sharedPreferences.getString("phoneNumber", null)}/"
                showTitle(null)
            } else {
                path = pathStack.peek()
                showTitle(titleStack.peek())
            }
            loadFiles()
            // true means the back press was used; at the root, false leaves it unhandled.
            return true
        }
        return false
    }

    override fun handleBackPressed() = navigateUp()

    /**
     * The toolbar shows the open folder's title and, on the main screen, the up button that
     * MainActivity handles: no title and no up button at the root. FolderChooseActivity keeps its
     * own up button, which closes it.
     */
    fun showTitle(title: String?) {
        (activity as? AppCompatActivity)?.supportActionBar?.run {
            this.title = title
            if (!folderChoose) setDisplayHomeAsUpEnabled(title != null)
        }
    }

    fun loadFiles() {
        // Cancelling first stops the previous query, whose Flow would otherwise keep emitting
        // lists for the old path or sort order.
        loadJob?.cancel()
        loadJob =
            lifecycleScope.launch {
                try {
                    // Mode 1 turns the database rows into FileEntry items before mode 0 shows them
                    AppDatabaseHolder.getDatabase().fileDao().queryFiles(
                        path,
                        sortOrder,
                        filterText,
                        folderChoose
                    ).collect(FileListCollector(1, FileListCollector(0, this@FileBrowserFragment)))
                } catch (e: Exception) {
                    // If the job was cancelled, this rethrows the cancellation. Any other error
                    // just ends collection, and the shown list stays as it was.
                    currentCoroutineContext().ensureActive()
                }
            }
    }
}
