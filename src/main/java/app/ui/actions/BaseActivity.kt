/*
 * Subclasses get the logout listening by extending this class and calling super.onCreate.
 */
package app.ui.actions

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch

/**
 * The screens of a logged-in user. Each listens for the logout signal (a 401 from the server or the
 * account screen's logout) while it lives, so the login screen opens from whichever is shown.
 */
open class BaseActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // lifecycleScope cancels the coroutine when the activity is destroyed, so a finished
        // screen stops listening.
        lifecycleScope.launch { LogoutCoroutine(this@BaseActivity)(this) }
    }
}
