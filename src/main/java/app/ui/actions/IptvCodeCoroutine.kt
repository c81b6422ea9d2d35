/*
 * Fetches a one-time code from the API and shows it in the iptv_code text view, keeping the
 * progress bar visible only while the request is pending. A null or empty code shows an error
 * snackbar whose IptvRetryAction is built with 0. A thrown exception shows a connection-error
 * snackbar whose IptvRetryAction is built with 1.
 */
package app.ui.actions

import android.view.View
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.TextView
import app.remote.ApiClient
import app.util.Snackbars
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.ensureActive
import me.mtel.disk.R
import me.mtel.disk.domain.CodeReponse
import me.mtel.disk.ui.IptvActivity

class IptvCodeCoroutine(val activity: IptvActivity) : suspend (CoroutineScope) -> Unit {

    override suspend operator fun invoke(scope: CoroutineScope) {
        try {
            (activity.getCachedView(R.id.iptv_progress) as ProgressBar).setVisibility(View.VISIBLE)
            // The progress bar is hidden right after the response arrives, before otp is checked,
            // so both the success and the empty branch leave it hidden.
            val response: CodeReponse = ApiClient.api.getCode()
            (activity.getCachedView(R.id.iptv_progress) as ProgressBar).setVisibility(View.GONE)
            val code = response.otp
            if (code != null && code.length != 0) {
                (activity.getCachedView(R.id.iptv_code) as TextView).setText(response.otp)
                (activity.getCachedView(R.id.iptv_code) as TextView).setVisibility(View.VISIBLE)
            } else {
                Snackbars.showErrorSnackbar(
                    activity.getCachedView(R.id.iptv_root) as FrameLayout,
                    IptvRetryAction(activity, 0)
                )
            }
        } catch (e: Exception) {
            // Rethrows if the scope was cancelled, so a closed screen gets no view updates or
            // snackbar.
            scope.ensureActive()
            (activity.getCachedView(R.id.iptv_progress) as ProgressBar).setVisibility(View.GONE)
            Snackbars.showConnectionErrorSnackbar(
                activity.getCachedView(R.id.iptv_root) as FrameLayout,
                IptvRetryAction(activity, 1)
            )
        }
    }
}
