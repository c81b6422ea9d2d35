/*
 * Checks the name typed into the create-folder dialog and, once it passes, closes the dialog and
 * hands the new folder's path to the fragment. The path is the open folder's path, then the name,
 * then a slash: "/storage/1/" and "n" give "/storage/1/n/". When a check fails, the dialog stays
 * open and the matching error is set on dialog_input_layout.
 */
package clicks

import android.view.View
import androidx.appcompat.app.AlertDialog
import app.db.AppDatabaseHolder
import app.files.FileBrowserFragment
import com.google.android.material.textfield.TextInputLayout
import me.mtel.disk.R

/**
 * Kind 1 (the only one used): the create-folder dialog's button. The name must be given, hold no
 * "/" and not be a folder of the open folder already; otherwise the dialog stays open with the error.
 */
class DialogClickAction(private val kind: Int, private val dialog: AlertDialog, private val fragment: FileBrowserFragment) : View.OnClickListener {
    override fun onClick(v: View) {
        val inputLayout = dialog.findViewById<TextInputLayout>(R.id.dialog_input_layout) ?: return
        val name = inputLayout.editText?.text?.toString().orEmpty()
        val folderPath = fragment.path + name + "/"
        // The checks run in order, so an empty name reports the required-field error before the
        // database is ever queried. The existsByPath lookup runs synchronously on the click's
        // thread.
        val error = when {
            name.isEmpty() -> R.string.global_required_field
            name.contains("/") -> R.string.file_rename_invalid_name
            AppDatabaseHolder.getDatabase().fileDao().existsByPath(folderPath) -> R.string.file_rename_dialog_folder_exists
            else -> {
                dialog.dismiss()
                fragment.createFolder(folderPath)
                return
            }
        }
        inputLayout.error = fragment.getString(error)
    }
}
