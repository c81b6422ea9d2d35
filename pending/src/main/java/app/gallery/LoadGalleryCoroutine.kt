package app.gallery

import app.db.AppDatabaseHolder
import app.db.dao.EntityQueryCallable
import app.room.h0_2
import me.mtel.disk.ui.gallery.GalleryActivity
import n5.u_2
import n5.w_2
import z3.e_2

suspend fun GalleryActivity.loadGallery(scope: u_2) {
    try {
        val result = AppDatabaseHolder.shared.fileDao()
        // Same query as the file list; GalleryCollector gets 0 here, where queryFiles passes 1.
        val query = h0_2.A(0, "SELECT * from file where mime_type like ('image%') ORDER BY modified DESC")
        val images = w_2.z(result.database, arrayOf("file"), EntityQueryCallable(result, query, 0))
        images.a(GalleryCollector(this@loadGallery, 0))
    } catch (exception: Exception) {
        e_2.A(scope)
    }
}
