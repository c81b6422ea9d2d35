/*
 * Sets up the main screen only for a logged-in user, turns incoming shares into upload requests,
 * and starts background sync. When both login values are stored, onCreate applies the theme,
 * layout, toolbar and bottom navigation. On a fresh start only (no saved state), it also selects
 * the home tab, handles a share intent and schedules the media sync job if needed.
 * handleShareIntent reads shared URIs into a bundle, and startUpload passes it to UploadService
 * with a fixed target folder. Back and Up presses are offered first to the current fragment when
 * it implements BackPressHandler.
 */
package me.mtel.disk.ui

import android.Manifest
import android.accounts.AccountManager
import android.app.job.JobScheduler
import android.content.ContentResolver
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.MenuItem
import android.widget.Toast
import androidx.core.content.ContextCompat
import app.ui.actions.BaseActivity
import com.google.android.material.bottomnavigation.BottomNavigationView
import app.db.AppDatabaseHolder
import navigation.BackPressHandler
import me.mtel.disk.R
import me.mtel.disk.service.UploadService
import compat.MediaHelper
import navigation.NavigationListener
import prefs.AppPreferences

class MainActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Prefs
        val sharedPreferences = AppPreferences.sharedPreferences
        // Logged in account
        val loggedIn = if (sharedPreferences.contains("phoneNumber")) {
            sharedPreferences.contains("password")
        } else {
            false
        }
        // If we are not logged in
        if (!loggedIn) {
            // Finishing right away and clearing the transition animation makes the switch to the
            // login screen appear immediate. The early return skips all layout setup below.
            startActivity(Intent(this, LoginActivity::class.java))
            finish()
            overridePendingTransition(0, 0)
            return
        }

        // Set main activity theme
        setTheme(R.style.Theme_MtelDisk)

        // Load main activity
        setContentView(R.layout.activity_main)
        setSupportActionBar(findViewById(R.id.main_toolbar))
        // Display
        supportActionBar?.title = null
        // Set navigation
        findViewById<BottomNavigationView>(R.id.main_navigation)!!
            .setOnNavigationItemSelectedListener(NavigationListener(this))
        // Check bundle
        if (savedInstanceState == null) {
            // Default navigation item
            findViewById<BottomNavigationView>(R.id.main_navigation)!!
                .selectedItemId = R.id.nav_home
            // Check if we are sharing a file
            handleShareIntent(intent)
            // Setup sync job
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                val preferences = AppPreferences.sharedPreferences
                // Check preferences
                if (preferences.getBoolean("sync", false)) {
                    // Sync job for API 24+
                    val jobScheduler = getSystemService(JobScheduler::class.java)
                    var found = false
                    // Find sync job
                    jobScheduler?.allPendingJobs?.let { jobInfos ->
                        for (jobInfo in jobInfos) {
                            // A pending job with ID 10001 counts as the sync job already being
                            // scheduled, which prevents scheduling a duplicate on every fresh
                            // start.
                            if (jobInfo.id == 10001) {
                                found = true
                                break
                            }
                        }
                    }
                    // If not found, schedule new sync job
                    if (!found) {
                        MediaHelper.scheduleMediaContentJob(this)
                    }
                }
            }
        }

        // Ask for the notification permission
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU &&
            ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS) != android.content.pm.PackageManager.PERMISSION_GRANTED) {
            // The permission result is ignored, so declining it only means upload notifications
            // are not shown.
            requestPermissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS)
        }
        // Inside run, this is the account returned by getAccount; nothing below runs if it is
        // null.
        AppDatabaseHolder.getAccount()?.run {
            // Setup account sync
            val accountManager = getSystemService(ACCOUNT_SERVICE) as AccountManager
            try {
                // addAccountExplicitly returns false when the account could not be added, such as
                // when it already exists. Sync settings are therefore applied only when the
                // account is first added.
                if (accountManager.addAccountExplicitly(this, null, null)) {
                    ContentResolver.setIsSyncable(this, "me.mtel.disk.file.provider", 1)
                    ContentResolver.setSyncAutomatically(this, "me.mtel.disk.file.provider", true)
                    // The period is in seconds: 8 × 60 × 60 = 28800, which is every eight hours.
                    ContentResolver.addPeriodicSync(
                        this, "me.mtel.disk.file.provider", Bundle(),
                        8L * 60L * 60L
                    )
                }
            } catch (_: Exception) {
            }
            // Any exception from the sync call is swallowed, so it never blocks opening the main
            // screen.
            try { AppDatabaseHolder.syncAccount(null, false) } catch (_: Exception) { }
        }
    }

    /**
     * The Up button always returns true. BackPressHandler gets the first chance to handle it, and the
     * back stack is popped only if it declines.
     */
    override fun onOptionsItemSelected(item: MenuItem) =
        if (item.itemId == android.R.id.home) {
            val mainFragment = supportFragmentManager.findFragmentById(R.id.main_frame)
            if (mainFragment is BackPressHandler) {
                if (!mainFragment.handleBackPressed()) {
                    supportFragmentManager.popBackStack()
                }
            }
            true
        } else {
            // Every other menu item falls through to the default handling.
            super.onOptionsItemSelected(item)
        }

    fun handleShareIntent(intent: Intent?) {
        if (intent == null) {
            return
        }

        // Only SEND and SEND_MULTIPLE actions are handled; any other intent is left alone.
        if ("android.intent.action.SEND" == intent.action ||
            "android.intent.action.SEND_MULTIPLE" == intent.action
        ) {
            val bundle = Bundle()
            val clipData = intent.clipData
            // When clip data is present, it alone supplies the URIs. Items without a URI are
            // dropped, and if none remain, nothing is uploaded and the STREAM extras are never
            // consulted.
            if (clipData != null) {
                val uris = ArrayList<String>(clipData.itemCount)
                for (i in 0 until clipData.itemCount) {
                    clipData.getItemAt(i).uri?.let { uris.add(it.toString()) }
                }
                if (uris.isNotEmpty()) {
                    bundle.putStringArrayList("uri_list", uris)
                    startUpload(bundle)
                }
                return
            }

            // A single stream read as a string is tried first. Only if that gives null is a string
            // list under the same key tried, and an empty or missing list means no upload.
            val data = if (intent.extras == null) null else intent.extras?.let {
                intent.extras!!.getString("android.intent.extra.STREAM")
            }
            if (data != null) {
                bundle.putString("uri", data)
            } else {
                val fileUris = if (intent.extras == null) null else intent.extras
                    ?.getStringArrayList("android.intent.extra.STREAM")
                if (fileUris.isNullOrEmpty()) {
                    return
                }
                bundle.putStringArrayList("uri_list", fileUris)
            }
            startUpload(bundle)
        }
    }

    /**
     * The caller's bundle supplies the URIs, and the target folder and parent check are always
     * added on top. check_parent makes UploadService create the folder if listing it returns
     * nothing.
     */
    fun startUpload(args: Bundle) {
        val uploadIntent = Intent(this, UploadService::class.java).also {
            it.putExtras(args)
            // The folder is built from the stored phone number, giving
            // "/storage/<phoneNumber>/Android share/".
            it.putExtra("check_parent", true)
            it.putExtra(
                "parent_path",
                "/storage/" + AppPreferences.sharedPreferences
                    .getString("phoneNumber", null) + "/Android share/"
            )
        }
        // Start
        ContextCompat.startForegroundService(this, uploadIntent)
        // Send toast
        Toast.makeText(this, R.string.files_upload_started, Toast.LENGTH_SHORT).show()
    }

    /**
     * Back is offered to the current fragment first. The default behavior runs only if the
     * fragment is not a BackPressHandler or it declines.
     */
    override fun onBackPressed() {
        val mainFragment = supportFragmentManager.findFragmentById(R.id.main_frame)
        if (mainFragment is BackPressHandler) {
            if (!mainFragment.handleBackPressed()) {
                super.onBackPressed()
            }
        } else {
            super.onBackPressed()
        }
    }

    /**
     * This catches shares that arrive while the activity already exists, since onCreate handles
     * only the intent that launched it.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        handleShareIntent(intent)
    }

    /**
     * The launcher is registered during construction because registration must happen before the
     * activity reaches the started state.
     */
    private val requestPermissionLauncher = registerForActivityResult(
        androidx.activity.result.contract.ActivityResultContracts.RequestPermission()
    ) { _ -> }
}
