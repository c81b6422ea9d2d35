package files.browser;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.n1_2;

import checks.Checks;

import clicks.ClickHandler;

import java.lang.ref.WeakReference;

import me.mtel.disk.R;

import app.db.entity.FileEntity;

public final class MediaViewHolder extends n1_2 {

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
  // The listener must be non-null; it is held weakly so this holder does not keep its target
  // alive.
  Checks.checkNotNull(listener, "listener");
  this.listener = listener;
  this.imageView = (ImageView) itemView.findViewById(R.id.media_image);
  // Uses thumb_normal, unlike the thumb_mini size of file rows.
  this.thumbSize = itemView.getResources().getDimensionPixelSize(R.dimen.thumb_normal);
  itemView.setOnClickListener(new ClickHandler(4, this));
 }
}
