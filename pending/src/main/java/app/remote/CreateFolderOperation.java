package app.remote;

import f5.p_2;

import h6.d0_2;
import h6.h0_2;
import h6.i0_2;

import n5.u_2;
import n5.w_2;

import app.webdav.WebDavClient;

/**
 * Sends an MKCOL request for path through the WebDAV client's underlying HTTP client.
 */
public final class CreateFolderOperation extends a5.f_2 implements p_2 {

    public final WebDavClient client;
    public final String path;
    public CreateFolderOperation (WebDavClient client, String path, y4.e_2 baseContinuation)
    {
        super (baseContinuation);
        this.client = client;
        this.path = path;
    }
    @Override
    public final y4.e_2 d (Object p1, y4.e_2 baseContinuation)
    {
        String path = this.path;
        // Builds a fresh copy bound to the new continuation; client and path carry over unchanged.
        CreateFolderOperation a = new CreateFolderOperation (this.client, path, baseContinuation);
        return a;
    }
    @Override
    public final Object i (Object result)
    {
        z3.e_2.E0 (result);
        w1.d_2 client = (w1.d_2) this.client.delegate;
        String path = this.path;
        // The encoded path is appended right after the host, so path must start with /.
        String url = "https://files.example" + WebDavClient.encodePath (path);
        androidx.fragment.app.h_2 builder = new androidx.fragment.app.h_2 (2);
        builder.g (url);
        // MKCOL is sent with no request body.
        builder.c ("MKCOL", null);
        i0_2 request = builder.a ();
        d0_2 httpClient = (d0_2) client.l;
        w_2.G0 (h0_2.e (httpClient, request, false).c ());
        return w4.h_2.a;
    }
    @Override
    public final Object j (Object p1, Object a)
    {
        // Starts a fresh copy and runs it at once, always returning the unit value.
        CreateFolderOperation b =
                (CreateFolderOperation) d ((u_2) p1, (y4.e_2) a);
        w4.h_2 c = w4.h_2.a;
        b.i (c);
        return c;
    }
}
