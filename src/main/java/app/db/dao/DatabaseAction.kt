/*
 * One object serves both as Room's Callable and as a suspend lambda: invoke just calls call, so
 * blocking and coroutine callers run the same work.
 */
package app.db.dao

import app.db.entity.FileEntity
import androidx.sqlite.db.SupportSQLiteQuery
import java.util.concurrent.Callable

/**
 * Work on FileDao chosen by kind: 1 updates one entity and 2 a list of them (run as transaction
 * blocks), 3 runs a raw query and reads its rows (the callable behind FileDao's flows).
 */
class DatabaseAction(private val dao: FileDao, private val arg: Any, private val kind: Int) : Callable<Any>, suspend () -> Any {
    /**
     * Any kind other than 1 and 2 runs the query. use closes the cursor even when reading a row
     * throws.
     */
    @Suppress("UNCHECKED_CAST")
    override fun call(): Any = when (kind) {
        // handle and handleMultiple return the number of rows the update changed.
        1 -> dao.updateAdapter.handle(arg)
        2 -> dao.updateAdapter.handleMultiple(arg as List<Any>)
        else -> dao.database.query(arg as SupportSQLiteQuery).use { cursor ->
            ArrayList<FileEntity>(cursor.count).apply { while (cursor.moveToNext()) add(FileDao.readEntity(dao, cursor)) }
        }
    }

    override suspend fun invoke(): Any = call()
}
