/*
 * A single call back to the screen, which lets a grid cell start the gallery without holding an
 * Activity.
 */
package files.browser;

import android.content.Intent;

/**
 * What the media grid's cells reach through their WeakReference: the screen that shows them
 * (MediaListFragment), which opens the gallery.
 */
public interface MediaListView {
 void startActivity(Intent intent);
}
