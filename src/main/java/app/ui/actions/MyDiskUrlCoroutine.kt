/*
 * Asks the API for a URL and loads it into the WebView. The progress bar is shown first but hidden
 * here only on failure; after loadUrl the success path leaves it visible. A null or empty URL and
 * a thrown exception both show an error snackbar on my_disk_error, with MyDiskRetryAction built
 * with 0 and 1 respectively.
 */
package app.ui.actions

import android.view.View
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.ProgressBar
import app.remote.ApiClient
import app.util.Snackbars
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.ensureActive
import me.mtel.disk.R
import me.mtel.disk.domain.UrlResponse
import me.mtel.disk.ui.MyDiskActivity

class MyDiskUrlCoroutine(val activity: MyDiskActivity) : suspend (CoroutineScope) -> Unit {

    override suspend operator fun invoke(scope: CoroutineScope) {
        try {
            (activity.getCachedView(R.id.my_disk_progress) as ProgressBar).setVisibility(View.VISIBLE)
            val response: UrlResponse = ApiClient.api.getUrl()
            val url = response.url
            if (url != null && url.length != 0) {
                (activity.getCachedView(R.id.my_disk_web_view) as WebView).loadUrl(url)
            } else {
                (activity.getCachedView(R.id.my_disk_progress) as ProgressBar).setVisibility(View.GONE)
                Snackbars.showErrorSnackbar(
                    activity.getCachedView(R.id.my_disk_error) as FrameLayout,
                    MyDiskRetryAction(activity, 0)
                )
            }
        } catch (e: Exception) {
            // Rethrows when the scope was cancelled, so no snackbar is shown for a closed screen.
            scope.ensureActive()
            (activity.getCachedView(R.id.my_disk_progress) as ProgressBar).setVisibility(View.GONE)
            Snackbars.showErrorSnackbar(
                activity.getCachedView(R.id.my_disk_error) as FrameLayout,
                MyDiskRetryAction(activity, 1)
            )
        }
    }
}
