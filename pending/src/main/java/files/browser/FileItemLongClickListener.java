package files.browser;

import android.view.View;

import checks.Checks;

import app.files.FileBrowserFragment;

import model.FileEntry;

/**
 * Long press adds the row to the selection and starts the action mode on the first pick.
 */
public final class FileItemLongClickListener implements View.OnLongClickListener {
 public final FileViewHolder holder;

 public final FileAdapter adapter;

 public FileItemLongClickListener(FileViewHolder holder, FileAdapter adapter) {
  this.holder = holder;
  this.adapter = adapter;
 }

 @Override
 public final boolean onLongClick(View v) {
  FileViewHolder holder = this.holder;
  Checks.checkNotNull(holder, "this$0");
  FileAdapter adapter = this.adapter;
  Checks.checkNotNull(adapter, "this$1");
  FileEntry fileItem = holder.fileItem;
  boolean success = false;

  // Without an item the long press returns false and is left unconsumed.
  if (fileItem == null) {
   return success;
  }

  boolean wasEmpty = adapter.selectedPaths.isEmpty();
  // Adding a path that is already selected leaves the set unchanged.
  adapter.selectedPaths.add(fileItem.path);
  adapter.a.b();

  // The first selected item starts the action mode
  if (wasEmpty) {
   FileActionListener listener = (FileActionListener) adapter.listener.get();

   if (listener != null) {
    FileBrowserFragment fragment = (FileBrowserFragment) listener;
    androidx.appcompat.app.a_2 activity = (androidx.appcompat.app.a_2) fragment.U();
    // Kept on the fragment so a tap that empties the selection can finish it.
    fragment.actionMode = activity.t().o(fragment);
   }
  }

  return true;
 }
}
