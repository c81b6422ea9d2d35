package files.browser;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.n1_2;
import androidx.recyclerview.widget.o0_2;

import cache.CacheOptions;

import checks.Checks;

import com.bumptech.glide.m_2;

import imaging.AppRequests;

import java.lang.ref.WeakReference;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;

import me.mtel.disk.R;

import model.FileEntry;

import text.TextMatching;

import thumbnails.ThumbnailSource;

import x4.n_2;

public final class FileAdapter extends o0_2 {
 public List items;
 /**
  * Insertion-ordered set of selected paths; a non-empty set is what the rows treat as selection
  * mode.
  */
 public HashSet selectedPaths;
 public final WeakReference listener;
 public final boolean selectionEnabled;

 public FileAdapter(WeakReference listener, boolean selectionEnabled) {
  this.listener = listener;
  this.selectionEnabled = selectionEnabled;
  this.items = n_2.k;
  this.selectedPaths = new LinkedHashSet();
 }

 @Override
 public final int a() {
  return this.items.size();
 }

 @Override
 public final n1_2 e(RecyclerView parent, int viewType) {
  Checks.checkNotNull(parent, "parent");
  return new FileViewHolder(this, LayoutInflater.from(parent.getContext()).inflate(R.layout.item_file, parent, false));
 }

 @Override
 public final void d(n1_2 holder, int position) {
  if (holder instanceof FileViewHolder) {
   FileViewHolder viewHolder = (FileViewHolder) holder;
   // Throws ClassCastException if items holds anything but FileEntry.
   FileEntry item = (FileEntry) this.items.get(position);
   Checks.checkNotNull(item, "fileItem");
   viewHolder.fileItem = item;

   TextView nameView = viewHolder.nameView;
   String name = item.name;
   nameView.setText(name);

   TextView dateView = viewHolder.dateView;
   String dateText = item.dateText;
   dateView.setText(dateText);
   boolean hasDateText = !(dateText == null || dateText.length() == 0);
   com.bumptech.glide.d_2.Z(dateView, hasDateText);

   FileAdapter adapter = viewHolder.adapter;
   boolean adapterHasSelection = !adapter.selectedPaths.isEmpty();
   CheckBox checkBox = viewHolder.checkBox;
   com.bumptech.glide.d_2.Z(checkBox, adapterHasSelection);
   // 0 is View.VISIBLE; the checked state is set only on a visible checkbox.
   boolean checkBoxVisible = checkBox.getVisibility() == 0;

   if (checkBoxVisible) {
    boolean isSelected = adapter.selectedPaths.contains(item.path);
    checkBox.setChecked(isSelected);
   }

   // The options button shows only outside selection mode and when selectionEnabled is false.
   boolean shouldShowAction = !adapter.selectionEnabled && !adapterHasSelection;
   ImageView actionButton = viewHolder.actionButton;
   com.bumptech.glide.d_2.Z(actionButton, shouldShowAction);
   boolean actionVisible = actionButton.getVisibility() == 0;

   if (actionVisible) {
    actionButton.setImageResource(R.drawable.ic_options);
   }

   View itemView = viewHolder.a;
   ImageView thumbView = viewHolder.thumbView;
   int thumbRes;
   Context ctx;
   AppRequests glideManager;

   if (item.isDirectory) {
    ctx = itemView.getContext();
    glideManager = (AppRequests) com.bumptech.glide.b_2.c(ctx).b(ctx);
    glideManager.o(new com.bumptech.glide.n_2(thumbView));
    thumbRes = R.drawable.ic_folder;
   } else {
    ThumbnailSource sourceContentUri = item.thumbnailSource;

    // A thumbnail source takes the image-loading path and returns early, so setImageResource below
    // is not reached.
    if (sourceContentUri != null) {
     ctx = itemView.getContext();
     m_2 requestWithOptions = (m_2) com.bumptech.glide.b_2.c(ctx).b(ctx).p(sourceContentUri).g(CacheOptions.thumbnails);
     m_2 placeholderRequest = (m_2) requestWithOptions.d();
     m_2 finalRequest = (m_2) placeholderRequest.r(R.drawable.ic_file_image);
     int thumbSize = viewHolder.thumbSize;
     // Square request, thumbSize by thumbSize pixels.
     m_2 resizedRequest = (m_2) finalRequest.q(thumbSize, thumbSize);
     resizedRequest.J(thumbView);
     return;
    }

    ctx = itemView.getContext();
    glideManager = (AppRequests) com.bumptech.glide.b_2.c(ctx).b(ctx);
    glideManager.o(new com.bumptech.glide.n_2(thumbView));

    // Only ".pdf" must be a suffix; ".xls" and ".doc" may appear anywhere, so "notes.doc.txt" gets
    // the doc icon and "A.PDF" does not get the pdf one.
    if (name != null) {
     if (name.endsWith(".pdf")) {
      thumbRes = R.drawable.ic_file_pdf;
     } else if (TextMatching.contains(name, ".xls")) {
      thumbRes = R.drawable.ic_file_xls;
     } else if (TextMatching.contains(name, ".doc")) {
      thumbRes = R.drawable.ic_file_doc;
     } else {
      String mimeType = item.mimeType;
      // Reached only when no name rule matched; a MIME type containing "video" picks the video
      // icon.
      boolean isVideo = mimeType != null && TextMatching.contains(mimeType, "video");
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
