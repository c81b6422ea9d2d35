/*
 * Click handler for a FileBrowserFragment whose action code picks the behavior. Action 0 shows an
 * add menu, and FileDialogClickListener in mode 1 handles its choices. Any other action works only
 * when the host is FolderChooseActivity. There it returns the fragment's current folder as the
 * move target, or warns when that folder is the source.
 */
package app.files;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.FragmentActivity;

import app.util.Extensions;
import kotlin.jvm.internal.Intrinsics;
import me.mtel.disk.R;
import me.mtel.disk.ui.FolderChooseActivity;

public final class FileActionClickListener implements View.OnClickListener {
  
  public final int action;
  
  public final FileBrowserFragment fragment;
  
  public FileActionClickListener(FileBrowserFragment fragment, int action) {
    this.action = action;
    this.fragment = fragment;
  }
  
  @Override
  public final void onClick(View it) {
    int i = action;
    FileBrowserFragment filesFragment = fragment;
    switch (i) {
      case 0: {
        Intrinsics.checkNotNullParameter(filesFragment, "this$0");
        AlertDialog.Builder builder = new AlertDialog.Builder(filesFragment.requireContext());
        builder.setTitle(R.string.files_menu_add_title);
        // Item order is the contract with FileDialogClickListener: index 0 creates a folder and
        // index 1 starts an upload.
        CharSequence[] items = (CharSequence[])new String[] { filesFragment.getString(R.string.files_menu_add_folder), filesFragment.getString(R.string.files_menu_upload_files) };
        FileDialogClickListener listener = new FileDialogClickListener(filesFragment, 1);
        builder.setItems(items, listener);
        builder.show();
        return;
      }
      default: {
        Intrinsics.checkNotNullParameter(filesFragment, "this$0");
        FragmentActivity hostActivity = filesFragment.getActivity();
        FolderChooseActivity folderChooseActivity;
        if (hostActivity instanceof FolderChooseActivity) {
          folderChooseActivity = (FolderChooseActivity)hostActivity;
        } else {
          folderChooseActivity = null;
        } 
        // Under any other host activity the click does nothing.
        if (folderChooseActivity != null) {
          String folderPath = filesFragment.path;
          if (folderPath == null) {
            Intrinsics.throwUninitializedPropertyAccessException("path");
            throw null;
          } 
          // A folder equal to the parentPath extra is the folder being moved from, so a snackbar
          // is shown and no result is set.
          if (Intrinsics.areEqual(folderPath, folderChooseActivity.getIntent().getStringExtra("parentPath"))) {
            ViewGroup group = (CoordinatorLayout) folderChooseActivity.getCachedView(R.id.files_root);
            Extensions.showSnackbar(group == null ? (ConstraintLayout) folderChooseActivity.getCachedView(R.id.folder_choose_root) : group,
                folderChooseActivity.getString(R.string.files_move_same_folder));
          } else {
            // -1 is Activity.RESULT_OK. All incoming extras are copied back, and targetPath always
            // ends in a slash: /docs becomes /docs/, while /docs/ is kept as is.
            folderChooseActivity.setResult(-1, (new Intent())
                .putExtras(folderChooseActivity.getIntent())
                .putExtra("targetPath", folderPath.endsWith("/") ? folderPath : folderPath + "/"));
            folderChooseActivity.finish();
          } 
        } 
        return;
      }
    } 
  }
}
