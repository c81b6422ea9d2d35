/*
 * Runs the chosen item of one file's popup menu against the file browser: download, share, rename,
 * move or delete. Sharing runs in the fragment's lifecycleScope, so it is cancelled along with
 * that scope. Renaming builds an input dialog whose positive button is rewired after show(),
 * because buttons set through the builder always dismiss the dialog on a click.
 */
package handlers

import android.content.DialogInterface
import android.view.MenuItem
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.PopupMenu
import androidx.lifecycle.lifecycleScope
import app.files.FileBrowserFragment
import app.files.RenameClickListener
import app.files.model.FileEntry
import app.files.shareFile
import kotlinx.coroutines.launch
import me.mtel.disk.R

/** Kind 3 (the only one used): the file_actions popup of one row of the file browser. */
class ActionHandler(private val kind: Int, private val browser: FileBrowserFragment, private val file: FileEntry) : PopupMenu.OnMenuItemClickListener {
    override fun onMenuItemClick(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.file_menu_download -> browser.openFile(file, false)
            R.id.file_menu_share -> browser.lifecycleScope.launch { shareFile(browser, file) }
            R.id.file_menu_rename -> rename(item.title)
            R.id.file_menu_move -> browser.moveItems(arrayListOf(file.path))
            R.id.file_menu_delete -> browser.confirmDelete(listOf(file))
            else -> return false
        }
        return true
    }

    /** The input shows the name without a file's extension, which RenameClickListener puts back. */
    private fun rename(title: CharSequence?) {
        val name = file.name.orEmpty()
        val dot = name.lastIndexOf('.')
        // Folders, and names whose only dot is the first character (".env") or that have no dot,
        // get no extension. "photo.jpg" gives ".jpg" and base "photo", while "a.tar.gz" gives
        // ".gz".
        val extension = if (file.isDirectory || dot <= 0) "" else name.substring(dot)
        val baseName = name.removeSuffix(extension)
        val dialog = AlertDialog.Builder(browser.requireContext())
            .setTitle(title)
            .setView(R.layout.dialog_input)
            .setPositiveButton(android.R.string.ok, null)
            .setNegativeButton(android.R.string.cancel, null)
            .show()
        dialog.findViewById<EditText>(R.id.dialog_input)?.setText(baseName)
        // getButton returns the button only once the dialog is shown, so this line must come after
        // show().
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(RenameClickListener(dialog, browser, baseName, file, extension))
    }
}
