/*
 * Streams image rows from the local file table into this MediaListFragment. Room wraps the query
 * in a flow that re-runs whenever the file table changes, and each emitted list goes to a
 * FileListCollector.
 */
package app.files

import androidx.room.CoroutinesRoom
import androidx.room.RoomSQLiteQuery
import app.db.AppDatabaseHolder
import app.db.dao.EntityQueryCallable
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.ensureActive

suspend fun MediaListFragment.loadImages(scope: CoroutineScope) {
    try {
        val fileDao = AppDatabaseHolder.shared.fileDao()
        // Reads only rows whose mime_type starts with "image", newest modified first; any
        // exception goes to ensureActive.
        val query = RoomSQLiteQuery.acquire("SELECT * from file where mime_type like ('image%') ORDER BY modified DESC", 0)
        val images = CoroutinesRoom.createFlow(fileDao.database, false, arrayOf("file"), EntityQueryCallable(fileDao, query, 0))
        images.collect(FileListCollector(2, this@loadImages))
    } catch (exception: Exception) {
        // If scope was cancelled, this rethrows CancellationException; any other failure ends
        // loading silently.
        scope.ensureActive()
    }
}
