package app.gallery

import app.db.AppDatabaseHolder
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.ensureActive
import me.mtel.disk.ui.gallery.GalleryActivity

suspend fun GalleryActivity.queryFiles(scope: CoroutineScope, path: String, order: String, filter: String?) {
    try {
        val fileDao = AppDatabaseHolder.shared.fileDao()
        // Filtering by folder, name filter and image type, in the given order, is left to the DAO.
        val images = fileDao.queryImages(path, order, filter)
        images.collect(GalleryCollector(this@queryFiles, 1))
    } catch (exception: Exception) {
        scope.ensureActive()
    }
}
