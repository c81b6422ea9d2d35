package app.files;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.LifecycleOwnerKt;
import androidx.recyclerview.widget.RecyclerView;

import java.lang.ref.WeakReference;
import java.util.LinkedHashMap;

import files.browser.MediaListAdapter;
import files.browser.MediaListView;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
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
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(view, "view");
        ((RecyclerView) findCachedView(R.id.media_list)).setHasFixedSize(true);
        ((RecyclerView) findCachedView(R.id.media_list)).setAdapter(mediaAdapter);
        BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(this),
                EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new MediaLoadTask(this));
    }

    /**
     * Maps each Integer view id to its View; only found views are ever stored.
     */
    public final LinkedHashMap viewCache = new LinkedHashMap();

    /**
     * Empties the view cache, so every later lookup searches the view again.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        viewCache.clear();
    }

    /**
     * Returns the cached view, else searches under getView(). A null view or an absent id gives null, is not
     * cached, and is retried on the next call.
     */
    public final View findCachedView(final int id) {
        Integer key = id;
        View view = (View) viewCache.get(key);
        if (view == null) {
            View root = getView();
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
