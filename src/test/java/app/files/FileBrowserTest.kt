/*
 * Drives MainActivity and its FileBrowserFragment under Robolectric against BackgroundWorkTest's
 * server, which keeps each user's files under BackgroundWorkTest.folder/<phone>. Each test signs
 * up a new phone number, writes files on the server side, syncs them into Room and opens the main
 * screen, then acts through the views. until waits for work on other threads by idling the main
 * looper and polling. Services the screen starts are taken from the shadow application and run by
 * hand, and results are checked both in the list and in the server's files.
 */
package app.files

import android.app.Activity
import android.app.Notification
import android.app.NotificationManager
import android.content.ContentResolver
import android.content.Intent
import android.content.SyncResult
import android.net.Uri
import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import android.os.Environment
import android.os.Looper
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.WindowManagerGlobal
import android.widget.ImageButton
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.SearchView
import androidx.recyclerview.widget.RecyclerView
import app.db.AppDatabaseHolder
import app.db.entity.FileEntity
import app.remote.ApiClient
import app.sync.BackgroundWorkTest
import app.sync.DiskSyncAdapter
import com.google.android.material.textfield.TextInputLayout
import files.browser.FileViewHolder
import java.io.File
import java.net.URL
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import me.mtel.disk.R
import me.mtel.disk.domain.request.ConfirmCodeRequest
import me.mtel.disk.domain.request.SendCodeRequest
import me.mtel.disk.service.DownloadService
import me.mtel.disk.service.UploadService
import me.mtel.disk.ui.FolderChooseActivity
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
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowEnvironment
import prefs.AppPreferences

/** The file browser as the main screen shows it, against the stand-in server. */
@RunWith(RobolectricTestRunner::class)
class FileBrowserTest {
	companion object {
		/**
		 * Gives every test its own phone number, and so its own account and home folder: "700",
		 * "701" and so on.
		 */
		var users = 0

		/** The stand-in server of BackgroundWorkTest, on the port the app keeps. */
		@BeforeClass @JvmStatic
		fun start() = BackgroundWorkTest.start()

		@AfterClass @JvmStatic
		fun stop() = BackgroundWorkTest.stop()
	}

	/** Activities of this test, closed after it so that none listens for the logout signal any longer. */
	private val opened = mutableListOf<AutoCloseable>()

	/**
	 * Closing an ActivityController destroys its activity.
	 */
	@After
	fun close() = opened.forEach { it.close() }

	private val app = RuntimeEnvironment.getApplication()
	private lateinit var phone: String
	private lateinit var home: File
	private lateinit var main: MainActivity
	private lateinit var browser: FileBrowserFragment
	/**
	 * Blocks the test thread while block runs on Dispatchers.IO, which keeps database and network
	 * calls off the main thread.
	 */
	private fun <T> io(block: () -> T) = runBlocking(Dispatchers.IO) { block() }
	private fun names() = browser.filesAdapter.items.map { it.name }
	/**
	 * For example, phone "700" gives "/storage/700/", the prefix of every path the browser lists.
	 */
	private val root get() = "/storage/$phone/"
	/**
	 * Null when no snackbar is shown on that screen.
	 */
	private fun snack(screen: Activity = main) = screen.findViewById<TextView>(com.google.android.material.R.id.snackbar_text)?.text?.toString()

	/**
	 * Up to 1000 rounds of idling the main looper and sleeping 10 ms, so about ten seconds in all.
	 * The error reports the list and snackbar last seen.
	 */
	private fun until(what: () -> Boolean) {
		for (i in 0 until 1000) {
			shadowOf(Looper.getMainLooper()).idle()
			if (what()) return
			Thread.sleep(10)
		}
		throw AssertionError("not reached; list ${names()}, snackbar ${snack()}")
	}

	private fun untilSnack(id: Int, screen: Activity = main) = until { snack(screen) == app.getString(id) }

	/** Signs up and stores the credentials as ConfirmCodeCoroutine does, puts a folder, three files and a sync into the table, and opens the main screen. */
	@Before
	fun login() {
		BackgroundWorkTest.forgetFileProviderRoots()
		phone = "70${users++}"
		io {
			// Starts each test from empty tables.
			AppDatabaseHolder.getDatabase().clearAllTables()
			runBlocking { ApiClient.api.sendCode(SendCodeRequest(phone, "a")) }
			// The code is the one the server recorded for this phone, and the answer's passwordApp
			// is the credential stored below.
			val password = runBlocking { ApiClient.api.confirmCode(ConfirmCodeRequest(phone, BackgroundWorkTest.server.codes[phone])) }.passwordApp
			// commit writes synchronously, so the activity opened below already reads the new
			// user.
			AppPreferences.sharedPreferences.edit().putString("phoneNumber", phone).putString("password", password).commit()
			ApiClient.authHeader = null
		}
		home = File(BackgroundWorkTest.folder, phone)
		File(home, "d").mkdirs()
		File(home, "d/e.txt").writeText("e")
		// Times (×1,000,000 ms) and sizes in bytes: a.txt has 2 and 3, b.pdf 3 and 1, and c.jpg 1
		// and 2; folder d gets time 4. The orders in the sort test follow from these values.
		for ((name, text, time) in listOf(Triple("a.txt", "aaa", 2), Triple("b.pdf", "b", 3), Triple("c.jpg", "cc", 1)))
			File(home, name).apply { writeText(text); setLastModified(time * 1_000_000L) }
		File(home, "d").setLastModified(4_000_000L)
		sync()
		main = Robolectric.buildActivity(MainActivity::class.java).also { opened += it }.setup().get()
		browser = main.supportFragmentManager.findFragmentById(R.id.main_frame) as FileBrowserFragment
		// The default order puts the folder first, then the files by name ascending.
		until { names() == listOf("d", "a.txt", "b.pdf", "c.jpg") }
	}

	private fun sync() = io {
		// Runs one sync pass synchronously with SYNC_EXTRAS_UPLOAD false; getAccount must already
		// return the signed-up account.
		DiskSyncAdapter(app).onPerformSync(AppDatabaseHolder.getAccount()!!, Bundle().apply { putBoolean(ContentResolver.SYNC_EXTRAS_UPLOAD, false) }, "", null, SyncResult())
	}

	/** Puts a file into the open folder on the server and waits until the synced list shows it. */
	private fun putListed(name: String, text: String) {
		File(home, name).writeText(text)
		sync()
		until { name in names() }
	}

	private fun row(name: String, fragment: FileBrowserFragment = browser): FileViewHolder {
		val list = fragment.requireView().findViewById<RecyclerView>(R.id.files_list)
		// Measuring and laying out the list creates its row views; without this, no holder would
		// be found.
		list.measure(1000, 2000)
		list.layout(0, 0, 1000, 2000)
		// A name that is not in the list gives position -1 and no holder, so the cast fails.
		return list.findViewHolderForAdapterPosition(fragment.filesAdapter.items.indexOfFirst { it.name == name }) as FileViewHolder
	}

	private fun dialog() = ShadowDialog.getLatestDialog() as AlertDialog

	/** Picks an item of the file's popup menu as a tap does. */
	private fun popup(name: String, id: Int) {
		row(name).actionButton.performClick()
		shadowOf(Looper.getMainLooper()).idle()
		// Depth-first search for the first ListView in a view tree.
		fun find(v: View): ListView? = v as? ListView ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it)) } }
		// The popup's window is the last one added, above the activity's window.
		val list = find(WindowManagerGlobal.getInstance().windowViews.last())!!
		// The position is found by item id, so the test does not depend on the menu's order.
		val position = (0 until list.adapter.count).first { (list.adapter.getItem(it) as MenuItem).itemId == id }
		list.performItemClick(null, position, 0)
		shadowOf(Looper.getMainLooper()).idle()
	}

	/** Types into the shown input dialog and presses its button; answers the input's error. */
	private fun input(text: String): CharSequence? {
		val dialog = dialog()
		dialog.findViewById<TextView>(R.id.dialog_input)!!.text = text
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
		return dialog.findViewById<TextInputLayout>(R.id.dialog_input_layout)!!.error
	}

	@Test
	fun listsTheServersEntriesWithTheirIcons() {
		// Built-in icons are compared by the resource they were created from.
		assertEquals(listOf(R.drawable.ic_folder, R.drawable.ic_file_default, R.drawable.ic_file_pdf),
			listOf("d", "a.txt", "b.pdf").map { shadowOf(row(it).thumbView.drawable).createdFromResId })
		// An image shows its thumbnail, loaded from the server with the user's credentials.
		until { row("c.jpg").thumbView.drawable is BitmapDrawable }
	}

	@Test
	fun entersAFolderAndGoesBackByToolbarAndKey() {
		val toolbar = main.findViewById<ViewGroup>(R.id.main_toolbar)
		// The toolbar's up arrow is its only shown ImageButton.
		val up = { (0 until toolbar.childCount).map(toolbar::getChildAt).filterIsInstance<ImageButton>().single { it.isShown }.performClick() }
		// The same round trip runs twice, once with the toolbar's up arrow and once with the back
		// key.
		for (back in listOf(up, { main.onBackPressed() })) {
			row("d").itemView.performClick()
			until { names() == listOf("e.txt") }
			assertEquals("d", main.supportActionBar!!.title)
			back()
			until { names().size == 4 }
			assertEquals(null, main.supportActionBar!!.title)
		}
		// At the root there is nothing left to step back through, so back finishes the activity.
		main.onBackPressed()
		assertTrue(main.isFinishing)
	}

	@Test
	fun sortsByEachOrder() {
		// Each string lists the first letters in the expected order for sort option i. For
		// example, "cabd" is the seeded times ascending: c 1, a 2, b 3, d 4.
		val expected = listOf("dabc", "dcba", "cabd", "dbac", "dbca", "acbd")
		for ((i, order) in expected.withIndex()) {
			shadowOf(main).clickMenuItem(R.id.files_sort)
			dialog().listView.performItemClick(null, i, 0)
			until { names().joinToString("") { it!!.take(1) } == order }
		}
	}

	@Test
	fun searchFiltersTheFolder() {
		val search = browser.menu!!.findItem(R.id.files_search)
		search.expandActionView()
		(search.actionView as SearchView).setQuery(".p", false)
		until { names() == listOf("b.pdf") }
	}

	@Test
	fun opensAnImageInTheGalleryAndADocumentInAViewer() {
		row("c.jpg").itemView.performClick()
		// An image opens the gallery with its path as itemPath, without downloading it first.
		val gallery = shadowOf(main).nextStartedActivity
		assertEquals(listOf(GalleryActivity::class.java.name, root + "c.jpg"), listOf(gallery.component!!.className, gallery.getStringExtra("itemPath")))
		row("b.pdf").itemView.performClick()
		val download = shadowOf(app).nextStartedService
		// A document is first downloaded as a temporary copy, with the service run by hand. A
		// second tap then opens that copy in a viewer with the PDF MIME type.
		assertTrue(download.getBooleanExtra("temp", false))
		Robolectric.buildIntentService(DownloadService::class.java, download).create().startCommand(0, 1)
		untilSnack(R.string.file_download_success)
		row("b.pdf").itemView.performClick()
		val view = shadowOf(main).nextStartedActivity
		assertEquals(listOf(Intent.ACTION_VIEW, "application/pdf"), listOf(view.action, view.type))
	}

	@Test
	fun downloadsAFileAndShowsTheResult() {
		popup("a.txt", R.id.file_menu_download)
		val download = shadowOf(app).nextStartedService
		// A download started from the menu is kept, so temp is false.
		assertEquals(listOf(root + "a.txt", false), listOf(download.getStringExtra("path"), download.getBooleanExtra("temp", true)))
		// The download-started snackbar appears before the service runs.
		untilSnack(R.string.file_download_started)
		Robolectric.buildIntentService(DownloadService::class.java, download).create().startCommand(0, 1)
		untilSnack(R.string.file_download_success)
	}

	@Test
	fun uploadsPickedFilesIntoTheOpenFolder() {
		// Registers BackgroundWorkTest.Media for the "media" authority. The text "jpeg", written
		// under cacheDir at the URI's path, is the content that reaches the server as d/7.jpg.
		Robolectric.setupContentProvider(BackgroundWorkTest.Media::class.java, "media")
		val picture = Uri.parse("content://media/external/images/media/7")
		File(app.cacheDir, picture.path!!).apply { parentFile!!.mkdirs() }.writeText("jpeg")
		row("d").itemView.performClick()
		main.findViewById<View>(R.id.files_fab).performClick()
		// Item 1 of the add dialog picks files, and the picker's result is delivered with the
		// picture's URI.
		dialog().listView.performItemClick(null, 1, 1)
		shadowOf(main).receiveResult(shadowOf(main).nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent().setData(picture))
		val upload = shadowOf(app).nextStartedService
		assertEquals(root + "d/", upload.getStringExtra("parent_path"))
		Robolectric.buildIntentService(UploadService::class.java, upload).create().startCommand(0, 1)
		// The upload lands in d, the folder that was open when it started, and is listed ahead of
		// e.txt.
		until { names() == listOf("7.jpg", "e.txt") }
		untilSnack(R.string.files_upload_success)
		assertEquals("jpeg", File(home, "d/7.jpg").readText())
		// On a full disk the error stays as the summary once the service has stopped.
		File(home, "big").writeBytes(ByteArray(1 shl 20))
		Robolectric.buildIntentService(UploadService::class.java, upload).create().startCommand(0, 1)
		val notifications = shadowOf(app.getSystemService(NotificationManager::class.java))
		until { notifications.getNotification(-1)?.extras?.getCharSequence(Notification.EXTRA_TEXT)?.toString() == app.getString(R.string.files_upload_failed_disk_full) }
	}

	@Test
	fun createsAFolderButNotWithoutANameOrOnAFullDisk() {
		// Opens the add dialog, picks item 0 (new folder), submits the name and returns the
		// input's error.
		val add = { name: String ->
			main.findViewById<View>(R.id.files_fab).performClick()
			dialog().listView.performItemClick(null, 0, 0)
			input(name)
		}
		assertEquals(app.getString(R.string.global_required_field), add(""))
		add("n")
		untilSnack(R.string.file_create_folder_success)
		// The new folder sorts alongside d, ahead of the files.
		until { names() == listOf("d", "n", "a.txt", "b.pdf", "c.jpg") }
		assertTrue(File(home, "n").isDirectory)
		File(home, "big").writeBytes(ByteArray(1 shl 20))
		add("m")
		untilSnack(R.string.file_create_folder_disk_full)
	}

	@Test
	fun renamesKeepingTheExtensionAndRefusesTheSameOrATakenOrASlashedName() {
		// z.txt is added first so that "z" collides with it once the extension is put back.
		putListed("z.txt", "z")
		popup("a.txt", R.id.file_menu_rename)
		// The input shows "a" without ".txt", so typing "a" leaves the name unchanged.
		assertEquals(app.getString(R.string.file_rename_same_name), input("a"))
		assertEquals(app.getString(R.string.file_rename_invalid_name), input("x/y"))
		assertEquals(app.getString(R.string.file_rename_dialog_file_exists), input("z"))
		input("f")
		untilSnack(R.string.file_rename_success)
		until { "f.txt" in names() && "a.txt" !in names() }
		assertEquals(root + "f.txt", browser.filesAdapter.items.first { it.name == "f.txt" }.path)
		assertEquals("aaa", File(home, "f.txt").readText())
	}

	@Test
	fun movesIntoAChosenFolderButNotIntoItsOwn() {
		// The '#' in the name must survive the move, as the last assertion reads d/f#1.txt.
		putListed("f#1.txt", "f")
		popup("f#1.txt", R.id.file_menu_move)
		val request = shadowOf(main).nextStartedActivityForResult
		// The chooser is built from the very intent the browser started it with, and it is closed
		// after the test.
		val chooser = Robolectric.buildActivity(FolderChooseActivity::class.java, request.intent).also { opened += it }.setup().get()
		val folders = chooser.supportFragmentManager.findFragmentById(R.id.folder_choose_frame) as FileBrowserFragment
		// The chooser lists folders only.
		until { folders.filesAdapter.items.map { it.name } == listOf("d") }
		chooser.findViewById<View>(R.id.files_fab).performClick()
		// Choosing the file's own folder is refused with a snackbar on the chooser.
		untilSnack(R.string.files_move_same_folder, chooser)
		row("d", folders).itemView.performClick()
		chooser.findViewById<View>(R.id.files_fab).performClick()
		assertTrue(chooser.isFinishing)
		// The chooser's result is handed back as the browser's activity result.
		shadowOf(main).receiveResult(request.intent, shadowOf(chooser).resultCode, shadowOf(chooser).resultIntent)
		untilSnack(R.string.files_move_complete)
		until { names() == listOf("d", "a.txt", "b.pdf", "c.jpg") }
		assertEquals("f", File(home, "d/f#1.txt").readText())
	}

	@Test
	fun deletesOneAndSeveral() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
		// A local file at root + "a.txt" below the external files folder, which deleting c.jpg
		// must leave alone.
		val copy = File(app.getExternalFilesDir(null), root + "a.txt").apply { parentFile!!.mkdirs(); writeText("aaa") }
		popup("c.jpg", R.id.file_menu_delete)
		dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
		untilSnack(R.string.file_delete_success)
		// Only the deleted entry's local copy goes, not the folder's.
		assertTrue(copy.exists())
		// A long click starts selection, and a plain click then adds b.pdf.
		row("a.txt").itemView.performLongClick()
		row("b.pdf").itemView.performClick()
		browser.actionMode!!.menu.performIdentifierAction(R.id.files_menu_delete, 0)
		dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
		untilSnack(R.string.file_delete_multiple_success)
		until { names() == listOf("d") }
		// Only d is left on the server too.
		assertEquals(listOf("d"), home.list()!!.toList())
	}

	@Test
	fun selectAllSelectsEveryRow() {
		row("a.txt").itemView.performLongClick()
		browser.actionMode!!.menu.performIdentifierAction(R.id.files_select_all, 0)
		// Every listed path is selected, the folder included.
		assertEquals(browser.filesAdapter.items.map { it.path }.toSet(), browser.filesAdapter.selectedPaths)
		assertTrue(row("d").checkBox.isChecked)
	}

	@Test
	fun sharesALinkToTheFile() {
		popup("b.pdf", R.id.file_menu_share)
		until { shadowOf(main).peekNextStartedActivity() != null }
		// The chooser wraps the send intent under EXTRA_INTENT. Its text is a link whose content
		// is b.pdf's "b".
		val send = shadowOf(main).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
		assertEquals("b", URL(send.getStringExtra(Intent.EXTRA_TEXT)).readText())
	}

	@Test
	fun aRefusalShowsTheNoRightsMessage() {
		// A listed row in a folder the server keeps from this user.
		io { AppDatabaseHolder.getDatabase().fileDao().insert(FileEntity("/storage/1/x.txt", root, "x.txt", "text/plain", 0, 1, false)) }
		until { "x.txt" in names() }
		popup("x.txt", R.id.file_menu_delete)
		dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
		untilSnack(R.string.error_no_rights)
	}
}
