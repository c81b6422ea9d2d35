package app.files;

import android.content.DialogInterface;

import java.util.List;

import common.Extensions;
import runtime.Checks;

public final class DeleteItemsClickListener implements DialogInterface.OnClickListener {
  
  public final FilesFragment fragment;
  
  public final List fileItems;
  
  public DeleteItemsClickListener(FilesFragment fragment, List fileItems) {
    this.fragment = fragment;
    this.fileItems = fileItems;
  }
  
  @Override
  public final void onClick(DialogInterface dialog, int which) {
    List<String> list = FilesFragment.SORT_ORDERS;
    FilesFragment filesFragment = fragment;
    Checks.checkNotNullParameter(filesFragment, "this$0");
    List items = fileItems;
    Checks.checkNotNullParameter(items, "$fileItems");
    // The dialog closes before deletion starts. DeleteFilesJob receives the list given to this
    // listener at construction.
    dialog.dismiss();
    Extensions.launch(com.bumptech.glide.e_2.s(filesFragment), null, new DeleteFilesJob(filesFragment, items, null), 3);
  }
}
