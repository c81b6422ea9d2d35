/*
 * Positive-button handler for the rename dialog. It reads the typed name and validates it. On an
 * error it shows the message on the TextInputLayout and leaves the dialog open; otherwise it
 * dismisses the dialog and calls renameFile with the full new name and path.
 */
package app.files;

import android.text.Editable;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.textfield.TextInputLayout;

import java.io.File;
import app.db.AppDatabaseHolder;
import app.files.model.FileEntry;
import kotlin.jvm.internal.Intrinsics;
import me.mtel.disk.R;

public final class RenameClickListener implements View.OnClickListener {
  
  public final AlertDialog dialog;
  
  public final FileBrowserFragment fragment;
  
  public final String fileName;
  
  public final FileEntry fileItem;
  
  public final String fileExtension;
  
  public RenameClickListener(AlertDialog dialog, FileBrowserFragment fragment, String fileName, FileEntry fileItem, String fileExtension) {
    this.dialog = dialog;
    this.fragment = fragment;
    this.fileName = fileName;
    this.fileItem = fileItem;
    this.fileExtension = fileExtension;
  }
  
  @Override
  public final void onClick(View it) {
    FileBrowserFragment filesFragment = fragment;
    Intrinsics.checkNotNullParameter(filesFragment, "this$0");
    String oldName = fileName;
    Intrinsics.checkNotNullParameter(oldName, "$fileName");
    FileEntry fileEntry = fileItem;
    Intrinsics.checkNotNullParameter(fileEntry, "$fileItem");
    String extension = fileExtension;
    Intrinsics.checkNotNullParameter(extension, "$fileExtension");
    AlertDialog renameDialog = dialog;
    TextInputLayout textInputLayout = (TextInputLayout) renameDialog.findViewById(R.id.dialog_input_layout);
    if (textInputLayout != null) {
      EditText editText = textInputLayout.getEditText();
      Editable editable;
      String newName;
      if (editText == null || (editable = editText.getText()) == null || (newName = editable.toString()) == null) {
        // A missing field or missing text counts as empty, which yields the required-field error.
        newName = "";
      } 
      int error;
      // Checks run in this order and stop at the first error: empty, unchanged, contains a slash,
      // already taken.
      if (newName.length() == 0) {
        error = R.string.global_required_field;
      } else if (Intrinsics.areEqual(newName, oldName)) {
        error = R.string.file_rename_same_name;
      } else if (newName.contains("/")) {
        error = R.string.file_rename_invalid_name;
      } else {
        boolean folder = fileEntry.isDirectory;
        if (!folder)
          newName = newName.concat(extension); 
        // Files get the kept extension appended and folders get a trailing slash. With parentPath
        // /docs, input b and extension .txt, the result is b.txt and /docs/b.txt; a folder named b
        // gives /docs/b/.
        String newPath = new File(fileEntry.parentPath, newName).getPath().concat(folder ? "/" : "");
        // The database lookup runs synchronously inside the click handler, and only a free path
        // dismisses the dialog and renames.
        if (!AppDatabaseHolder.getDatabase().fileDao().existsByPath(newPath)) {
          renameDialog.dismiss();
          filesFragment.renameFile(fileEntry, newName, newPath);
          return;
        } 
        error = folder ? R.string.file_rename_dialog_folder_exists : R.string.file_rename_dialog_file_exists;
      } 
      textInputLayout.setError(filesFragment.getString(error));
    } 
  }
}
