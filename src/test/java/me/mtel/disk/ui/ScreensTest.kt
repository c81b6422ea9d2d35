/*
 * Drives the app's screens under Robolectric against one DiskServer shared by the whole class,
 * serving a temporary folder. Each test that needs an account signs up through the API with its
 * own phone number, so accounts and folders on the shared server don't mix. Preferences and the
 * cached auth header are cleared before each test, and every activity built is closed after it.
 * Waits go through until, which pumps the main looper while the app's background threads finish
 * their work.
 */
package me.mtel.disk.ui

import android.app.Activity
import android.content.ClipData
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.webkit.WebView
import android.widget.CheckBox
import android.widget.TextView
import app.files.AccountFragment
import app.files.FileBrowserFragment
import app.files.MediaListFragment
import app.files.SettingsFragment
import app.remote.ApiClient
import com.google.android.gms.auth.api.phone.SmsRetriever
import com.google.android.gms.common.api.Status
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.textfield.TextInputLayout
import java.io.File
import java.nio.file.Files
import kotlinx.coroutines.runBlocking
import me.mtel.disk.R
import me.mtel.disk.domain.request.ConfirmCodeRequest
import me.mtel.disk.domain.request.SendCodeRequest
import me.mtel.disk.service.UploadService
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import prefs.AppPreferences
import standin.DiskServer

/** The screens driven as a user does, against the stand-in server. */
@RunWith(RobolectricTestRunner::class)
class ScreensTest {
	companion object {
		val folder: File = Files.createTempDirectory("disk").toFile()
		/**
		 * 1 shl 20 is 1048576 bytes, the limit that each account's folder is checked against on
		 * uploads and new folders.
		 */
		val server = DiskServer(folder.toPath(), 1L shl 20)

		/** The app keeps the origin it first read, so this server takes the port of an earlier one. */
		@BeforeClass @JvmStatic
		fun start() { System.setProperty("disk.server", "http://127.0.0.1:" + server.start(System.getProperty("disk.server")?.substringAfterLast(':')?.toInt() ?: 0)) }

		@AfterClass @JvmStatic
		fun stop() { server.stop(); folder.deleteRecursively() }

		/** Idles the main looper until the condition holds, while the IO threads work. */
		fun until(condition: () -> Boolean) {
			// At most 300 rounds with a 20 ms sleep each, a little over six seconds, before the
			// test fails with "timed out".
			repeat(300) {
				shadowOf(Looper.getMainLooper()).idle()
				if (condition()) return
				Thread.sleep(20)
			}
			throw AssertionError("timed out")
		}

		/** Signs up through the stand-in and stores the credentials as the login does. */
		fun login(phone: String) = runBlocking {
			ApiClient.api.sendCode(SendCodeRequest(phone, "a"))
			// Confirms with the code the server recorded for the number, so no SMS is needed; the
			// passwordApp it returns becomes the stored password.
			val password = ApiClient.api.confirmCode(ConfirmCodeRequest(phone, server.codes[phone])).passwordApp
			AppPreferences.sharedPreferences.edit().putString("phoneNumber", phone).putString("password", password).commit()
			ApiClient.authHeader = null
		}
	}

	private val prefs get() = AppPreferences.sharedPreferences
	private val opened = mutableListOf<AutoCloseable>()
	/**
	 * Every built activity is remembered, so close can tear it down after the test.
	 */
	private fun <T : Activity> start(type: Class<T>, intent: Intent? = null) = Robolectric.buildActivity(type, intent).also { opened += it }.setup().get()
	/**
	 * Returns the class name of the next activity the screen asked to start, or null. Each call
	 * takes that intent off the shadow's queue, so successive calls see successive starts.
	 */
	private fun next(activity: Activity) = shadowOf(activity).nextStartedActivity?.component?.className
	/**
	 * Finds the Snackbar text by Material's own view id; gives null when no Snackbar is showing.
	 */
	private fun snackbar(activity: Activity) = activity.findViewById<TextView>(com.google.android.material.R.id.snackbar_text)?.text?.toString()
	private fun <T : View> Activity.view(id: Int) = findViewById<T>(id)

	@Before
	fun clear() {
		// commit empties preferences synchronously, so no earlier test's login is seen.
		prefs.edit().clear().commit()
		ApiClient.authHeader = null
	}

	/** Closed screens stop listening for the logout, so each test sees its own. */
	@After
	fun close() = opened.forEach { it.close() }

	@Test
	fun loggedOutMainOpensTheLogin() {
		// With no stored credentials, MainActivity hands over to the login screen and finishes
		// itself.
		val main = start(MainActivity::class.java)
		assertEquals(LoginActivity::class.java.name, next(main))
		assertTrue(main.isFinishing)
	}

	@Test
	fun eachPhoneCheckShowsItsError() {
		val login = start(LoginActivity::class.java)
		val layout = login.view<TextInputLayout>(R.id.login_phone_layout)
		// Each pair is a typed value and the error it must produce: empty, 7 digits, 13 digits,
		// then a valid number with spaces. The last one's only remaining fault is the unticked
		// terms box, which is also checked after the number.
		for ((typed, error) in listOf("" to R.string.global_required_field, "7123456" to R.string.global_phone_number_invalid,
				"6712345678901" to R.string.global_phone_number_invalid, "067 123 456" to R.string.login_terms_not_accepted)) {
			login.view<TextView>(R.id.login_phone_input).text = typed
			login.view<View>(R.id.login_send_code).performClick()
			assertEquals(login.getString(error), layout.error)
		}
	}

	@Test
	fun termsLinkOpensTheTermsPage() {
		val login = start(LoginActivity::class.java)
		login.view<View>(R.id.login_terms_link).performClick()
		val page = shadowOf(login).nextStartedActivity
		assertEquals(Intent.ACTION_VIEW to "https://cloud.example/uslovi", page.action to page.dataString)
	}

	@Test
	fun codeLoginWithSmsWrongAndRightCode() {
		val login = start(LoginActivity::class.java)
		login.view<TextView>(R.id.login_phone_input).text = "67123456"
		login.view<CheckBox>(R.id.login_terms_checkbox).isChecked = true
		// An editor action on the phone field sends the code just as the button does.
		login.view<TextView>(R.id.login_phone_input).onEditorAction(0)
		until { login.view<View>(R.id.login_code_container).visibility == View.VISIBLE }
		// The typed 67123456 is sent as 38267123456, the key the server stores the code under.
		val code = server.codes["38267123456"]!!

		// A successful SMS Retriever broadcast carrying the message text makes the screen pick the
		// code out of it and fill the field.
		login.sendBroadcast(Intent(SmsRetriever.SMS_RETRIEVED_ACTION).putExtras(Bundle().apply {
			putParcelable(SmsRetriever.EXTRA_STATUS, Status.RESULT_SUCCESS)
			putString(SmsRetriever.EXTRA_SMS_MESSAGE, "Your code is $code")
		}))
		until { login.view<TextView>(R.id.login_code_input).text.toString() == code }

		// A wrong code gets the server's answer without password_app; the screen shows the general
		// error and starts nothing.
		login.view<TextView>(R.id.login_code_input).text = "0"
		login.view<View>(R.id.login_action).performClick()
		until { snackbar(login) == login.getString(R.string.error_general) }
		assertNull(next(login))

		login.view<TextView>(R.id.login_code_input).text = code
		login.view<View>(R.id.login_action).performClick()
		until { next(login) == MainActivity::class.java.name }
		assertEquals("38267123456", prefs.getString("phoneNumber", null))
	}

	@Test
	fun bottomNavigationSwitchesScreensAndOpensIptv() {
		login("38267000001")
		val main = start(MainActivity::class.java)
		val nav = main.view<BottomNavigationView>(R.id.main_navigation)
		// Reads the class of the fragment currently in the main frame.
		val shown = { main.supportFragmentManager.findFragmentById(R.id.main_frame)!!::class.java }
		assertEquals(FileBrowserFragment::class.java, shown())
		for ((item, type) in listOf(R.id.nav_media to MediaListFragment::class.java, R.id.nav_settings to SettingsFragment::class.java,
				R.id.nav_account to AccountFragment::class.java)) {
			nav.selectedItemId = item
			// Fragment transactions only run once the main looper is idled.
			shadowOf(Looper.getMainLooper()).idle()
			assertEquals(type, shown())
		}
		// IPTV opens its own activity instead of swapping the fragment.
		nav.selectedItemId = R.id.nav_iptv
		assertEquals(IptvActivity::class.java.name, next(main))
	}

	@Test
	fun aSharedFileLandsInAndroidShare() {
		login("38267000002")
		val file = File(folder, "a.txt").apply { writeText("shared") }
		val uri = Uri.fromFile(file)
		// Shared twice: the second copy takes a name that the folder doesn't hold yet.
		val share = Intent(Intent.ACTION_SEND_MULTIPLE).apply { clipData = ClipData.newRawUri("", uri).apply { addItem(ClipData.Item(uri)) } }
		// The share intent is handed to MainActivity, which starts UploadService rather than
		// uploading itself.
		val main = start(MainActivity::class.java, share)
		val upload = shadowOf(main).nextStartedService
		assertEquals(UploadService::class.java.name, upload.component!!.className)
		// The captured intent is run through the service by hand, since Robolectric does not start
		// services itself.
		Robolectric.buildIntentService(UploadService::class.java, upload).create().startCommand(0, 1)
		// Both clip items point at the same a.txt: the first upload keeps its name, and the second
		// becomes "a (1).txt" in the account's "Android share" folder.
		val uploaded = File(folder, "38267000002/Android share/a (1).txt")
		until { uploaded.exists() && uploaded.readText() == "shared" }
		assertEquals("shared", File(folder, "38267000002/Android share/a.txt").readText())
	}

	@Test
	fun accountShowsTheNumberOpensItsPagesAndLogoutReturnsToLogin() {
		login("38267000003")
		val main = start(MainActivity::class.java)
		main.view<BottomNavigationView>(R.id.main_navigation).selectedItemId = R.id.nav_account
		shadowOf(Looper.getMainLooper()).idle()
		// The stored 38267000003 is shown as 067 000 003: the leading 382 becomes 0 and the rest
		// is grouped in threes.
		assertEquals("067 000 003", main.view<TextView>(R.id.my_account_user_phone).text.toString())
		main.view<View>(R.id.my_account_faq).performClick()
		assertEquals(HelpActivity::class.java.name, next(main))
		main.view<View>(R.id.my_account_disc_expand).performClick()
		assertEquals(MyDiskActivity::class.java.name, next(main))
		main.view<View>(R.id.my_account_logout).performClick()
		// Logout goes back to the login screen and removes the stored password.
		until { next(main) == LoginActivity::class.java.name }
		assertNull(prefs.getString("password", null))
	}

	@Test
	fun a401LogsOut() {
		login("38267000004")
		// A wrong password fails the server's Basic check, so its first call answers 401. The app
		// reacts by logging out and clearing the stored number.
		prefs.edit().putString("password", "stale").commit()
		val disk = start(MyDiskActivity::class.java)
		until { next(disk) == LoginActivity::class.java.name }
		assertNull(prefs.getString("phoneNumber", null))
	}

	@Test
	fun webPagesLoadTheirUrls() {
		login("38267000005")
		val help = start(HelpActivity::class.java)
		// The help page loads a fixed address. The disk page waits for a /s/ link that the server
		// hands out on the app's request.
		assertEquals("https://storage.example/app-pages/questions", shadowOf(help.view<WebView>(R.id.help_web_view)).lastLoadedUrl)
		val disk = start(MyDiskActivity::class.java)
		until { shadowOf(disk.view<WebView>(R.id.my_disk_web_view)).lastLoadedUrl?.startsWith(System.getProperty("disk.server") + "/s/") == true }
	}

	@Test
	fun iptvShowsTheServersCode() {
		login("38267000006")
		val iptv = start(IptvActivity::class.java)
		iptv.view<View>(R.id.iptv_create_code).performClick()
		until { iptv.view<View>(R.id.iptv_code).visibility == View.VISIBLE }
		// The server answers wgetotp with six zero-padded digits, and the screen shows them
		// unchanged.
		assertTrue(iptv.view<TextView>(R.id.iptv_code).text.matches(Regex("\\d{6}")))
	}
}
