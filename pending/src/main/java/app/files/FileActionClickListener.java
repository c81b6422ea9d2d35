package app.files;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import java.util.List;

import common.Extensions;
import me.mtel.disk.R;
import me.mtel.disk.ui.FolderChooseActivity;
import runtime.Checks;
import support.DialogBuilder;
import support.DialogParams;

public final class FileActionClickListener implements View.OnClickListener {
  
  public final int action;
  
  public final FilesFragment fragment;
  
  public FileActionClickListener(FilesFragment fragment, int action) {
    this.action = action;
    this.fragment = fragment;
  }
  
  @Override
  public final void onClick(View it) {
    List<String> list;
    int i = action;
    FilesFragment filesFragment = fragment;
    // Action 0 opens the add menu; every other value confirms the current folder as a move target.
    switch (i) {
      case 0: {
        list = FilesFragment.SORT_ORDERS;
        Checks.checkNotNullParameter(filesFragment, "this$0");
        DialogBuilder builder = new DialogBuilder(filesFragment.V());
        builder.setTitle(R.string.files_menu_add_title);
        // Item order matters: FileDialogClickListener mode 1 treats position 0 as new folder and
        // any other position as upload.
        CharSequence[] items = (CharSequence[])new String[] { filesFragment.t(R.string.files_menu_add_folder), filesFragment.t(R.string.files_menu_upload_files) };
        FileDialogClickListener listener = new FileDialogClickListener(filesFragment, 1);
        DialogParams params = (DialogParams) builder.params;
        params.items = items;
        params.itemListener = listener;
        builder.show();
        return;
      }
      default: {
        list = FilesFragment.SORT_ORDERS;
        Checks.checkNotNullParameter(filesFragment, "this$0");
        androidx.fragment.app.a0_2 hostActivity = filesFragment.o();
        FolderChooseActivity folderChooseActivity;
        if (hostActivity instanceof FolderChooseActivity) {
          folderChooseActivity = (FolderChooseActivity)hostActivity;
        } else {
          folderChooseActivity = null;
        } 
        // Does nothing when the host is not a FolderChooseActivity.
        if (folderChooseActivity != null) {
          String str = filesFragment.path;
          if (str == null) {
            Checks.throwUninitializedPropertyAccessException("path");
            throw null;
          } 
          // Choosing the folder given as parentPath shows a snackbar and keeps the activity open.
          if (Checks.areEqual(str, folderChooseActivity.getIntent().getStringExtra("parentPath"))) {
            ViewGroup group = (CoordinatorLayout) folderChooseActivity.getCachedView(R.id.files_root);
            // Falls back to folder_choose_root when files_root is absent.
            Extensions.showSnackbar(group == null ? (ConstraintLayout) folderChooseActivity.getCachedView(R.id.folder_choose_root) : group,
                folderChooseActivity.getString(R.string.files_move_same_folder), null);
          } else {
            // -1 is Activity.RESULT_OK. The original extras are returned together with targetPath.
            folderChooseActivity.setResult(-1, (new Intent())
                .putExtras(folderChooseActivity.getIntent())
                .putExtra("targetPath", com.bumptech.glide.d_2.q(str, true)));
            folderChooseActivity.finish();
          } 
        } 
        return;
      }
    } 
  }
}
