/*
 * Success callback for starting the SMS Retriever; it only logs under the tag "LoginActivity". The
 * message itself is delivered by broadcast and read by SmsRetrievedReceiver.
 */
package listener;

import android.util.Log;

import com.google.android.gms.tasks.OnSuccessListener;

import me.mtel.disk.ui.LoginActivity;

/** The SMS Retriever has started: the code message is awaited for five minutes. */
public final class SmsRetrieverListener implements OnSuccessListener<Void> {
    public final LoginActivity activity;

    public SmsRetrieverListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(Void result) {
        Log.i("LoginActivity", "SMS retriever started");
    }
}
