/*
 * Binds the mixed list of month headers and images to two kinds of holders. The item's class
 * decides the view type, the view type decides which holder is created, and binding casts by the
 * holder's class. Each image holder gets the listener as a weak reference, so the holders do not
 * keep the screen from being collected.
 */
package files.browser;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.db.entity.FileEntity;
import app.files.model.FileEntry;

import com.bumptech.glide.Glide;

import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.List;

import me.mtel.disk.R;

/**
 * The media tab's grid. items, set by FileListCollector, holds month headers (String) and image
 * rows (FileEntity); a header fills the row through FileGridSpanSizeLookup.
 */
public final class MediaListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
 /**
  * A raw list that stays empty until it is set, so the grid shows nothing before the first data
  * arrives.
  */
 public List items = Collections.emptyList();
 public final WeakReference listener;

 public MediaListAdapter(WeakReference listener) {
  this.listener = listener;
 }

 @Override
 public int getItemCount() {
  return items.size();
 }

 @Override
 public int getItemViewType(int position) {
  // A String is a header (type 1); any other item is taken to be an image row.
  return items.get(position) instanceof String ? 1 : MediaViewHolder.viewType;
 }

 @Override
 public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
  LayoutInflater inflater = LayoutInflater.from(parent.getContext());
  if (viewType == MediaViewHolder.viewType) {
   return new MediaViewHolder(inflater.inflate(R.layout.item_media, parent, false), listener);
  }
  return new MediaDateViewHolder(inflater.inflate(R.layout.item_media_date, parent, false));
 }

 @Override
 public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
  // An item of a different kind than its holder would fail the casts below with a
  // ClassCastException. So items must not change without notifying the adapter.
  Object item = items.get(position);
  if (holder instanceof MediaViewHolder) {
   MediaViewHolder mediaHolder = (MediaViewHolder) holder;
   mediaHolder.mediaItem = (FileEntity) item;
   // The same image source as the file list's thumbnails, at thumb_normal size.
   Glide.with(mediaHolder.imageView).load(new FileEntry(mediaHolder.mediaItem).thumbnailSource)
     .override(mediaHolder.thumbSize).centerCrop().into(mediaHolder.imageView);
  } else {
   ((MediaDateViewHolder) holder).dateView.setText((String) item);
  }
 }
}
