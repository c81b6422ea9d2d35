/*
 * Groups the two AccountManager removal calls that exist from API 22 so callers reach them in one
 * place.
 */
package app.sync

import android.accounts.Account
import android.accounts.AccountManager
import android.accounts.AccountManagerCallback
import android.app.Activity
import android.os.Bundle

/** AccountManager's removal calls of API 22. */
object AccountRemover {

    @JvmStatic
    fun removeAccount(manager: AccountManager, account: Account, activity: Activity, callback: AccountManagerCallback<Bundle>) {
        // A null handler runs the callback on the main thread.
        manager.removeAccount(account, activity, callback, null)
    }

    @JvmStatic
    fun removeAccountExplicitly(manager: AccountManager, account: Account): Boolean =
        manager.removeAccountExplicitly(account)
}
