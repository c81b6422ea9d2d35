/*
 * Long-pressing a bound row adds its path to the adapter's selection and rebinds every row so the
 * checkboxes appear; the first selection also starts the fragment's action mode.
 */
package files.browser;

import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import app.files.FileBrowserFragment;

import app.files.model.FileEntry;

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
  FileAdapter adapter = this.adapter;
  FileEntry fileItem = holder.fileItem;
  boolean success = false;

  if (fileItem == null) {
   return success;
  }

  boolean wasEmpty = adapter.selectedPaths.isEmpty();
  // Adding a path that is already selected leaves the set unchanged, and since wasEmpty is then
  // false the action mode is not started again.
  adapter.selectedPaths.add(fileItem.path);
  adapter.notifyDataSetChanged();

  // The first selected item starts the action mode
  if (wasEmpty) {
   FileAdapterListener listener = (FileAdapterListener) adapter.listener.get();

   if (listener != null) {
    FileBrowserFragment fragment = (FileBrowserFragment) listener;
    AppCompatActivity activity = (AppCompatActivity) fragment.requireActivity();
    fragment.actionMode = activity.startSupportActionMode(fragment);
   }
  }

  // Returns true once an entry exists, which consumes the press so no ordinary click follows it.
  return true;
 }
}
