package app.files

import app.db.AppDatabaseHolder
import app.db.dao.EntityQueryCallable
import app.room.h0_2
import n5.u_2
import n5.w_2
import z3.e_2

suspend fun FileListFragment.loadImages(scope: u_2) {
    try {
        val result = AppDatabaseHolder.shared.fileDao()
        // Reads only rows whose mime_type starts with "image", newest modified first; any
        // exception goes to e_2.A.
        val query = h0_2.A(0, "SELECT * from file where mime_type like ('image%') ORDER BY modified DESC")
        val images = w_2.z(result.database, arrayOf("file"), EntityQueryCallable(result, query, 0))
        images.a(FileListCollector(2, this@loadImages))
    } catch (exception: Exception) {
        e_2.A(scope)
    }
}
