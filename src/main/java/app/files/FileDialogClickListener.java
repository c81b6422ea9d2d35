/*
 * Handles list choices for two dialogs of FileBrowserFragment, chosen by mode. Mode 0 is the sort
 * dialog: the chosen index selects an entry of SORT_ORDERS, then the list reloads. Any other mode
 * is the add menu. There, index 0 opens a folder-name input dialog with the keyboard raised, and
 * any other index launches a multi-file picker with request code 1.
 */
package app.files;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Parcelable;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import clicks.DialogClickAction;
import kotlin.jvm.internal.Intrinsics;
import me.mtel.disk.R;

public final class FileDialogClickListener implements DialogInterface.OnClickListener {
  
  public final int mode;
  
  public final FileBrowserFragment fragment;
  
  public FileDialogClickListener(FileBrowserFragment fragment, int mode) {
    this.mode = mode;
    this.fragment = fragment;
  }
  
  @Override
  public final void onClick(DialogInterface dialog, int which) {
    int i = mode;
    FileBrowserFragment filesFragment = fragment;
    switch (i) {
      case 0:
        Intrinsics.checkNotNullParameter(filesFragment, "this$0");
        // which must stay within SORT_ORDERS, and the list's order must match the sort dialog's
        // items. sortOrder is set before loadFiles so the reload uses it.
        filesFragment.sortOrder = (String)FileBrowserFragment.SORT_ORDERS.get(which);
        dialog.dismiss();
        filesFragment.loadFiles();
        return;
      default:
        Intrinsics.checkNotNullParameter(filesFragment, "this$0");
        if (which == 0) {
          AlertDialog.Builder builder = new AlertDialog.Builder(filesFragment.requireContext());
          builder.setTitle(R.string.file_create_folder_title);
          builder.setView(R.layout.dialog_input);
          // The null listener is replaced below through getButton, which only returns the button
          // after show(). A listener set directly on the button replaces the built-in one that
          // dismisses the dialog on every click.
          builder.setPositiveButton(R.string.file_create_folder_ok, null);
          builder.setNegativeButton(android.R.string.cancel, null);
          AlertDialog createDialog = builder.show();
          Window window = createDialog.getWindow();
          if (window != null) {
            // Clearing both flags lets the dialog window take focus and talk to the input method,
            // which SOFT_INPUT_STATE_VISIBLE needs to show the keyboard.
            window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
          } 
          createDialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new DialogClickAction(1, createDialog, filesFragment));
          View input = (EditText)createDialog.findViewById(R.id.dialog_input);
          if (input != null) {
            input.requestFocus();
            Context context = input.getContext();
            InputMethodManager inputMethodManager = (InputMethodManager)(context != null
                ? context.getSystemService(Context.INPUT_METHOD_SERVICE) : null);
            if (inputMethodManager != null)
              inputMethodManager.showSoftInput(input, InputMethodManager.SHOW_IMPLICIT); 
          } 
        } else {
          Intent intent = new Intent("android.intent.action.GET_CONTENT");
          intent.setType("*/*");
          intent.addCategory("android.intent.category.OPENABLE");
          // EXTRA_ALLOW_MULTIPLE was added in API 18, so older devices get a single-choice
          // request.
          if (Build.VERSION.SDK_INT >= 18)
            intent.putExtra("android.intent.extra.ALLOW_MULTIPLE", true); 
          try {
            // 优先使用三星文件管理器的选择界面，普通选择器作为附加选项
            Intent pickIntent = new Intent("com.sec.android.app.myfiles.PICK_DATA");
            pickIntent.putExtra("CONTENT_TYPE", "*/*");
            pickIntent.addCategory("android.intent.category.DEFAULT");
            Intent chooser = Intent.createChooser(pickIntent, filesFragment.getString(R.string.files_upload_choose));
            chooser.putExtra("android.intent.extra.INITIAL_INTENTS", (Parcelable[])new Intent[] { intent });
            filesFragment.startActivityForResult(chooser, 1);
          } catch (Exception e1) {
            // If launching the first chooser throws, the plain GET_CONTENT intent is offered on
            // its own. A failure there is swallowed and nothing opens. Both attempts use request
            // code 1, so the result arrives the same way.
            try {
              filesFragment.startActivityForResult(Intent.createChooser(intent, filesFragment.getString(R.string.files_upload_choose)), 1);
            } catch (Exception e2) {}
          } 
        } 
        // Reached after either choice, so the add menu closes even when a new dialog or picker has
        // just opened.
        dialog.dismiss();
        return;
    } 
  }
}
