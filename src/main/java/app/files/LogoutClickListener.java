package app.files;

import android.view.View;

import java.net.HttpURLConnection;

import app.remote.ApiClient;

/**
 * Holds no state; each click posts the HTTP 401 code on ApiClient.unauthorizedBus, with no
 * confirmation first.
 */
public final class LogoutClickListener implements View.OnClickListener {

    @Override
    public void onClick(final View view) {
        // Post an unauthorized status so the user gets logged out
        Integer unauthorizedCode = HttpURLConnection.HTTP_UNAUTHORIZED;
        ApiClient.unauthorizedBus.offer(unauthorizedCode);
    }
}
