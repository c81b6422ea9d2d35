/*
 * Lets GalleryActivity collect a file flow directly. Each emitted value is cast to a list of
 * FileEntity without a check.
 */
package app.gallery

import app.db.entity.FileEntity
import kotlinx.coroutines.flow.FlowCollector
import me.mtel.disk.ui.gallery.GalleryActivity

/**
 * Hands each list of image rows to the gallery: kind 0 all images (loadGallery), 1 one folder's
 * (queryFiles).
 */
class GalleryCollector(private val activity: GalleryActivity, val kind: Int) : FlowCollector<Any?> {
    /**
     * kind is not read, so both kinds show the list the same way.
     */
    override suspend fun emit(value: Any?) {
        @Suppress("UNCHECKED_CAST")
        activity.showImages(value as List<FileEntity>)
    }
}
