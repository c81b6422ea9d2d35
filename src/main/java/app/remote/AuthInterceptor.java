/*
 * Adds a fixed User-Agent to each outgoing request, plus an Authorization header when ApiClient
 * has stored credentials, then watches the responses for 401. Both values of kind run the same
 * steps. kind only tells apart the instance on the API client from the one on the WebDAV client.
 */
package app.remote;

import java.io.IOException;
import java.net.HttpURLConnection;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public final class AuthInterceptor implements Interceptor {
    public final int kind;
    public AuthInterceptor (int kind)
    {
        super ();
        this.kind = kind;
    }
    /** Adds the client headers and reports unauthorized responses. */
    @Override
    public final Response intercept (Interceptor.Chain chain) throws IOException {
        Request original;
        switch (kind) {
            case 0: {
                original = chain.request ();
                Request.Builder builder = original.newBuilder ();
                builder.header ("User-Agent", "ANDROID-OWNCLOUD");
                String authorization = ApiClient.getAuthorization ();
                // With no stored credentials getAuthorization returns null, and the request goes
                // out without the header, so the server can answer 401.
                if (authorization != null) builder.header ("Authorization", authorization);
                Response response = chain.proceed (builder.build ());
                // offer does not suspend, so reporting from the network thread never blocks; the
                // response is still returned to the caller unchanged.
                if (response.code () == HttpURLConnection.HTTP_UNAUTHORIZED)
                    ApiClient.unauthorizedBus.offer (HttpURLConnection.HTTP_UNAUTHORIZED);
                return response;
            }
            default: {
                original = chain.request ();
                Request.Builder builder = original.newBuilder ();
                builder.header ("User-Agent", "ANDROID-OWNCLOUD");
                String authorization = ApiClient.getAuthorization ();
                if (authorization != null) builder.header ("Authorization", authorization);
                Response response = chain.proceed (builder.build ());
                if (response.code () == HttpURLConnection.HTTP_UNAUTHORIZED)
                    ApiClient.unauthorizedBus.offer (HttpURLConnection.HTTP_UNAUTHORIZED);
                return response;
            }
        }
    }
}
