/*
 * Runs for each broadcast it is registered for, and ignores anything but a successful
 * SMS_RETRIEVED broadcast that carries a message. The code is written into login_code_input
 * through the activity's cached views.
 */
package receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import me.mtel.disk.R;
import me.mtel.disk.ui.LoginActivity;

/** Reads the message that the SMS Retriever hands over and puts its code into the login's code field. */
public final class SmsRetrievedReceiver extends BroadcastReceiver {
    public final int kind;
    public final LoginActivity activity;

    public SmsRetrievedReceiver(int kind, LoginActivity activity) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle extras = intent.getExtras();
        if (!SmsRetriever.SMS_RETRIEVED_ACTION.equals(intent.getAction()) || extras == null) {
            return;
        }
        Status status = (Status) extras.get(SmsRetriever.EXTRA_STATUS);
        String message = extras.getString(SmsRetriever.EXTRA_SMS_MESSAGE);
        // A timeout or any other status code ends here without reading a message.
        if (status == null || status.getStatusCode() != CommonStatusCodes.SUCCESS || message == null) {
            return;
        }
        // The code is the first run of at least four digits in the message
        Matcher matcher = Pattern.compile("\\d{4,}").matcher(message);
        if (matcher.find()) {
            ((TextView) activity.getCachedView(R.id.login_code_input)).setText(matcher.group());
        }
    }
}
