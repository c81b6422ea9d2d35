/*
 * Each action keeps the arguments of the failed call and passes them back unchanged. kind is never
 * read, so both kinds of failure retry the same way.
 */
package app.ui.actions

import android.view.View
import me.mtel.disk.ui.IptvActivity
import me.mtel.disk.ui.LoginActivity
import me.mtel.disk.ui.MyDiskActivity

// The snackbars' retry actions: each runs its call again. kind tells which failure offered it
// (0 the server's refusal, 1 an exception).

class SendCodeRetryAction(val activity: LoginActivity, val phoneNumber: String, val kind: Int) : View.OnClickListener {
    /**
     * Sends the number captured when the call failed, even if the field has changed since.
     */
    override fun onClick(v: View) = activity.sendCode(phoneNumber)
}

class ConfirmCodeRetryAction(val activity: LoginActivity, val phoneNumber: String, val code: String, val kind: Int) :
    View.OnClickListener {
    /**
     * Verifies the same code again, together with the number it was captured with.
     */
    override fun onClick(v: View) = activity.verifyCode(phoneNumber, code)
}

class IptvRetryAction(val activity: IptvActivity, val kind: Int) : View.OnClickListener {
    override fun onClick(v: View) = activity.startCodeCreation()
}

class MyDiskRetryAction(val activity: MyDiskActivity, val kind: Int) : View.OnClickListener {
    override fun onClick(v: View) = activity.loadDiskData()
}
