package app.files;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import java.lang.ref.WeakReference;
import java.util.LinkedHashMap;

import common.CloseableUtils;
import files.browser.MediaListAdapter;
import files.browser.MediaListView;
import intrinsics.Checks;
import me.mtel.disk.R;

/**
 * Fragment built on R.layout.fragment_media; its adapter reaches it only through a WeakReference.
 */
public final class MediaListFragment extends Fragment implements MediaListView {

    // Field adapter for upload media list
    public final MediaListAdapter mediaAdapter = new MediaListAdapter(new WeakReference(this));

    public MediaListFragment() {
        super(R.layout.fragment_media);
    }

    /**
     * findCachedView returns null when media_list is missing, so these calls would throw a
     * NullPointerException without that id in the layout.
     */
    @Override
    public void Q(final View view) {
        Checks.checkNotNullParameter(view, "view");
        ((RecyclerView) findCachedView(R.id.media_list)).setHasFixedSize(true);
        ((RecyclerView) findCachedView(R.id.media_list)).setAdapter(mediaAdapter);
        CloseableUtils.launch(com.bumptech.glide.e_2.s(this),
                null, new MediaLoadTask(this, null), 3);
    }

    /**
     * Maps each Integer view id to its View; only found views are ever stored.
     */
    public final LinkedHashMap viewCache = new LinkedHashMap();

    /**
     * Empties the view cache, so every later lookup searches Q again.
     */
    @Override
    public void G() {
        O = true;
        viewCache.clear();
    }

    /**
     * Returns the cached view, else searches under Q. A null Q or an absent id gives null, is not
     * cached, and is retried on the next call.
     */
    public final View findCachedView(final int id) {
        Integer key = id;
        View view = (View) viewCache.get(key);
        if (view == null) {
            View root = Q;
            if (root != null) {
                view = root.findViewById(id);
                if (view != null) {
                    viewCache.put(key, view);
                } else {
                    view = null;
                }
            } else {
                view = null;
            }
        }
        return view;
    }
}
