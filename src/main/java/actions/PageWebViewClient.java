/*
 * Serves the WebViews of the help and disk screens. The activity is cast to MyDiskActivity only
 * when kind is 1, so kind 1 must always come with that screen.
 */
package actions;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import me.mtel.disk.R;
import me.mtel.disk.ui.MyDiskActivity;

/**
 * The web screens' client: links open inside the WebView. On the disk screen (kind 1) a loaded page
 * hides the progress that MyDiskUrlCoroutine shows; the help screen (kind 0) has none.
 */
public final class PageWebViewClient extends WebViewClient {
    public final Activity activity;
    public final int kind;

    public PageWebViewClient(Activity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        // Runs for every page that finishes, including pages opened later by links. Hiding a view
        // that is already gone changes nothing.
        if (kind == 1) {
            ((MyDiskActivity) activity).getCachedView(R.id.my_disk_progress).setVisibility(View.GONE);
        }
    }
}
