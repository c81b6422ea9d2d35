/*
 * Binds a list of file entries to recycler rows and tracks a selection of entries by path. Each
 * bind gives the row's holder its entry, name, optional date, a checkbox shown only while
 * something is selected, an options button shown only when selection is disabled and nothing is
 * selected, and a thumbnail. Directories get a folder icon; files with a thumbnail source load it
 * through Glide, and the rest get an icon picked from the name, then the MIME type. Listeners
 * wired in the holder change selectedPaths, and that set drives checkbox and button visibility on
 * every bind.
 */
package files.browser;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import android.graphics.drawable.Drawable;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.files.model.FileEntry;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.model.GlideUrl;

import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;

import me.mtel.disk.R;

public final class FileAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
 public List<FileEntry> items;
 /**
  * Paths of the selected entries; a non-empty set means selection mode, which shows checkboxes and
  * hides option buttons on each bind. The LinkedHashSet made in the constructor keeps insertion
  * order.
  */
 public HashSet<String> selectedPaths;
 /**
  * Weakly held listener; the click handlers fetch it on each event and skip the fragment work when
  * it has been cleared.
  */
 public final WeakReference listener;
 /**
  * When true, rows get no long-click handler and the options button stays hidden on every bind.
  */
 public final boolean selectionEnabled;

 public FileAdapter(WeakReference listener, boolean selectionEnabled) {
  this.listener = listener;
  this.selectionEnabled = selectionEnabled;
  // Starts empty, so getItemCount is 0 until items is replaced.
  this.items = Collections.emptyList();
  this.selectedPaths = new LinkedHashSet<>();
 }

 @Override
 public final int getItemCount() {
  return this.items.size();
 }

 @Override
 public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
  Intrinsics.checkNotNullParameter(parent, "parent");
  return new FileViewHolder(this, LayoutInflater.from(parent.getContext()).inflate(R.layout.item_file, parent, false));
 }

 @Override
 public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
  // Only FileViewHolder rows are bound; any other holder type is left untouched.
  if (holder instanceof FileViewHolder) {
   FileViewHolder viewHolder = (FileViewHolder) holder;
   FileEntry item = this.items.get(position);
   Intrinsics.checkNotNullParameter(item, "fileItem");
   // The holder keeps the entry so its click listeners act on the item this row currently shows.
   viewHolder.fileItem = item;

   TextView nameView = viewHolder.nameView;
   String name = item.name;
   nameView.setText(name);

   TextView dateView = viewHolder.dateView;
   String dateText = item.dateText;
   dateView.setText(dateText);
   // Null or empty date text collapses the view so it takes no space in the row.
   boolean hasDateText = !(dateText == null || dateText.length() == 0);
   dateView.setVisibility(hasDateText ? View.VISIBLE : View.GONE);

   FileAdapter adapter = viewHolder.adapter;
   boolean adapterHasSelection = !adapter.selectedPaths.isEmpty();
   CheckBox checkBox = viewHolder.checkBox;
   checkBox.setVisibility(adapterHasSelection ? View.VISIBLE : View.GONE);
   boolean checkBoxVisible = checkBox.getVisibility() == View.VISIBLE;

   if (checkBoxVisible) {
    boolean isSelected = adapter.selectedPaths.contains(item.path);
    checkBox.setChecked(isSelected);
   }

   // Example: with selectionEnabled false and nothing selected the button shows; once one path is
   // selected, the next bind hides it.
   boolean shouldShowAction = !adapter.selectionEnabled && !adapterHasSelection;
   ImageView actionButton = viewHolder.actionButton;
   actionButton.setVisibility(shouldShowAction ? View.VISIBLE : View.GONE);
   boolean actionVisible = actionButton.getVisibility() == View.VISIBLE;

   if (actionVisible) {
    actionButton.setImageResource(R.drawable.ic_options);
   }

   View itemView = viewHolder.itemView;
   ImageView thumbView = viewHolder.thumbView;
   int thumbRes;
   Context ctx;
   RequestManager glideManager;

   if (item.isDirectory) {
    ctx = itemView.getContext();
    glideManager = Glide.with(ctx);
    // Clearing cancels any pending Glide load for this recycled view, so an earlier thumbnail
    // cannot land over the folder icon.
    glideManager.clear(thumbView);
    thumbRes = R.drawable.ic_folder;
   } else {
    GlideUrl thumbnailSource = item.thumbnailSource;

    if (thumbnailSource != null) {
     ctx = itemView.getContext();
     // RESOURCE keeps the decoded, transformed image in the disk cache; the request is
     // center-cropped to a thumbSize square and shows a placeholder while loading.
     RequestBuilder<Drawable> cachedRequest = Glide.with(ctx).load(thumbnailSource).diskCacheStrategy(DiskCacheStrategy.RESOURCE);
     RequestBuilder<Drawable> croppedRequest = cachedRequest.centerCrop();
     RequestBuilder<Drawable> placeholderRequest = croppedRequest.placeholder(R.drawable.ic_file_image);
     int thumbSize = viewHolder.thumbSize;
     RequestBuilder<Drawable> resizedRequest = placeholderRequest.override(thumbSize, thumbSize);
     resizedRequest.into(thumbView);
     // Returns early so the setImageResource at the end does not overwrite the Glide target.
     return;
    }

    ctx = itemView.getContext();
    glideManager = Glide.with(ctx);
    glideManager.clear(thumbView);

    if (name != null) {
     // Order matters: '.pdf' must end the name, while '.xls' and '.doc' only need to appear, so
     // 'b.xlsx' and 'a.docx' also match, and 'r.xls.pdf' gets the PDF icon.
     if (name.endsWith(".pdf")) {
      thumbRes = R.drawable.ic_file_pdf;
     } else if (name.contains(".xls")) {
      thumbRes = R.drawable.ic_file_xls;
     } else if (name.contains(".doc")) {
      thumbRes = R.drawable.ic_file_doc;
     } else {
      String mimeType = item.mimeType;
      // The MIME type is checked only when no extension matched; a null type falls through to the
      // default icon.
      boolean isVideo = mimeType != null && mimeType.contains("video");
      if (isVideo) {
       thumbRes = R.drawable.ic_file_video;
      } else {
       thumbRes = R.drawable.ic_file_default;
      }
     }
    } else {
     thumbRes = R.drawable.ic_file_default;
    }
   }
   thumbView.setImageResource(thumbRes);
  }
 }
}
