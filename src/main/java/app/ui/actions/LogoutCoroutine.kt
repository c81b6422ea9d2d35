/*
 * Subscribes to ApiClient.unauthorizedBus and logs the user out when an event arrives. It removes
 * the stored account, clears all shared preferences and the API auth header, and restarts
 * LoginActivity as a new task. It then cancels its own scope, which ends the consumeEach loop, so
 * only the first event is handled per launch.
 */
package app.ui.actions

import android.accounts.Account
import android.accounts.AccountManager
import android.content.Context
import android.content.Intent
import android.os.Build
import app.db.AppDatabaseHolder
import app.remote.ApiClient
import app.sync.AccountRemover
import app.sync.RemoveAccountCallback
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.channels.consumeEach
import me.mtel.disk.ui.LoginActivity
import prefs.AppPreferences

class LogoutCoroutine(val activity: BaseActivity) : suspend (CoroutineScope) -> Unit {

    // Every event on the logout channel removes the account, clears the stored data and returns to the login screen
    override suspend operator fun invoke(scope: CoroutineScope) {
        ApiClient.unauthorizedBus.openSubscription().consumeEach {
            try {
                val account: Account? = AppDatabaseHolder.getAccount()
                if (account != null) {
                    val manager = activity.getSystemService(Context.ACCOUNT_SERVICE) as AccountManager
                    // On API 22 and above both AccountRemover calls run; older versions use
                    // AccountManager.removeAccount with a callback instead.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                        AccountRemover.removeAccount(manager, account, activity, RemoveAccountCallback(0))
                    }
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                        AccountRemover.removeAccountExplicitly(manager, account)
                    } else {
                        manager.removeAccount(account, RemoveAccountCallback(1), null)
                    }
                }
            } catch (e: Exception) {
            }
            // Local cleanup runs even if account removal threw, because the catch above discards
            // that failure.
            val preferences = AppPreferences.sharedPreferences

            preferences.edit().clear().apply()
            // The in-memory auth header is reset together with the cleared preferences.
            ApiClient.authHeader = null
            val intent = Intent(activity, LoginActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            activity.startActivity(intent)
            // Cancelling here stops consumeEach at its next suspension and closes the
            // subscription, so later bus events are not handled.
            scope.cancel()
        }
    }
}
