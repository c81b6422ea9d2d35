/*
 * A single listener class serves several login-screen controls, chosen by the action number given
 * at construction. Action 0 validates the phone number and the terms checkbox, then asks the
 * activity to send a code. Action 1 opens the terms page in a viewer app. Any other value
 * validates the phone and the code together and asks the activity to verify the code. Phone input
 * is prefixed with 382 and passed through PhoneFormatHelper.format, and only a result that starts
 * with 3826 and is 11 or 12 characters long counts as valid.
 */
package app.ui.actions

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.text.Editable
import android.text.TextUtils
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.CheckBox
import app.phone.PhoneFormatHelper
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import me.mtel.disk.R
import me.mtel.disk.ui.LoginActivity

class LoginClickListener(val activity: LoginActivity, val action: Int) : View.OnClickListener {

    override fun onClick(v: View) {
        when (this.action) {
            0 -> {
                val phoneText: Editable? = (activity.getCachedView(R.id.login_phone_input) as TextInputEditText).getText()
                val phone: String? = phoneText?.toString()
                // The prefix is added before formatting, so the field holds the number without it;
                // input 67123456 becomes 38267123456, 11 characters, which passes the check if
                // format leaves it unchanged.
                val formattedPhone: String? = PhoneFormatHelper.format(StringBuilder("382").append(phone).toString())
                val checked: Boolean = (activity.getCachedView(R.id.login_terms_checkbox) as CheckBox).isChecked()
                // This default message is used when the formatted number is null or fails the
                // prefix and length check; it is replaced below for an empty field or for
                // unaccepted terms.
                var error: Int = R.string.global_phone_number_invalid
                val view: TextInputLayout
                val text: CharSequence? = (activity.getCachedView(R.id.login_phone_input) as TextInputEditText).getText()
                // An empty field is reported as required before the formatted value is looked at.
                if (text == null || text.length == 0) {
                    view = activity.getCachedView(R.id.login_phone_layout) as TextInputLayout
                    error = R.string.global_required_field
                } else if (formattedPhone != null) {
                    val length = formattedPhone.length
                    // Only numbers starting with 3826 that are 11 or 12 characters long are accepted
                    if (formattedPhone.startsWith("3826") && length > 10 && length <= 12) {
                        view = activity.getCachedView(R.id.login_phone_layout) as TextInputLayout
                        // A code is sent only when the number is valid and the box is checked; the
                        // early return skips setting any error.
                        if (checked) {
                            view.setErrorEnabled(false)
                            activity.sendCode(formattedPhone)
                            return
                        }
                        // A valid number with the box unchecked still shows its message on the
                        // phone layout, not on the checkbox.
                        error = R.string.login_terms_not_accepted
                    } else {
                        view = activity.getCachedView(R.id.login_phone_layout) as TextInputLayout
                    }
                } else {
                    view = activity.getCachedView(R.id.login_phone_layout) as TextInputLayout
                }
                view.setError(activity.getString(error))
                return
            }
            1 -> {
                if (!TextUtils.isEmpty("https://cloud.example/uslovi")) {
                    // startActivity throws if no app can handle ACTION_VIEW; the exception is
                    // caught, so the click then has no visible effect.
                    try {
                        val intent: Intent = Intent(Intent.ACTION_VIEW)
                        intent.setData(Uri.parse("https://cloud.example/uslovi"))
                        activity.startActivity(intent)
                    } catch (e: Exception) {
                    }
                }
                return
            }
            else -> {
                val phoneText: Editable? = (activity.getCachedView(R.id.login_phone_input) as TextInputEditText).getText()
                val formattedPhone: String? = PhoneFormatHelper.format(StringBuilder("382").append(phoneText?.toString()).toString())
                val codeText: Editable? = (activity.getCachedView(R.id.login_code_input) as TextInputEditText).getText()
                val code: String? = codeText?.toString()
                val text: CharSequence? = (activity.getCachedView(R.id.login_phone_input) as TextInputEditText).getText()
                // Unlike action 0, the phone and code errors are set independently, so both fields
                // can show messages at once.
                if (text == null || text.length == 0) {
                    val view = activity.getCachedView(R.id.login_phone_layout) as TextInputLayout
                    view.setError(activity.getString(R.string.global_required_field))
                } else if (formattedPhone != null) {
                    val length = formattedPhone.length
                    if (formattedPhone.startsWith("3826") && length > 10 && length <= 12) {
                        (activity.getCachedView(R.id.login_phone_layout) as TextInputLayout).setErrorEnabled(false)
                    } else {
                        val view = activity.getCachedView(R.id.login_phone_layout) as TextInputLayout
                        view.setError(activity.getString(R.string.global_phone_number_invalid))
                    }
                } else {
                    val view = activity.getCachedView(R.id.login_phone_layout) as TextInputLayout
                    view.setError(activity.getString(R.string.global_phone_number_invalid))
                }
                if (code == null || code.length == 0) {
                    (activity.getCachedView(R.id.login_code_layout) as TextInputLayout)
                        .setError(activity.getString(R.string.global_required_field))
                } else {
                    (activity.getCachedView(R.id.login_code_layout) as TextInputLayout).setErrorEnabled(false)
                }
                // This condition tests only that the formatted phone and the code are non-empty;
                // the prefix and length check above only sets the field error.
                if (formattedPhone != null && formattedPhone.length != 0 && code != null && code.length != 0) {
                    // Hide the keyboard before verifying the code
                    val view: View = activity.getCachedView(R.id.login_code_layout) as TextInputLayout
                    // The code layout's window token selects the window whose soft keyboard is
                    // hidden.
                    val context: Context? = view.getContext()
                    val service: Any? = if (context != null) context.getSystemService(Context.INPUT_METHOD_SERVICE) else null
                    (service as InputMethodManager).hideSoftInputFromWindow(view.getWindowToken(), 0)
                    // The activity receives the formatted number with its prefix, not the raw
                    // field text.
                    activity.verifyCode(formattedPhone, code)
                }
                return
            }
        }
    }
}
