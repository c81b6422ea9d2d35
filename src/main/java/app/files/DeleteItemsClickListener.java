/*
 * Dialog button handler that confirms a deletion. It ignores which button index arrived, dismisses
 * the dialog, then passes the captured list to FileBrowserFragment.deleteFiles. A null fragment or
 * list fails with an exception at click time.
 */
package app.files;

import android.content.DialogInterface;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class DeleteItemsClickListener implements DialogInterface.OnClickListener {
  
  public final FileBrowserFragment fragment;
  
  public final List fileItems;
  
  public DeleteItemsClickListener(FileBrowserFragment fragment, List fileItems) {
    this.fragment = fragment;
    this.fileItems = fileItems;
  }
  
  @Override
  public final void onClick(DialogInterface dialog, int which) {
    FileBrowserFragment filesFragment = fragment;
    Intrinsics.checkNotNullParameter(filesFragment, "this$0");
    List items = fileItems;
    Intrinsics.checkNotNullParameter(items, "$fileItems");
    dialog.dismiss();
    filesFragment.deleteFiles(items);
  }
}
