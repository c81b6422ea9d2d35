/*
 * Feeds the newest-first image rows from the local file table to a GalleryActivity through a
 * GalleryCollector. Room re-emits the rows whenever the file table changes.
 */
package app.gallery

import androidx.room.CoroutinesRoom
import androidx.room.RoomSQLiteQuery
import app.db.AppDatabaseHolder
import app.db.dao.EntityQueryCallable
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.ensureActive
import me.mtel.disk.ui.gallery.GalleryActivity

suspend fun GalleryActivity.loadGallery(scope: CoroutineScope) {
    try {
        val fileDao = AppDatabaseHolder.shared.fileDao()
        val query = RoomSQLiteQuery.acquire("SELECT * from file where mime_type like ('image%') ORDER BY modified DESC", 0)
        val images = CoroutinesRoom.createFlow(fileDao.database, false, arrayOf("file"), EntityQueryCallable(fileDao, query, 0))
        images.collect(GalleryCollector(this@loadGallery, 0))
    } catch (exception: Exception) {
        // Cancellation of scope is rethrown here; any other error quietly stops the gallery from
        // loading.
        scope.ensureActive()
    }
}
