/*
 * Drives MainActivity through its bottom navigation to check three screens: the media tab's
 * month-grouped image list, the gallery opened from that list or from the file browser, and the
 * settings tab's sync switch and choice dialogs. The class reuses BackgroundWorkTest's server
 * start, stop and login, so both classes share one server folder, one port and a freshly cleared
 * database per test. Every activity controller built here goes into opened and is closed after the
 * test. Simulated clicks are followed by idling the main looper, and await polls for results that
 * background threads write later.
 */
package app.files

import android.Manifest
import android.app.job.JobScheduler
import android.content.Intent
import android.os.Looper
import android.provider.MediaStore
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatDelegate
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import app.db.AppDatabaseHolder
import app.db.entity.FileEntity
import app.sync.BackgroundWorkTest
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.button.MaterialButton
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import me.mtel.disk.R
import me.mtel.disk.ui.MainActivity
import me.mtel.disk.ui.gallery.GalleryActivity
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertEquals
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
import org.robolectric.shadows.ShadowDialog
import prefs.AppPreferences

/** The media tab, the gallery and the settings tab, driven through MainActivity's bottom navigation. */
@RunWith(RobolectricTestRunner::class)
class MediaSettingsTest {
	/**
	 * The server starts once per class through BackgroundWorkTest's companion, so this class talks
	 * to the same folder and origin that class set up.
	 */
	companion object {
		@BeforeClass @JvmStatic
		fun start() = BackgroundWorkTest.start()

		@AfterClass @JvmStatic
		fun stop() = BackgroundWorkTest.stop()
	}

	/** Activities of this test, closed after it so that none listens for the logout signal any longer. */
	private val opened = mutableListOf<AutoCloseable>()

	/**
	 * JUnit makes a new instance for each test, so opened holds only the controllers built by the
	 * test that just ran.
	 */
	@After
	fun close() = opened.forEach { it.close() }

	/**
	 * Getters rather than stored values, so each access asks the holders again after login has
	 * reset the database.
	 */
	private val prefs get() = AppPreferences.sharedPreferences
	private val dao get() = AppDatabaseHolder.getDatabase().fileDao()
	/**
	 * Runs the block on the IO dispatcher and blocks the calling test thread until it returns a
	 * value.
	 */
	private fun <T> io(block: () -> T) = runBlocking(Dispatchers.IO) { block() }
	private fun queued() = io { AppDatabaseHolder.getDatabase().uploadDao().getAll().map { it.uri.substringBeforeLast('/') } }
	/**
	 * Parent is the path up to and including its last slash and the name is the rest; for example
	 * "/storage/601/d/b.jpg" gives "/storage/601/d/" and "b.jpg".
	 */
	private fun image(path: String, modified: Long) =
		FileEntity(path, path.substringBeforeLast('/') + "/", path.substringAfterLast('/'), "image/jpeg", modified, 1, false)

	/** Idles the main looper until done holds, for at most five seconds. */
	private fun await(done: () -> Boolean) {
		// The deadline is measured in wall-clock time, because background threads, not the looper
		// alone, produce the awaited state.
		val end = System.currentTimeMillis() + 5000
		while (!done() && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle()
			Thread.sleep(10)
		}
		// Fails the test if done still does not hold when the deadline passes.
		assertTrue(done())
	}

	/** MainActivity with the given bottom navigation tab open. */
	private fun open(tab: Int) = Robolectric.buildActivity(MainActivity::class.java).also { opened += it }.setup().get().apply {
		findViewById<BottomNavigationView>(R.id.main_navigation).selectedItemId = tab
		// Idling runs the fragment transaction that the tab selection posted, so the tab's views
		// exist when this returns.
		shadowOf(Looper.getMainLooper()).idle()
	}

	/**
	 * button is one of the AlertDialog.BUTTON_* constants; idling afterwards lets work posted by
	 * the dialog's handler finish.
	 */
	private fun answer(button: Int) {
		(ShadowDialog.getLatestDialog() as AlertDialog).getButton(button).performClick()
		shadowOf(Looper.getMainLooper()).idle()
	}

	/**
	 * Clicks the row at position which in the latest dialog's list; no idle follows, so callers
	 * check only what the click handler writes at once.
	 */
	private fun dialogChoice(which: Int) = (ShadowDialog.getLatestDialog() as AlertDialog).listView.let {
		it.performItemClick(it, which, 0)
	}

	/** Logged in as 601 with the stand-in MediaStore; the notification question is answered, so it does not hold back the switch's request. */
	@Before
	fun login() {
		// A throwaway BackgroundWorkTest instance is used only for its login, which registers
		// Media, clears tables and stores account 601's password.
		BackgroundWorkTest().login()
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
	}

	@Test
	fun mediaTabShowsImagesNewestFirstByMonthAndATapOpensTheGalleryAtIt() {
		// Three images across two months and one text file that the media list must leave out.
		io {
			dao.insert(image("/storage/601/a.jpg", 1_584_273_600_000L)) // 15 March 2020
			dao.insert(image("/storage/601/d/b.jpg", 1_626_350_400_000L)) // 15 July 2021
			dao.insert(image("/storage/601/c.jpg", 1_584_705_600_000L)) // 20 March 2020
			dao.insert(FileEntity("/storage/601/t.txt", "/storage/601/", "t.txt", "text/plain", 1_626_350_400_000L, 1, false))
		}
		val activity = open(R.id.nav_media)
		val list = activity.findViewById<RecyclerView>(R.id.media_list)
		val adapter = list.adapter as files.browser.MediaListAdapter
		// Five items means two month headers plus the three images; the text file adds none.
		await { adapter.items.size == 5 }
		// Headers appear as strings and images as their paths; the later month comes first, and
		// within March c.jpg, modified later, precedes a.jpg.
		assertEquals(listOf("July 2021.", "/storage/601/d/b.jpg", "March 2020.", "/storage/601/c.jpg", "/storage/601/a.jpg"),
			adapter.items.map { (it as? FileEntity)?.path ?: it })
		// With three columns, the header at position 0 spans all three and the image at position 1
		// takes one.
		assertEquals(listOf(3, 1), listOf(0, 1).map { (list.layoutManager as GridLayoutManager).spanSizeLookup.getSpanSize(it) })
		// Giving the list a size makes it bind view holders; without a layout
		// findViewHolderForAdapterPosition finds none.
		list.measure(0, 0); list.layout(0, 0, 300, 1000)
		// Position 3 is c.jpg: header, b.jpg, header, c.jpg.
		list.findViewHolderForAdapterPosition(3)!!.itemView.performClick()
		val intent = shadowOf(activity).nextStartedActivity
		assertEquals("/storage/601/c.jpg", intent.getStringExtra("itemPath"))
		val gallery = Robolectric.buildActivity(GalleryActivity::class.java, intent).also { opened += it }.setup().get()
		await { gallery.images.size == 3 }
		// Among the gallery's images, ordered b, c, a as in the media list, c.jpg sits at index 1.
		assertEquals(1, gallery.findViewById<ViewPager2>(R.id.gallery_pager).currentItem)
	}

	@Test
	fun galleryFromTheBrowserSwipesInItsOrderAndSharesALink() {
		// Only b.jpg exists in the server's folder, so a share link can be made only for it.
		File(BackgroundWorkTest.folder, "601/b.jpg").writeText("b")
		io {
			dao.insert(image("/storage/601/a.jpg", 3))
			dao.insert(image("/storage/601/b.jpg", 1))
			dao.insert(image("/storage/601/c.jpg", 2))
			// e.jpg lies in a subfolder, so the browser's list of /storage/601/ does not show it
			// and the gallery gets three images.
			dao.insert(image("/storage/601/d/e.jpg", 4))
		}
		val activity = open(R.id.nav_home)
		val browser = activity.supportFragmentManager.findFragmentById(R.id.main_frame) as FileBrowserFragment
		// Sorting by modified time descending orders the images a (3), c (2), b (1), which puts
		// c.jpg at index 1.
		browser.sortOrder = "modified DESC"
		browser.loadFiles()
		val list = activity.findViewById<RecyclerView>(R.id.files_list)
		await { browser.filesAdapter.items.getOrNull(1)?.path == "/storage/601/c.jpg" }
		list.measure(0, 0); list.layout(0, 0, 300, 1000)
		list.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
		val gallery = Robolectric.buildActivity(GalleryActivity::class.java, shadowOf(activity).nextStartedActivity).also { opened += it }.setup().get()
		await { gallery.images.size == 3 }
		// The gallery keeps the browser's order, not the media tab's month order.
		assertEquals(browser.filesAdapter.items.map { it.path }, gallery.images.map { it.path })
		val pager = gallery.findViewById<ViewPager2>(R.id.gallery_pager)
		assertEquals(1, pager.currentItem)
		pager.currentItem = 2 // b.jpg, the one the server holds
		gallery.findViewById<View>(R.id.gallery_share).performClick()
		// Peeking leaves the intent in place; the next line then consumes it.
		await { shadowOf(gallery).peekNextStartedActivity() != null }
		// The started intent wraps the share intent under EXTRA_INTENT, as a chooser intent does,
		// and its text must hold a server link containing "/s/".
		val shared = shadowOf(gallery).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
		assertTrue(shared.getStringExtra(Intent.EXTRA_TEXT)!!.contains(System.getProperty("disk.server") + "/s/"))
	}

	@Test
	fun syncSwitchAsksPermissionStoresShowsSchedulesAndAsksAboutTheFirstUpload() {
		val activity = open(R.id.nav_settings)
		val switch = activity.findViewById<View>(R.id.settings_sync_switch)
		val rows = activity.findViewById<View>(R.id.settings_sync_type_button)
		val jobs = { activity.getSystemService(JobScheduler::class.java).allPendingJobs.map { it.id } }
		// The first click only requests permission: the sync preference stays false and the type
		// row stays hidden.
		switch.performClick()
		val request = shadowOf(activity).lastRequestedPermission
		assertTrue(request.requestedPermissions.contains(Manifest.permission.READ_MEDIA_IMAGES))
		assertEquals(false to View.GONE, prefs.getBoolean("sync", false) to rows.visibility)
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(*request.requestedPermissions)
		// An IntArray of zeros reports every permission as PERMISSION_GRANTED, which is 0.
		activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, IntArray(request.requestedPermissions.size))
		shadowOf(Looper.getMainLooper()).idle()
		// Once permission is granted, sync is stored as on, the rows are shown and job 10001 is
		// pending.
		assertEquals(listOf(true, View.VISIBLE, listOf(10001)), listOf(prefs.getBoolean("sync", false), rows.visibility, jobs()))
		// Declining the first-upload question still marks initialMediaSync and queues nothing.
		answer(AlertDialog.BUTTON_NEGATIVE)
		assertTrue(prefs.getBoolean("initialMediaSync", false))
		assertEquals(listOf<String>(), queued())

		// Turning the switch off clears the preference, hides the rows and cancels the pending
		// job.
		switch.performClick()
		assertEquals(listOf(false, View.GONE, listOf<Int>()), listOf(prefs.getBoolean("sync", true), rows.visibility, jobs()))
		// Removing initialMediaSync makes the next switch-on ask the first-upload question again;
		// permission is already held, so no request comes first.
		prefs.edit().remove("initialMediaSync").commit()
		switch.performClick()
		answer(AlertDialog.BUTTON_POSITIVE)
		await { queued().size == 2 }
		// Accepting queues the internal collection, then the external one, compared after queued
		// cuts the last segment of each URI.
		assertEquals(listOf(MediaStore.Images.Media.INTERNAL_CONTENT_URI, MediaStore.Images.Media.EXTERNAL_CONTENT_URI).map { it.toString() }, queued())
		assertTrue(prefs.getBoolean("initialMediaSync", false))
		// The sync requested for the account carries an upload extra set to true.
		assertTrue(ShadowContentResolver.getStatus(AppDatabaseHolder.getAccount(), "me.mtel.disk.file.provider").syncExtras.getBoolean("upload"))
	}

	@Test
	fun syncTypeConnectionAndThemeStoreTheirChoice() {
		val activity = open(R.id.nav_settings)
		val button = { id: Int -> activity.findViewById<MaterialButton>(id) }
		// Row 1 of the type dialog, row 0 of the connection dialog and row 1 of the theme dialog
		// are chosen.
		button(R.id.settings_sync_type_button).performClick()
		dialogChoice(1)
		button(R.id.settings_connection_button).performClick()
		dialogChoice(0)
		button(R.id.settings_theme_button).performClick()
		dialogChoice(1)
		// These choices store syncPhotoOnly false and syncWifiOnly true, and the theme choice is
		// both stored and applied as night mode.
		assertEquals(listOf(false, true, AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.MODE_NIGHT_YES),
			listOf(prefs.getBoolean("syncPhotoOnly", true), prefs.getBoolean("syncWifiOnly", false), prefs.getInt("nightMode", 0), AppCompatDelegate.getDefaultNightMode()))
		// Each button's label is updated to show the choice just made.
		assertEquals(listOf(R.string.settings_sync_type_photos_video, R.string.settings_connection_wifi).map { activity.getString(it) },
			listOf(R.id.settings_sync_type_button, R.id.settings_connection_button).map { button(it).text.toString() })
	}
}
