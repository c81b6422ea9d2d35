package app.db

import android.content.Context
import androidx.room.Room
import me.mtel.disk.db.AppDatabase

/**
 * Holds the app's database: AppDatabase.sharedHolder is made from the application, and the
 * database is built on first use, once. Callers reach it through the companion under their names.
 */
class AppDatabaseHolder(private val context: Context) {
    val value: AppDatabase by lazy { Room.databaseBuilder(context, AppDatabase::class.java, "disk.db").build() }

    companion object {
        @JvmStatic
        fun getDatabase(): AppDatabase = AppDatabase.sharedHolder.value

        @JvmStatic
        fun get(): AppDatabase = getDatabase()

        val shared: AppDatabase get() = getDatabase()

        val database: AppDatabase @JvmName("database") get() = getDatabase()
    }
}
