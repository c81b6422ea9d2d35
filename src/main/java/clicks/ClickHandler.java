/*
 * One listener class handles several kinds of click, chosen by index, each with its own target.
 * Only index 4 is handled; any other index does nothing.
 */
package clicks;

import android.content.Intent;
import android.view.View;

import app.db.entity.FileEntity;

import files.browser.MediaListView;
import files.browser.MediaViewHolder;

import me.mtel.disk.ui.gallery.GalleryActivity;

/**
 * A click action picked by index. 4: a media tab cell (MediaViewHolder) opens the gallery at its
 * image.
 */
public final class ClickHandler implements View.OnClickListener {
    public final int index;
    public final Object target;

    public ClickHandler(int index, Object target) {
        this.index = index;
        this.target = target;
    }

    @Override
    public void onClick(View view) {
        if (index == 4) {
            MediaViewHolder holder = (MediaViewHolder) target;
            // get() may give null, and the holder may have no item bound. In either case the click
            // is dropped.
            MediaListView listener = (MediaListView) holder.listener.get();
            FileEntity item = holder.mediaItem;
            if (listener != null && item != null) {
                Intent intent = new Intent(view.getContext(), GalleryActivity.class);
                // The gallery receives the image's path under "itemPath" and uses it to choose the
                // image it opens at.
                intent.putExtra("itemPath", item.path);
                listener.startActivity(intent);
            }
        }
    }
}
