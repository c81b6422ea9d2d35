/*
 * Caches the image view of one media row and the pixel size for its thumbnail, and keeps a weak
 * listener reference that must not be null. It sends row taps to a ClickHandler built with code 4
 * and this holder; mediaItem starts as null.
 */
package files.browser;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import app.db.entity.FileEntity;

import clicks.ClickHandler;

import java.lang.ref.WeakReference;

import kotlin.jvm.internal.Intrinsics;

import me.mtel.disk.R;

public final class MediaViewHolder extends RecyclerView.ViewHolder {

 public static final int viewType;

 static {
  viewType = 0;
 }

 public final WeakReference listener;
 public final ImageView imageView;
 public final int thumbSize;
 public FileEntity mediaItem;

 public MediaViewHolder(View itemView, WeakReference listener) {
  super(itemView);
  Intrinsics.checkNotNull(listener, "listener");
  this.listener = listener;
  this.imageView = (ImageView) itemView.findViewById(R.id.media_image);
  this.thumbSize = itemView.getResources().getDimensionPixelSize(R.dimen.thumb_normal);
  itemView.setOnClickListener(new ClickHandler(4, this));
 }
}
