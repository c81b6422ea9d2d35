/*
 * Handles taps on a file row and on its options button, chosen by kind. A row tap in selection
 * mode toggles the entry's path in the adapter's selection and ends the action mode once the
 * selection empties. Otherwise it opens folders in place, images in a gallery screen and other
 * files through the fragment. The button tap builds a popup of file actions, removes items that do
 * not apply and draws each icon inside its title. Opening files and showing menus need the weakly
 * held fragment and are skipped when it is gone.
 */
package files.browser;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;

import androidx.appcompat.view.ActionMode;
import androidx.appcompat.widget.PopupMenu;

import kotlin.jvm.internal.Intrinsics;

import app.files.FileBrowserFragment;

import handlers.ActionHandler;

import java.lang.ref.Reference;

import me.mtel.disk.R;
import me.mtel.disk.ui.gallery.GalleryActivity;

import app.files.model.FileEntry;

public final class FileItemClickListener implements View.OnClickListener {
 public final int kind;

 public final FileViewHolder holder;

 public final FileAdapter adapter;

 public FileItemClickListener(FileViewHolder holder, FileAdapter adapter, int kind) {
  this.kind = kind;
  this.holder = holder;
  this.adapter = adapter;
 }

 @Override
 public final void onClick(View v) {
  int kind = this.kind;
  FileAdapter adapter = this.adapter;
  FileViewHolder holder = this.holder;

  // 0: click on the item itself, otherwise: click on its options button
  switch (kind)
  {
   case 0:
    FileEntry item = holder.fileItem;

    // The entry stays null until the row has been bound, so a tap before that does nothing.
    if (item != null)
    {
     boolean isSelectionMode = !adapter.selectedPaths.isEmpty();
     Reference fragmentRef = adapter.listener;
     String path = item.path;

     if (isSelectionMode)
     {
      boolean isSelected = adapter.selectedPaths.contains(path);
      CompoundButton checkBox = holder.checkBox;

      if (isSelected)
      {
       adapter.selectedPaths.remove(path);
       // Only this checkbox is updated, without a rebind, so the other rows keep their state.
       checkBox.setChecked(false);
      }
      else
      {
       adapter.selectedPaths.add(path);
       checkBox.setChecked(true);
      }

      // Deselecting the last path leaves selection mode: a full rebind hides every checkbox and
      // shows the option buttons again, and the action mode is finished.
      if (adapter.selectedPaths.isEmpty())
      {
       FileAdapterListener listener = (FileAdapterListener) fragmentRef.get();
       adapter.notifyDataSetChanged();

       if (listener != null)
       {
        FileBrowserFragment browser = (FileBrowserFragment) listener;
        ActionMode actionMode = browser.actionMode;

        if (actionMode != null)
        {
         actionMode.finish();
        }
       }
      }
     }
     else
     {
      FileAdapterListener listener = (FileAdapterListener) fragmentRef.get();

      if (listener != null)
      {
       FileBrowserFragment browser = (FileBrowserFragment) listener;

       if (item.isDirectory)
       {
        // Each folder entered pushes one path and one title, keeping the two stacks in step, then
        // becomes the current path.
        browser.pathStack.push(path);
        browser.titleStack.push(item.name);
        browser.path = path;
        browser.showTitle(item.name);
        String filterText = browser.filterText;

        // An active search filter is cleared and the search view collapsed before the new folder
        // loads, so its listing is not filtered.
        if (filterText != null && filterText.length() != 0)
        {
         browser.filterText = null;
         Menu menu = browser.menu;

         if (menu != null)
         {
          MenuItem searchItem = menu.findItem(R.id.files_search);

          if (searchItem != null)
          {
           searchItem.collapseActionView();
          }
         }
        }

        browser.loadFiles();
       }
       else
       {
        String mimeType = item.mimeType;
        // Only MIME types starting with 'image' open the gallery; a null type goes to openFile
        // instead.
        boolean isImageFile = mimeType != null && mimeType.startsWith("image");

        if (isImageFile)
        {
         Context context = browser.requireContext();
         String parentPath = browser.path;

         // Intrinsics throws here, so the gallery never starts without a parent path.
         if (parentPath == null)
         {
          Intrinsics.throwUninitializedPropertyAccessException("path");
          throw null;
         }

         String sortOrder = browser.sortOrder;
         String filterText = browser.filterText;
         Intrinsics.checkNotNullParameter(sortOrder, "sort");
         Intrinsics.checkNotNullParameter(path, "selectedItemPath");
         // The extras carry the parent folder, the sort order, the current filter (which may be
         // null) and the tapped image's path.
         Intent intent = new Intent(context, GalleryActivity.class);
         intent.putExtra("parentPath", parentPath);
         intent.putExtra("sort", sortOrder);
         intent.putExtra("searchQuery", filterText);
         intent.putExtra("itemPath", path);
         browser.startActivity(intent);
        }
        else
        {
         browser.openFile(item, true);
        }
       }
      }
     }
    }

    break;

   default:
    FileEntry fileItem = holder.fileItem;

    if (fileItem != null)
    {
     FileAdapterListener listener = (FileAdapterListener) adapter.listener.get();

     if (listener != null)
     {
      FileBrowserFragment browser = (FileBrowserFragment) listener;
      Context context = browser.requireContext();
      PopupMenu popup = new PopupMenu(context, v);
      MenuInflater inflater = new MenuInflater(context);
      Menu moreMenu = popup.getMenu();

      inflater.inflate(R.menu.file_actions, moreMenu);

      // Folders never offer download; the synced folder directly under the root also loses rename
      // and move.
      if (fileItem.isDirectory)
      {
       moreMenu.removeItem(R.id.file_menu_download);
       String rootPath = browser.rootPath;

       if (rootPath == null)
       {
        Intrinsics.throwUninitializedPropertyAccessException("rootPath");
        throw null;
       }

       // Example: a rootPath of '/r/' gives '/r/Sinhronizovani fajlovi/', and only an entry whose
       // path equals that string exactly is matched.
       String syncedFolderPath = rootPath.concat("Sinhronizovani fajlovi/");

       boolean isSyncedFolder = Intrinsics.areEqual(fileItem.path, syncedFolderPath);

       if (isSyncedFolder)
       {
        moreMenu.removeItem(R.id.file_menu_rename);
        moreMenu.removeItem(R.id.file_menu_move);
       }
      }

      popup.setOnMenuItemClickListener(new ActionHandler(3, browser, fileItem));
      Context popupContext = browser.requireContext();
      int size = moreMenu.size();

      for (int i = 0; i < size; i++)
      {
       MenuItem menuItem = moreMenu.getItem(i);
       Drawable icon = menuItem.getIcon();

       if (icon != null)
       {
        // 24 dp converted to pixels sets the icon's drawn size, for example 72 px at a density of
        // 3.
        int sizePx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24F, popupContext.getResources().getDisplayMetrics());
        icon.setBounds(0, 0, sizePx, sizePx);
        String title = menuItem.getTitle() + "";
        // The leading spaces make room for the icon: the ImageSpan replaces the character at index
        // 1, and the item's own icon is then cleared so it is not drawn twice.
        SpannableString spannedTitle = new SpannableString("       " + title);
        spannedTitle.setSpan(new ImageSpan(icon), 1, 2, 0);
        menuItem.setTitle(spannedTitle);
        menuItem.setIcon(null);
       }
      }

      popup.show();
     }
    }

    break;
  }
 }
}
