/*
 * Makes the keyboard's action key on a login field tap a button of LoginActivity, so the key and
 * the button run the same handler.
 */
package actions;

import android.view.KeyEvent;
import android.widget.TextView;

import me.mtel.disk.R;
import me.mtel.disk.ui.LoginActivity;

/** The keyboard's action on the login fields: kind 0 sends the code, kind 1 confirms it. */
public final class ImeActionListener implements TextView.OnEditorActionListener {
    public final LoginActivity activity;
    public final int kind;

    public ImeActionListener(LoginActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
        // Any action id or key event triggers it. performClick returns true only if the button has
        // a click listener, and that marks the action as handled.
        return activity.getCachedView(kind == 0 ? R.id.login_send_code : R.id.login_action).performClick();
    }
}
