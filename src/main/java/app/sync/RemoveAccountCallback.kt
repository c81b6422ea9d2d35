/*
 * kind is never read. run ignores the future, so neither the removal's result nor its exceptions
 * reach anyone.
 */
package app.sync

import android.accounts.AccountManagerCallback
import android.accounts.AccountManagerFuture

/**
 * The callback of an account removal (kind 0 the API 22 call, kind 1 the older one). Its result is
 * not needed: logout goes on whatever it is.
 */
class RemoveAccountCallback<T>(val kind: Int) : AccountManagerCallback<T> {
    override fun run(future: AccountManagerFuture<T>) {
    }
}
