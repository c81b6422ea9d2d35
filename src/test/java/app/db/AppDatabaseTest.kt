/*
 * Exercises the file DAO against the app's Room database under Robolectric: lookups by path, child
 * and descendant queries, a rename inside a transaction, and clearing a folder. The calls run on
 * Dispatchers.IO because Room rejects queries on the main thread.
 */
package app.db

import androidx.room.withTransaction
import app.db.entity.FileEntity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import app.db.dao.DatabaseAction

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
        files.insert(entity("/A/w.txt", "w.txt"))
        val x = files.findByPath("/a/x.txt")!!
        assertEquals("/a/" to "x.txt", x.parentPath to x.displayName)
        assertTrue(files.existsByPath("/a/"))
        assertFalse(files.existsByPath("/a/y.txt"))
        // Children are the direct entries only, while descendants also include "/a/b/y.txt".
        // "/A/w.txt" shows that paths are compared with case.
        assertEquals(listOf("/a/x.txt"), files.findChildren("/a/").paths())
        assertEquals(setOf("/a/x.txt", "/a/b/y.txt"), files.findDescendants("/a/").paths().toSet())

        x.path = "/a/z.txt"
        // Kind 1 here moves x to its new path while keeping its id.
        files.database.withTransaction(DatabaseAction(files, x, 1))
        assertNull(files.findByPath("/a/x.txt"))
        assertEquals(x.id, files.findByPath("/a/z.txt")!!.id)

        // Clears everything below "/a/", nested entries too, but neither "/a/" itself nor "/A/".
        files.deleteByParentPath("/a/")
        assertEquals(emptyList<String>(), files.findDescendants("/a/").paths())
        assertTrue(files.existsByPath("/a/"))
        assertTrue(files.existsByPath("/A/w.txt"))
    }
}
