/*
 * Holds one header row and the text view in it that shows a date, looked up once when the holder
 * is created.
 */
package files.browser;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import me.mtel.disk.R;

public final class MediaDateViewHolder extends RecyclerView.ViewHolder {
 public final TextView dateView;

 public MediaDateViewHolder(View itemView) {
  super(itemView);
  this.dateView = (TextView) itemView.findViewById(R.id.media_date_text);
 }
}
