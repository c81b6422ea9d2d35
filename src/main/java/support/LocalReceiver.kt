/*
 * Shows the message extra of each received broadcast as a snackbar on the owning screen's
 * files_root. Nothing is shown if the extra is missing or the screen has no such view.
 */
package support

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import app.files.BaseFilesFragment
import app.util.showSnackbar
import me.mtel.disk.R

/**
 * Kind 3 (the only one used): the file screens' receiver of the download and upload services'
 * results (action me.mtel.disk.ServiceAction), shown as a snackbar on the screen's files_root.
 */
class LocalReceiver(private val kind: Int, private val owner: BaseFilesFragment) : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        val message = intent.getStringExtra("serviceActionMessage") ?: return
        owner.findCachedView(R.id.files_root)?.showSnackbar(message)
    }
}
