/*
 * Runs the app's work that has no screen — DownloadService, DiskSyncAdapter, MediaReceiver,
 * MediaContentJob and the bound services — against a local DiskServer over a temp folder and a
 * Media provider registered under the "media" authority. The companion starts the server once per
 * class and publishes its origin in the disk.server system property, which MediaSettingsTest also
 * relies on. Before each test, login clears FileProvider's cached roots, registers Media, wipes
 * the database and gets an app password through the send-code and confirm-code calls. Tests then
 * place server files under folder/601 and check database rows, the upload queue and the cached or
 * saved files.
 */
package app.sync

import android.app.job.JobParameters
import android.app.job.JobScheduler
import android.content.BroadcastReceiver
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.SyncResult
import android.database.MatrixCursor
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.net.Uri
import android.os.Bundle
import android.os.Looper
import android.os.ParcelFileDescriptor
import androidx.core.content.FileProvider
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.db.AppDatabaseHolder
import app.db.entity.FileEntity
import app.remote.ApiClient
import java.io.File
import java.io.RandomAccessFile
import java.nio.file.Files
import kotlin.concurrent.thread
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import me.mtel.disk.accounts.AuthenticatorService
import me.mtel.disk.domain.request.ConfirmCodeRequest
import me.mtel.disk.domain.request.SendCodeRequest
import me.mtel.disk.receivers.MediaReceiver
import me.mtel.disk.service.DownloadService
import me.mtel.disk.service.MediaContentJob
import me.mtel.disk.sync.SyncService
import model.MediaItem
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowContentResolver
import org.robolectric.shadows.ShadowNetworkInfo
import prefs.AppPreferences
import standin.DiskServer

/** The parts that run without a screen, against the stand-in server and a stand-in MediaStore. */
@RunWith(RobolectricTestRunner::class)
class BackgroundWorkTest {
	companion object {
		/**
		 * Shared by every test and by MediaSettingsTest; the server keeps account 601's files
		 * under folder/601.
		 */
		val folder: File = Files.createTempDirectory("disk").toFile()
		lateinit var server: DiskServer

		@BeforeClass @JvmStatic
		fun start() {
			server = DiskServer(folder.toPath(), 1 shl 20)
			// The app keeps the origin it first read, so a later server takes the same port.
			val port = server.start(System.getProperty("disk.server")?.substringAfterLast(':')?.toInt() ?: 0)
			// Set after start so the app and the share-link check read the port actually bound.
			System.setProperty("disk.server", "http://127.0.0.1:$port")
		}

		@AfterClass @JvmStatic
		fun stop() {
			server.stop()
			// The folder is deleted only after the server has stopped using it.
			folder.deleteRecursively()
		}

		/** FileProvider keeps the first application's folders in a static cache, but each test has folders of its own. */
		fun forgetFileProviderRoots() = (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()
	}

	/** MediaStore's stand-in: a row for any URI, content in files under the cache by URI path. */
	class Media : ContentProvider() {
		private fun file(uri: Uri) = File(context!!.cacheDir, uri.path!!).also { it.parentFile!!.mkdirs() }
		override fun onCreate() = true
		override fun query(uri: Uri, columns: Array<String>?, s: String?, a: Array<String>?, o: String?) =
			MatrixCursor(columns).apply {
				// One row for any query: the display name is the last segment plus ".jpg", so
				// media/7 gives "7.jpg", and every other column reads 1_600_000_000_000L, the
				// modified time checked after upload.
				addRow(columns!!.map { when (it) { "_display_name" -> uri.lastPathSegment + ".jpg"; "mime_type" -> "image/jpeg"; else -> 1_600_000_000_000L } })
			}
		override fun insert(uri: Uri, values: ContentValues?) = Uri.withAppendedPath(uri, values!!.getAsString("_display_name"))
		/**
		 * Opens the file mapped from the URI, so what the app writes after insert lands under
		 * cacheDir at that URI's path.
		 */
		override fun openFile(uri: Uri, mode: String) = ParcelFileDescriptor.open(file(uri), ParcelFileDescriptor.parseMode(mode))
		override fun update(uri: Uri, values: ContentValues?, s: String?, a: Array<String>?) = 1
		override fun delete(uri: Uri, s: String?, a: Array<String>?) = 0
		override fun getType(uri: Uri) = null
	}

	private val app: Context = RuntimeEnvironment.getApplication()
	private val db get() = AppDatabaseHolder.getDatabase()
	private val prefs get() = AppPreferences.sharedPreferences
	/**
	 * Its content file is written at the matching cacheDir path in the sync test, so only this URI
	 * uploads successfully.
	 */
	private val picture = Uri.parse("content://media/external/images/media/7")
	private fun <T> io(block: () -> T) = runBlocking(Dispatchers.IO) { block() }
	/**
	 * Unlike MediaSettingsTest's queued, this keeps full URIs.
	 */
	private fun queued() = io { db.uploadDao().getAll().map { it.uri } }

	@Before
	fun login() = io {
		forgetFileProviderRoots()
		Robolectric.setupContentProvider(Media::class.java, "media")
		db.clearAllTables()
		runBlocking { ApiClient.api.sendCode(SendCodeRequest("601", "a")) }
		// The confirm call uses the code the server recorded for 601 after sendCode, and returns
		// the app password stored below.
		val password = runBlocking { ApiClient.api.confirmCode(ConfirmCodeRequest("601", server.codes["601"])) }.passwordApp
		prefs.edit().putString("phoneNumber", "601").putString("password", password).commit()
		ApiClient.authHeader = null
	}

	@Test
	fun downloadOfARecordedPathLandsInCacheAndDownloadsAndIsBroadcast() {
		File(folder, "601/d").mkdirs()
		File(folder, "601/d/a.txt").writeText("hello")
		val results = mutableListOf<Intent>()
		LocalBroadcastManager.getInstance(app).registerReceiver(object : BroadcastReceiver() {
			override fun onReceive(context: Context, intent: Intent) { results += intent }
		}, IntentFilter("me.mtel.disk.ServiceAction"))
		val service = Robolectric.buildIntentService(DownloadService::class.java).create().get()
		io {
			db.fileDao().insert(FileEntity("/storage/601/d/a.txt", "/storage/601/d/", "a.txt", "text/plain", 0, 5, false))
			// This path has no database row; results ends up with one intent only, so this call
			// broadcasts nothing.
			service.onHandleIntent(Intent().putExtra("path", "/storage/601/d/unknown.txt"))
			// temp false also saves a copy through MediaStore into downloads, which Media maps to
			// cacheDir/external_primary/downloads/a.txt.
			service.onHandleIntent(Intent().putExtra("path", "/storage/601/d/a.txt").putExtra("temp", false))
		}
		shadowOf(Looper.getMainLooper()).idle()
		// The cache copy mirrors the full server path under externalCacheDir.
		assertEquals("hello", File(app.externalCacheDir, "storage/601/d/a.txt").readText())
		assertEquals("hello", File(app.cacheDir, "external_primary/downloads/a.txt").readText())
		assertEquals(listOf(true to "content://media/external_primary/downloads/a.txt"),
			results.map { it.getBooleanExtra("serviceActionSuccess", false) to it.getStringExtra("serviceFileUri") })

		// A stream cut short, here by the server's file shrinking, leaves no cached file to count as downloaded.
		val big = File(folder, "601/d/big.bin").apply { RandomAccessFile(this, "rw").use { it.setLength(64L shl 20) } }
		io { db.fileDao().insert(FileEntity("/storage/601/d/big.bin", "/storage/601/d/", "big.bin", null, 0, big.length(), false)) }
		val cached = File(app.externalCacheDir, "storage/601/d/big.bin")
		// The download runs on its own thread so this thread can cut the file mid-stream.
		val download = thread { service.onHandleIntent(Intent().putExtra("path", "/storage/601/d/big.bin")) }
		// Spins until the first bytes reach the cache file or the download ends.
		while (cached.length() == 0L && download.isAlive) Thread.sleep(1)
		RandomAccessFile(big, "rw").use { it.setLength(1) }
		download.join()
		assertFalse(cached.exists())
	}

	@Test
	fun syncFillsTheTableDropsLostRowsAndUploadsTheQueueWhenAllowed() {
		File(folder, "601/d/e").mkdirs()
		File(folder, "601/d/e/b.txt").writeText("b")
		File(app.cacheDir, picture.path!!).apply { parentFile!!.mkdirs() }.writeText("jpeg")
		// The account must exist before getAccount and the sync-status lookup below.
		AppDatabaseHolder.syncAccount(null, true)
		val account = AppDatabaseHolder.getAccount()!!
		// Each run reads the sync extras recorded for the account and the file provider authority,
		// and blocks until onPerformSync returns.
		val sync = { io { DiskSyncAdapter(app).onPerformSync(account, ShadowContentResolver.getStatus(account, "me.mtel.disk.file.provider").syncExtras, "", null, SyncResult()) } }
		io {
			// A folder and its child that the server lacks, which the sync must drop.
			db.fileDao().insert(FileEntity("/storage/601/gone/", "/storage/601/", "gone", null, 0, 0, true))
			db.fileDao().insert(FileEntity("/storage/601/gone/x", "/storage/601/gone/", "x", null, 0, 0, false))
			db.uploadDao().insert(MediaItem(picture.toString(), "7.jpg", "image/jpeg"))
		}
		// With sync off, the tree is refreshed but the queued picture stays queued.
		sync()
		// Descendants at every depth under /storage/601/ mirror the server, and the gone rows are
		// dropped.
		assertEquals(listOf("/storage/601/d/", "/storage/601/d/e/", "/storage/601/d/e/b.txt"),
			io { db.fileDao().findDescendants("/storage/601/").map { (it as FileEntity).path }.sorted() })
		prefs.edit().putBoolean("sync", true).putBoolean("syncWifiOnly", true).commit()
		// Wi-Fi only is set and no Wi-Fi network is active, so the queue is kept.
		sync()
		assertEquals(listOf(picture.toString()), queued())
		shadowOf(app.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(
			ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, true))
		// With a connected Wi-Fi network, the queue is uploaded and emptied.
		sync()
		assertEquals(listOf<String>(), queued())
		// The upload takes its name, 7.jpg, from the queued item's display name.
		assertEquals("jpeg", File(folder, "601/Sinhronizovani fajlovi/7.jpg").readText())
		val uploaded = io { db.fileDao().findChildren("/storage/601/Sinhronizovani fajlovi/").single() as FileEntity }
		// The modified time comes from Media's query, which returns 1_600_000_000_000L for that
		// column.
		assertEquals(1_600_000_000_000L, uploaded.modified)
	}

	@Test
	fun aFailedUploadStaysQueuedAndTheTreeIsStillSynced() {
		File(folder, "601/f").mkdirs()
		prefs.edit().putBoolean("sync", true).commit()
		// Media has no content file for this id, so opening it for upload fails.
		val missing = "content://media/external/images/media/404"
		io { db.uploadDao().insert(MediaItem(missing, "404.jpg", "image/jpeg")) }
		io { DiskSyncAdapter(app).onPerformSync(AppDatabaseHolder.getAccount()!!, Bundle(), "", null, SyncResult()) }
		// The failed item is kept in the queue, while the tree sync still adds folder f.
		assertEquals(listOf(missing), queued())
		assertTrue(io { db.fileDao().findChildren("/storage/601/").any { (it as FileEntity).path == "/storage/601/f/" } })
		// Removes account 601's server files so later tests do not list folder f.
		File(folder, "601").deleteRecursively()
	}

	@Test
	fun mediaIsQueuedWhileSyncIsOnAndVideosOnlyWhenAllowed() {
		val receive = { action: String, id: Int -> io { MediaReceiver().onReceive(app, Intent(action, Uri.parse("content://media/external/images/media/$id"))) } }
		// Sync is still off, so this picture is not queued.
		receive("android.hardware.action.NEW_PICTURE", 1)
		prefs.edit().putBoolean("sync", true).commit()
		// With the default type setting, this video is not queued; the picture after it is.
		receive("android.hardware.action.NEW_VIDEO", 2)
		receive("android.hardware.action.NEW_PICTURE", 3)
		// A file: URI is queued as it is.
		io { MediaReceiver().onReceive(app, Intent("android.hardware.action.NEW_PICTURE", Uri.parse("file:///sdcard/DCIM/f.jpg"))) }
		assertEquals(listOf("content://media/external/images/media/3", "file:///sdcard/DCIM/f.jpg"), queued().sorted())

		// Takes JobParameters' longest constructor and fills arguments by type: Uri arrays get the
		// changed URIs, String arrays the authority, ints 0, booleans false and anything else
		// null.
		val constructor = JobParameters::class.java.constructors.maxBy { it.parameterCount }
		val params = constructor.newInstance(*constructor.parameterTypes.map {
			when (it) {
				Array<Uri>::class.java -> arrayOf(picture, Uri.parse("content://media/external/images/media"))
				Array<String>::class.java -> arrayOf("media")
				Int::class.java -> 0
				Boolean::class.java -> false
				else -> null
			}
		}.toTypedArray()) as JobParameters
		val job = Robolectric.setupService(MediaContentJob::class.java)
		io { job.onStartJob(params) }
		// The job queues the item URI but not the bare collection URI it was also given.
		assertEquals(listOf("content://media/external/images/media/3", picture.toString(), "file:///sdcard/DCIM/f.jpg"), queued().sorted())
		// After the job runs, job 10001 is pending again.
		assertEquals(listOf(10001), app.getSystemService(JobScheduler::class.java)!!.allPendingJobs.map { it.id })
	}

	@Test
	fun authenticatorAndSyncServicesBind() {
		// Both services must hand out a binder for any intent.
		assertNotNull(Robolectric.setupService(AuthenticatorService::class.java).onBind(Intent()))
		assertNotNull(Robolectric.setupService(SyncService::class.java).onBind(Intent()))
	}
}
