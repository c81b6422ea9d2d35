/*
 * Gives the app one Room database and a sync account built from the stored phone number. It also
 * asks Android's sync framework to run a sync for that account.
 */
package app.db

import android.accounts.Account
import android.content.ContentResolver
import android.content.Context
import android.os.Bundle
import androidx.room.Room
import me.mtel.disk.db.AppDatabase
import prefs.AppPreferences

/**
 * Holds the app's database: AppDatabase.sharedHolder is made from the application, and the
 * database is built on first use, once. Callers reach it through the companion under their names.
 */
class AppDatabaseHolder(private val context: Context) {
    /**
     * Kotlin's lazy is synchronized by default, so concurrent first calls still build one
     * instance. allowMainThreadQueries keeps Room from throwing when a query runs on the main
     * thread.
     */
    val value: AppDatabase by lazy { Room.databaseBuilder(context, AppDatabase::class.java, "disk.db").allowMainThreadQueries().build() }

    companion object {
        @JvmStatic
        fun getDatabase(): AppDatabase = AppDatabase.sharedHolder.value

        /**
         * Reads the holder on every access instead of storing the instance.
         */
        val shared: AppDatabase get() = getDatabase()

        /** The account of the stored phone number (type of xml/authenticator), null when logged out. */
        @JvmStatic
        fun getAccount(): Account? =
            AppPreferences.sharedPreferences.getString("phoneNumber", null)?.let { Account(it, "me.mtel.disk") }

        /**
         * Asks for a sync of the folder at path (the whole tree when null) that also uploads the
         * camera queue when upload is set; SyncService runs it through DiskSyncAdapter.
         */
        @JvmStatic
        fun syncAccount(path: String?, upload: Boolean) {
            // Without a stored number there is no account, so no sync is requested.
            val account = getAccount() ?: return
            val extras = Bundle()
            extras.putString("path", path)
            extras.putBoolean(ContentResolver.SYNC_EXTRAS_UPLOAD, upload)
            // A manual, expedited request ignores sync backoff and the user's auto-sync setting,
            // and it goes to the front of the sync queue.
            extras.putBoolean(ContentResolver.SYNC_EXTRAS_MANUAL, true)
            extras.putBoolean(ContentResolver.SYNC_EXTRAS_EXPEDITED, true)
            ContentResolver.requestSync(account, "me.mtel.disk.file.provider", extras)
        }
    }
}
