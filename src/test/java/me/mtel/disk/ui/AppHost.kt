/*
 * Drives the real screens end to end under Robolectric with native graphics. The login screen
 * finishes by starting MainActivity, and the intent it started is captured and used to build that
 * activity. A sync is then run by hand on its own thread, and once the file list shows rows the
 * whole window is drawn into a PNG.
 */
package me.mtel.disk.ui

import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Bundle
import android.content.SyncResult
import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.db.AppDatabaseHolder
import java.io.File
import me.mtel.disk.R
import me.mtel.disk.sync.SyncService
import me.mtel.disk.ui.ScreensTest.Companion.until
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowContentResolver
import standin.DiskServer

/**
 * Runs the app as its host does (not a test): starts the stand-in server over target/disk, logs in
 * on the login screen with the code the server "sends", plays the sync framework's part, and saves
 * the main screen to target/main-screen.png. Run: mvn -B -o test -Dtest=AppHost
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class AppHost {
	@Test
	fun run() {
		val folder = File("target/disk")
		val server = DiskServer(folder.toPath(), 1L shl 30)
		// Reuses the port after the last colon of any disk.server already set, else 0 for a free
		// one. It then writes the port actually bound back into the property the app reads.
		System.setProperty("disk.server", "http://127.0.0.1:" + server.start(System.getProperty("disk.server")?.substringAfterLast(':')?.toInt() ?: 0))
		// The number 67123456 typed below reaches the server as 38267123456, so the seed folders
		// and file go into that account's folder ahead of the first sync.
		File(folder, "38267123456/Documents").mkdirs()
		File(folder, "38267123456/Photos").mkdirs()
		File(folder, "38267123456/notes.txt").writeText("Shopping: milk, bread")
		try {
			val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
			login.findViewById<TextView>(R.id.login_phone_input).text = "67123456"
			login.findViewById<CheckBox>(R.id.login_terms_checkbox).isChecked = true
			login.findViewById<View>(R.id.login_send_code).performClick()
			until { login.findViewById<View>(R.id.login_code_container).visibility == View.VISIBLE }
			login.findViewById<TextView>(R.id.login_code_input).text = server.codes["38267123456"]
			login.findViewById<View>(R.id.login_action).performClick()
			var main: android.content.Intent? = null
			// Each call to nextStartedActivity takes the intent off the queue, so it is kept in
			// main as soon as one appears.
			until { shadowOf(login).nextStartedActivity?.also { main = it } != null }

			val activity = Robolectric.buildActivity(MainActivity::class.java, main).setup().get()
			val account = AppDatabaseHolder.getAccount()!!
			// Uses the extras the app attached to its sync request for that authority, or empty
			// ones if it made none. This mirrors what the framework would pass to onPerformSync.
			val extras = ShadowContentResolver.getStatus(account, "me.mtel.disk.file.provider")?.syncExtras ?: Bundle()
			Robolectric.setupService(SyncService::class.java)
			// Joined before going on, so the sync has fully finished before the list is polled.
			Thread { SyncService.adapterInstance.onPerformSync(account, extras, "me.mtel.disk.file.provider", null, SyncResult()) }.apply { start(); join() }
			val list = activity.findViewById<RecyclerView>(R.id.files_list)
			until { (list.adapter?.itemCount ?: 0) > 0 }

			val root = activity.window.decorView
			// Draws the decor view at its laid-out size: 360 by 640 dp at xhdpi (density 2), which
			// is 720 by 1280 pixels.
			val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
			root.draw(Canvas(bitmap))
			File("target/main-screen.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
		} finally {
			// Runs even when a wait times out, so the port and the server's threads are released.
			server.stop()
		}
	}
}
