/*
 * Reads the entity once, at construction, and works out in advance what the list binds: the date
 * text, a diff key and the thumbnail request. Binding therefore does no formatting. The
 * Authorization header is a LazyHeaders factory, so it is read when Glide makes the request rather
 * than when the entry is built.
 */
package app.files.model

import app.db.entity.FileEntity
import app.remote.ApiClient
import app.webdav.WebDavClient
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.load.model.LazyHeaders
import java.text.DateFormat
import java.util.Date
import java.util.Objects

/** A row of the file list as it is shown, built from a row of the `file` table. */
class FileEntry(entity: FileEntity) {
    @JvmField val entity: FileEntity? = entity
    /**
     * Never null: a missing path becomes an empty string.
     */
    @JvmField val path: String = entity.path.orEmpty()
    @JvmField val parentPath: String? = entity.parentPath
    @JvmField val name: String? = entity.displayName
    @JvmField val mimeType: String? = entity.mimeType
    @JvmField val isDirectory: Boolean = entity.isDirectory

    /** Folders show no date. */
    @JvmField val dateText: String? = if (isDirectory) null else DateFormat.getDateInstance(DateFormat.MEDIUM).format(Date(entity.modified))

    /** Equal while the row shows the same thing, so the diff rebinds only changed rows. */
    @JvmField val contentKey: Int = Objects.hash(path, name, mimeType, entity.modified, entity.size)

    /** For images, the file itself on the WebDAV server (origin from the `disk.server` setting), loaded by Glide with the user's authorization. */
    @JvmField val thumbnailSource: GlideUrl? = if (mimeType?.startsWith("image") == true) GlideUrl(
        System.getProperty("disk.server", "https://storage.example") + WebDavClient.encodePath(path),
        LazyHeaders.Builder().addHeader("Authorization") { ApiClient.getAuthorization().orEmpty() }.build()
    ) else null
}
