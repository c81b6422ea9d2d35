package app.gallery

import app.db.AppDatabaseHolder
import me.mtel.disk.ui.gallery.GalleryActivity
import n5.u_2
import z3.e_2

suspend fun GalleryActivity.queryFiles(scope: u_2, path: String, extension: String, mimeType: String) {
    try {
        val result = AppDatabaseHolder.shared.fileDao()
        // Filtering by path, extension and mime type is left to the DAO.
        val images = result.queryImages(path, extension, mimeType)
        images.a(GalleryCollector(this@queryFiles, 1))
    } catch (exception: Exception) {
        e_2.A(scope)
    }
}
