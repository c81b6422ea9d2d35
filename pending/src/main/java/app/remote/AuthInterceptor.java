package app.remote;

import h6.i0_2;
import h6.n0_2;
import h6.y_2;

public final class AuthInterceptor implements y_2 {
    public final int kind;
    public AuthInterceptor (int kind)
    {
        super ();
        this.kind = kind;
    }
    /** Adds the client headers and reports unauthorized responses. */
    @Override
    public final n0_2 a (l6.g_2 chain) {
        i0_2 original;
        Integer num = 401;
        // Both kinds run identical code. Kind 0 is used on the API client and kind 1 on the WebDAV
        // client.
        switch (kind) {
            case 0: {
                original = chain.f;
                androidx.fragment.app.h_2 builder = new androidx.fragment.app.h_2 (original);
                ((u0.d_2) builder.m).i ("User-Agent", "ANDROID-OWNCLOUD");
                // Null when no credentials are stored; the request then goes out without an
                // Authorization header.
                String authorization = ApiClient.getAuthorization ();
                if (authorization != null) ((u0.d_2) builder.m).i ("Authorization", authorization);
                n0_2 response = chain.a (builder.a ());
                // A 401 is posted to the bus, and the response is still returned to the caller
                // unchanged.
                if (response.m == 401) ApiClient.unauthorizedBus.n (num);
                return response;
            }
            default: {
                original = chain.f;
                androidx.fragment.app.h_2 builder = new androidx.fragment.app.h_2 (original);
                ((u0.d_2) builder.m).i ("User-Agent", "ANDROID-OWNCLOUD");
                String authorization = ApiClient.getAuthorization ();
                if (authorization != null) ((u0.d_2) builder.m).i ("Authorization", authorization);
                n0_2 response = chain.a (builder.a ());
                if (response.m == 401) ApiClient.unauthorizedBus.n (num);
                return response;
            }
        }
    }
}
