/*
 * Caches the views of one file row and wires its input. A row tap and an options-button tap each
 * go to a FileItemClickListener, with kind 0 and 1. A long press goes to FileItemLongClickListener
 * unless the adapter has selection enabled. fileItem stays null until the adapter binds an entry,
 * and thumbSize gives the pixel edge of the square thumbnail request.
 */
package files.browser;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import me.mtel.disk.R;

import app.files.model.FileEntry;

public final class FileViewHolder extends RecyclerView.ViewHolder {
 public FileEntry fileItem;
 public final ImageView thumbView;
 public final TextView nameView;
 public final TextView dateView;
 public final ImageView actionButton;
 public final CheckBox checkBox;
 public final int thumbSize;
 public final FileAdapter adapter;

 public FileViewHolder(FileAdapter adapter, View itemView) {
  super(itemView);
  this.adapter = adapter;
  this.thumbView = (ImageView) itemView.findViewById(R.id.file_image);
  this.nameView = (TextView) itemView.findViewById(R.id.file_name);
  this.dateView = (TextView) itemView.findViewById(R.id.file_date);
  this.actionButton = (ImageView) itemView.findViewById(R.id.file_action_button);
  this.checkBox = (CheckBox) itemView.findViewById(R.id.file_checkbox);
  this.thumbSize = itemView.getResources().getDimensionPixelSize(R.dimen.thumb_mini);

  itemView.setOnClickListener(new FileItemClickListener(this, adapter, 0));

  if (!adapter.selectionEnabled) {
   itemView.setOnLongClickListener(new FileItemLongClickListener(this, adapter));
  }

  this.actionButton.setOnClickListener(new FileItemClickListener(this, adapter, 1));
 }
}
