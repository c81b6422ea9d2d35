/*
 * Requests an SMS code for the given phone number. On a successful response it starts the SMS
 * retriever, reveals the code container, focuses the code input and shows a confirmation snackbar.
 * During the call the send-code button, the phone layout and the login button are disabled and the
 * progress bar is shown. These are restored after both the success and the failure branch and also
 * in the exception path. A non-successful response shows an error snackbar, and an exception shows
 * a connection-error snackbar, each with a SendCodeRetryAction for the same number.
 */
package app.ui.actions

import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ProgressBar
import app.remote.ApiClient
import app.util.Snackbars
import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.ensureActive
import me.mtel.disk.R
import me.mtel.disk.domain.request.SendCodeRequest
import me.mtel.disk.ui.LoginActivity

class SendCodeCoroutine(val activity: LoginActivity, val phoneNumber: String) : suspend (CoroutineScope) -> Unit {

    override suspend operator fun invoke(scope: CoroutineScope) {
        try {
            (activity.getCachedView(R.id.login_send_code) as MaterialButton).setEnabled(false)
            (activity.getCachedView(R.id.login_phone_layout) as TextInputLayout).setEnabled(false)
            (activity.getCachedView(R.id.login_action) as MaterialButton).setEnabled(false)
            (activity.getCachedView(R.id.login_progress) as ProgressBar).setVisibility(View.VISIBLE)
            // The result is judged by isSuccessful() on the response rather than by a body field,
            // so a non-2xx status takes the else branch.
            val response = ApiClient.api.sendCode(SendCodeRequest(phoneNumber, "a"))
            if (response.isSuccessful()) {
                // The retriever is started only after the server has accepted the request.
                LoginActivity.startSmsRetriever(activity)
                (activity.getCachedView(R.id.login_code_container) as LinearLayout).setVisibility(View.VISIBLE)
                (activity.getCachedView(R.id.login_code_input) as TextInputEditText).requestFocus()
                Snackbars.showSnackbar(
                    activity.getCachedView(R.id.login_root) as FrameLayout,
                    activity.getString(R.string.login_phone_code_sent_success)
                )
            } else {
                Snackbars.showErrorSnackbar(
                    activity.getCachedView(R.id.login_root) as FrameLayout,
                    SendCodeRetryAction(activity, phoneNumber, 0)
                )
            }
            (activity.getCachedView(R.id.login_send_code) as MaterialButton).setEnabled(true)
            (activity.getCachedView(R.id.login_phone_layout) as TextInputLayout).setEnabled(true)
            (activity.getCachedView(R.id.login_action) as MaterialButton).setEnabled(true)
            (activity.getCachedView(R.id.login_progress) as ProgressBar).setVisibility(View.GONE)
        } catch (e: Exception) {
            // Rethrows a cancellation so that views are not re-enabled on a closed screen; other
            // failures restore the controls below.
            scope.ensureActive()
            (activity.getCachedView(R.id.login_send_code) as MaterialButton).setEnabled(true)
            (activity.getCachedView(R.id.login_phone_layout) as TextInputLayout).setEnabled(true)
            (activity.getCachedView(R.id.login_action) as MaterialButton).setEnabled(true)
            (activity.getCachedView(R.id.login_progress) as ProgressBar).setVisibility(View.GONE)
            Snackbars.showConnectionErrorSnackbar(
                activity.getCachedView(R.id.login_root) as FrameLayout,
                SendCodeRetryAction(activity, phoneNumber, 1)
            )
        }
    }
}
