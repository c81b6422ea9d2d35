package app.remote;

import android.content.Context;
import android.content.SharedPreferences;

import h6.d0_2;
import h6.w_2;
import h6.x_2;

import java.io.File;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.Proxy;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

import me.mtel.disk.App;

import n4.c0_2;
import n4.e0_2;
import n4.y_2;
import n4.z_2;

import p5.l_2;

import prefs.AppPreferences;

import s6.k_2;

import app.webdav.WebDavClient;

import u6.q0_2;
import u6.v0_2;
import u6.w0_2;

public final class ApiClient {
    public static final RemoteApi api;
    public static String authHeader;
    public static final l_2 unauthorizedBus;
    public static final WebDavClient webDav;
    /** Basic authorization built from the stored phone number and password, cached once built. */
    public static String getAuthorization () {
        String phoneNumber;
        // Rebuilt only while null, so changed credentials take effect only after authHeader is
        // reset to null.
        if (authHeader == null) {
            SharedPreferences preferences = AppPreferences.sharedPreferences;
            phoneNumber = preferences.getString ("phoneNumber", null);
            // Both the phone number and the password must be stored. Otherwise null is returned
            // and the next call tries again.
            if (phoneNumber != null) {
                SharedPreferences preferences1 = AppPreferences.sharedPreferences;
                String password = preferences1.getString ("password", null);
                if (password != null) {
                    Charset charset = i6.c_2.f;
                    // The pair is joined with a colon before encoding, e.g. 555 and pw give
                    // "555:pw".
                    String credentials = phoneNumber + ":" + password;
                    authHeader = "Basic ".concat (new k_2 (credentials.getBytes (charset)).a ());
                }
            }
        }
        phoneNumber = authHeader;
        return phoneNumber;
    }
    static {
        z_2 moshiBuilder = new z_2 ();
        e0_2 adapterSource = new e0_2 (9);
        y_2 adapterFactory = new y_2 (adapterSource);
        // Inserts at position b and then increments b, so factories added this way keep their
        // insertion order.
        int index = moshiBuilder.b++;
        moshiBuilder.a.add (index, adapterFactory);
        c0_2 moshi = new c0_2 (moshiBuilder);
        unauthorizedBus = new l_2 (1);
        h6.c0_2 clientBuilder = new h6.c0_2 ();
        // App.instance must be set before this class is first used; the HTTP cache lives in
        // cacheDir/retrofit.
        Context ctx = App.instance;
        File cacheDir = ctx.getCacheDir ();
        File cacheFile = new File (cacheDir, "retrofit");
        clientBuilder.i = new h6.g_2 (cacheFile);
        TimeUnit unit = TimeUnit.SECONDS;
        clientBuilder.t = i6.c_2.c (20L, unit);
        clientBuilder.u = i6.c_2.c (2L, TimeUnit.MINUTES);
        clientBuilder.v = i6.c_2.c (60L, unit);
        AuthInterceptor interceptor = new AuthInterceptor (0);
        clientBuilder.d.add (interceptor);
        q0_2 platform = q0_2.a;
        ArrayList converterFactories = new ArrayList<> ();
        ArrayList callAdapterFactories = new ArrayList<> ();
        w_2 urlBuilder = new w_2 ();
        urlBuilder.d (null, "https://files.example/api/");
        x_2 baseUrl = urlBuilder.a ();
        List pathSegments = baseUrl.f;
        // The base URL's last path segment must be empty, that is, it must end in /. Otherwise
        // class initialization fails.
        if (!"".equals (pathSegments.get (pathSegments.size () - 1))) {
            String message = "baseUrl must end in /: " + baseUrl;
            throw new IllegalArgumentException (message);
        }
        d0_2 client = new d0_2 (clientBuilder);
        converterFactories.add (new v6.a_2 (moshi));
        Executor executor = platform.b ();
        ArrayList adapterFactories = new ArrayList<> (callAdapterFactories);
        adapterFactories.addAll (platform.a (executor));
        int converterCount = converterFactories.size () + 1;
        int capacity = platform.d () + converterCount;
        ArrayList converters = new ArrayList<> (capacity);
        // The order matters: the built-in converter comes first, then the moshi-based factory,
        // then the platform ones. Capacity is sized to hold all of them.
        converters.add (new u6.f_2 ());
        converters.addAll (converterFactories);
        converters.addAll (platform.c ());
        List unmodifiableConverters = Collections.unmodifiableList (converters);
        List unmodifiableAdapters = Collections.unmodifiableList (adapterFactories);
        w0_2 retrofit = new w0_2 (client, baseUrl, unmodifiableConverters, unmodifiableAdapters, executor, false);
        // Either check failing aborts class initialization, so RemoteApi must be a plain interface
        // with no super-interfaces.
        if (!RemoteApi.class.isInterface ()) {
            throw new IllegalArgumentException ("API declarations must be interfaces.");
        }
        if (RemoteApi.class.getInterfaces ().length > 0) {
            throw new IllegalArgumentException ("API interfaces must not extend other interfaces.");
        }
        // Eager validation of the service methods
        if (retrofit.e) {
            for (Method method : RemoteApi.class.getDeclaredMethods ()) {
                if (!platform.f (method) && !Modifier.isStatic (method.getModifiers ())) {
                    retrofit.b (method);
                }
            }
        }
        api = (RemoteApi) Proxy.newProxyInstance (RemoteApi.class.getClassLoader (), new Class[] { RemoteApi.class }, new v0_2 (retrofit));
        // The WebDAV client gets only the auth interceptor, with no cache or timeouts set here.
        h6.c0_2 webDavClientBuilder = new h6.c0_2 ();
        AuthInterceptor webDavInterceptor = new AuthInterceptor (1);
        webDavClientBuilder.d.add (webDavInterceptor);
        d0_2 var4 = new d0_2 (webDavClientBuilder);
        webDav = new WebDavClient (var4);
    }
}
