package app.db

import androidx.room.withTransaction
import app.db.entity.FileEntity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.take
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import model.MediaItem
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import w0.DatabaseAction

@RunWith(RobolectricTestRunner::class)
class AppDatabaseTest {
    private val files get() = AppDatabaseHolder.getDatabase().fileDao()

    private fun entity(path: String, name: String, dir: Boolean = false, modified: Long = 0) =
        FileEntity(path, path.substring(0, path.dropLast(1).lastIndexOf('/') + 1), name, null, modified, 1, dir)

    private fun List<*>.paths() = map { (it as FileEntity).path }

    @Test
    fun filesAreFoundUpdatedAndClearedByFolder() = runBlocking<Unit>(Dispatchers.IO) {
        files.insert(entity("/a/", "a", dir = true))
        files.insert(entity("/a/x.txt", "x.txt"))
        files.insert(entity("/a/b/y.txt", "y.txt"))
        val x = files.findByPath("/a/x.txt")!!
        assertEquals("/a/" to "x.txt", x.parentPath to x.displayName)
        assertTrue(files.existsByPath("/a/"))
        assertFalse(files.existsByPath("/a/y.txt"))
        assertEquals(listOf("/a/x.txt"), files.findChildren("/a/").paths())
        assertEquals(setOf("/a/x.txt", "/a/b/y.txt"), files.findDescendants("/a/").paths().toSet())

        x.path = "/a/z.txt"
        files.database.withTransaction(DatabaseAction(files, x, 1))
        assertNull(files.findByPath("/a/x.txt"))
        assertEquals(x.id, files.findByPath("/a/z.txt")!!.id)

        files.deleteByParentPath("/a/")
        assertEquals(emptyList<String>(), files.findDescendants("/a/").paths())
        assertTrue(files.existsByPath("/a/"))
    }

    @Test
    fun queryFilesEmitsOneFolderAndAgainAfterAnInsert() = runBlocking<Unit>(Dispatchers.IO) {
        files.insert(entity("/d/b.txt", "b.txt", modified = 2))
        files.insert(entity("/d/a/", "a", dir = true, modified = 3))
        files.insert(entity("/d/c.png", "c.png", modified = 1))
        files.insert(entity("/e/b.txt", "b.txt"))
        suspend fun names(order: String, filter: String?, dirs: Boolean) =
            (files.queryFiles("/d/", order, filter, dirs).first() as List<*>).map { (it as FileEntity).displayName }
        assertEquals(listOf("c.png", "b.txt", "a"), names("modified", "", false))
        assertEquals(listOf("a", "b.txt", "c.png"), names("display_name", null, false))
        assertEquals(listOf("a"), names("display_name", "b", true))
        assertEquals(listOf("b.txt"), names("display_name", "b.", false))

        var inserted = false
        val sizes = withTimeout(10_000) {
            files.queryFiles("/d/", "display_name", null, false).take(2).map { (it as List<*>).size }
                .onEach { if (!inserted) files.insert(entity("/d/d.txt", "d.txt")).also { inserted = true } }
                .toList()
        }
        assertEquals(listOf(3, 4), sizes)
    }

    @Test
    fun uploadQueueGivesItemsBack() = runBlocking<Unit>(Dispatchers.IO) {
        val uploads = AppDatabaseHolder.getDatabase().uploadDao()
        uploads.insertAll(listOf(MediaItem("content://1", "1.jpg", "image/jpeg"), MediaItem("content://2", "2.jpg", "image/jpeg")))
        uploads.insert(MediaItem("content://1", "one.jpg", "image/jpeg"))
        assertEquals(listOf("content://1" to "one.jpg", "content://2" to "2.jpg"), uploads.getAll().map { it.uri to it.name }.sortedBy { it.first })
        uploads.delete(MediaItem("content://2", null, null))
        assertEquals(listOf("content://1"), uploads.getAll().map { it.uri })
        uploads.clear()
        assertEquals(emptyList<MediaItem>(), uploads.getAll())
    }
}
