/*
 * Builds, on first use of the class, the shared server clients: a Retrofit RemoteApi for JSON
 * endpoints and a WebDavClient for file operations, each on its own OkHttp client. Both clients
 * add an AuthInterceptor that takes its header from getAuthorization and reports 401 responses on
 * unauthorizedBus. The static block reads App.instance, so that must already be set.
 */
package app.remote;

import android.content.Context;
import android.content.SharedPreferences;

import com.squareup.moshi.Moshi;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;

import kotlinx.coroutines.channels.BroadcastChannel;
import kotlinx.coroutines.channels.BroadcastChannelKt;

import me.mtel.disk.App;

import okhttp3.Cache;
import okhttp3.OkHttpClient;
import okio.ByteString;

import prefs.AppPreferences;

import app.webdav.WebDavClient;

import retrofit2.Retrofit;
import retrofit2.converter.moshi.MoshiConverterFactory;

public final class ApiClient {
    /**
     * Retrofit proxy whose suspend methods resolve against the base URL ending in /api/.
     */
    public static final RemoteApi api;
    /**
     * Cached header value; it stays null until both phoneNumber and password are stored, so each
     * call before that reads the preferences again.
     */
    public static String authHeader;
    public static final BroadcastChannel<Integer> unauthorizedBus;
    public static final WebDavClient webDav;
    /** Basic authorization built from the stored phone number and password, cached once built. */
    public static String getAuthorization () {
        String phoneNumber;
        if (authHeader == null) {
            SharedPreferences preferences = AppPreferences.sharedPreferences;
            phoneNumber = preferences.getString ("phoneNumber", null);
            if (phoneNumber != null) {
                String password = preferences.getString ("password", null);
                if (password != null) {
                    String credentials = phoneNumber + ":" + password;
                    // Example: phone 123 and password pw give "Basic " plus the Base64 of "123:pw"
                    // in ISO-8859-1; characters outside that charset are written as ?.
                    authHeader = "Basic ".concat (ByteString.of (credentials.getBytes (StandardCharsets.ISO_8859_1)).base64 ());
                }
            }
        }
        return authHeader;
    }
    static {
        // The domain classes carry @JsonClass, so Moshi finds their generated adapters itself.
        Moshi moshi = new Moshi.Builder ().build ();
        unauthorizedBus = BroadcastChannelKt.BroadcastChannel (1);
        OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder ();
        Context ctx = App.instance;
        File cacheDir = ctx.getCacheDir ();
        File cacheFile = new File (cacheDir, "retrofit");
        // The HTTP response cache lives in the retrofit folder under the cache directory and is
        // capped at 10 * 1024 * 1024 = 10485760 bytes.
        clientBuilder.cache (new Cache (cacheFile, 10L * 1024 * 1024));
        TimeUnit unit = TimeUnit.SECONDS;
        clientBuilder.connectTimeout (20L, unit);
        clientBuilder.readTimeout (2L, TimeUnit.MINUTES);
        clientBuilder.writeTimeout (60L, unit);
        AuthInterceptor interceptor = new AuthInterceptor (0);
        clientBuilder.addInterceptor (interceptor);
        // The base URL must end in /, or class initialization fails. The system property
        // disk.server, when set, replaces the origin.
        String baseUrl = System.getProperty ("disk.server", "https://files.example") + "/api/";
        OkHttpClient client = clientBuilder.build ();
        Retrofit retrofit = new Retrofit.Builder ().baseUrl (baseUrl).client (client)
                .addConverterFactory (MoshiConverterFactory.create (moshi)).build ();
        api = retrofit.create (RemoteApi.class);
        // The WebDAV client gets no cache and no custom timeouts, so OkHttp's defaults apply to
        // its transfers.
        OkHttpClient.Builder webDavClientBuilder = new OkHttpClient.Builder ();
        AuthInterceptor webDavInterceptor = new AuthInterceptor (1);
        webDavClientBuilder.addInterceptor (webDavInterceptor);
        OkHttpClient webDavHttpClient = webDavClientBuilder.build ();
        webDav = new WebDavClient (webDavHttpClient);
    }
}
