/*
 * Confirms the SMS code for a phone number with the remote API. When the server returns an app
 * password, it stores the phone number and password in the shared preferences and opens
 * MainActivity as a fresh task. The class is a suspend function that takes the scope that launched
 * it. While the request runs, the login button is disabled and the progress bar is shown; both are
 * restored on every path that does not end in cancellation. A null password or a thrown exception
 * shows a snackbar carrying a ConfirmCodeRetryAction with the same number and code.
 */
package app.ui.actions

import android.content.Intent
import android.view.View
import android.widget.FrameLayout
import android.widget.ProgressBar
import app.remote.ApiClient
import app.util.Snackbars
import com.google.android.material.button.MaterialButton
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.ensureActive
import me.mtel.disk.R
import me.mtel.disk.domain.RegistrationResponse
import me.mtel.disk.domain.request.ConfirmCodeRequest
import me.mtel.disk.ui.LoginActivity
import me.mtel.disk.ui.MainActivity
import prefs.AppPreferences

class ConfirmCodeCoroutine(val activity: LoginActivity, val phoneNumber: String, val code: String) : suspend (CoroutineScope) -> Unit {

    override suspend operator fun invoke(scope: CoroutineScope) {
        try {
            (activity.getCachedView(R.id.login_action) as MaterialButton).setEnabled(false)
            (activity.getCachedView(R.id.login_progress) as ProgressBar).setVisibility(View.VISIBLE)
            val response: RegistrationResponse = ApiClient.api.confirmCode(ConfirmCodeRequest(phoneNumber, code))
            val password = response.passwordApp
            if (password != null) {
                val preferences = AppPreferences.sharedPreferences
                // commit() writes synchronously, so both values are persisted before the next
                // activity is started.
                preferences.edit().putString("phoneNumber", phoneNumber).putString("password", password).commit()
                val intent: Intent = Intent(activity, MainActivity::class.java)
                // NEW_TASK together with CLEAR_TASK removes LoginActivity and the rest of the back
                // stack, so Back from MainActivity does not return to the login screen.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                activity.startActivity(intent)
            } else {
                Snackbars.showErrorSnackbar(
                    activity.getCachedView(R.id.login_root) as FrameLayout,
                    ConfirmCodeRetryAction(activity, phoneNumber, code, 0)
                )
            }
            (activity.getCachedView(R.id.login_action) as MaterialButton).setEnabled(true)
            (activity.getCachedView(R.id.login_progress) as ProgressBar).setVisibility(View.GONE)
        } catch (e: Exception) {
            // A cancelled scope also surfaces here as an Exception, so ensureActive rethrows it
            // and the views are left untouched; any other failure falls through to the
            // connection-error snackbar.
            scope.ensureActive()
            (activity.getCachedView(R.id.login_action) as MaterialButton).setEnabled(true)
            (activity.getCachedView(R.id.login_progress) as ProgressBar).setVisibility(View.GONE)
            Snackbars.showConnectionErrorSnackbar(
                activity.getCachedView(R.id.login_root) as FrameLayout,
                ConfirmCodeRetryAction(activity, phoneNumber, code, 1)
            )
        }
    }
}
