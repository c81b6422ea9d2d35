package app.remote

import app.dav.WebDavException
import java.io.File
import java.nio.file.Files
import kotlinx.coroutines.runBlocking
import me.mtel.disk.domain.request.ConfirmCodeRequest
import me.mtel.disk.domain.request.SendCodeRequest
import me.mtel.disk.domain.request.ShareRequest
import okhttp3.RequestBody.Companion.toRequestBody
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import prefs.AppPreferences
import retrofit2.HttpException
import standin.DiskServer

@RunWith(RobolectricTestRunner::class)
class ServerConnectionTest {
	companion object {
		val folder: File = Files.createTempDirectory("disk").toFile()
		lateinit var server: DiskServer
		lateinit var origin: String

		@BeforeClass @JvmStatic
		fun start() {
			server = DiskServer(folder.toPath(), 64 * 1024)
			origin = "http://127.0.0.1:" + server.start(System.getProperty("disk.server")?.substringAfterLast(':')?.toInt() ?: 0)
			System.setProperty("disk.server", origin)
		}

		@AfterClass @JvmStatic
		fun stop() {
			server.stop()
			folder.deleteRecursively()
		}
	}

	/** Signs up as the app does and stores the credentials the interceptor reads. */
	private fun login(phone: String) = runBlocking {
		ApiClient.api.sendCode(SendCodeRequest(phone, "a"))
		val password = ApiClient.api.confirmCode(ConfirmCodeRequest(phone, server.codes[phone])).passwordApp
		AppPreferences.sharedPreferences.edit().putString("phoneNumber", phone).putString("password", password).commit()
		ApiClient.authHeader = null
	}

	@Test
	fun restCallsCarryHeadersAndA401ReachesTheBus() = runBlocking {
		ApiClient.api.sendCode(SendCodeRequest("501", "a"))
		assertNull(ApiClient.api.confirmCode(ConfirmCodeRequest("501", "wrong")).passwordApp)
		login("501")
		assertEquals(6, ApiClient.api.getCode().otp.length)
		assertEquals("ANDROID-OWNCLOUD", server.lastUserAgent)
		assertTrue(ApiClient.api.getUrl().url.startsWith("$origin/s/"))
		File(folder, "501/a.txt").writeText("a")
		assertTrue(ApiClient.api.share(ShareRequest("/a.txt")).url.startsWith("$origin/s/"))

		val events = ApiClient.unauthorizedBus.openSubscription()
		AppPreferences.sharedPreferences.edit().putString("password", "stale").commit()
		ApiClient.authHeader = null
		assertEquals(401, assertThrows(HttpException::class.java) { runBlocking { ApiClient.api.getCode() } }.code())
		assertEquals(401, events.tryReceive().getOrNull())
		// A subscription left open fills up and then stops every later 401 from reaching the bus.
		events.cancel()
	}

	@Test
	fun webDavFolderAndFileOperations() = runBlocking {
		login("502")
		val webDav = ApiClient.webDav
		webDav.createDirectory("/storage/502/my docs")
		webDav.upload("/storage/502/my docs/n.txt", "note".toRequestBody(), 1_600_000_000L)
		assertEquals("note", webDav.openStream("/storage/502/my docs/n.txt").reader().readText())

		val listing = webDav.listDirectory(1, "/storage/502/my docs/")
		assertEquals(listOf("/storage/502/my docs/", "/storage/502/my docs/n.txt"), listing.map { it.path })
		val file = listing[1]
		assertEquals(listOf("n.txt", "text/plain", 4L, 1_600_000_000_000L, false), listOf(file.name, file.contentType, file.contentLength, file.modified, file.isDirectory))
		val self = webDav.runInBackground("/storage/502/my docs/").single()
		assertTrue(self.isDirectory)

		MoveOperation(webDav, "/storage/502/my docs/n.txt", "/storage/502/m.txt", null).invoke(null, null)
		DeleteOperation(webDav, "/storage/502/my docs", null).invoke(null, null)
		assertEquals(listOf("/storage/502/", "/storage/502/m.txt"), webDav.listDirectory(1, "/storage/502").map { it.path })

		assertEquals(403, assertThrows(WebDavException::class.java) { webDav.createDirectory("/storage/501/x") }.code)
		val big = ByteArray(100 * 1024).toRequestBody()
		assertEquals(507, assertThrows(WebDavException::class.java) { webDav.upload("/storage/502/big", big, null) }.code)
	}
}
