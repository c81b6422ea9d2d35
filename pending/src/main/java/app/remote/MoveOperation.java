package app.remote;

import f5.p_2;

import h6.d0_2;
import h6.h0_2;
import h6.i0_2;
import h6.v_2;

import java.net.URI;
import java.util.ArrayList;
import java.util.Collections;

import n5.u_2;
import n5.w_2;

import app.webdav.WebDavClient;

/**
 * Moves source to destination with a WebDAV MOVE request, allowing an existing target to be
 * overwritten.
 */
public final class MoveOperation extends a5.f_2 implements p_2 {

    public final WebDavClient client;
    public final String destination;
    public final String source;
    public MoveOperation (WebDavClient client, String source, String
            destination, y4.e_2 baseContinuation)
    {
        super (baseContinuation);
        this.client = client;
        this.source = source;
        this.destination = destination;
    }
    @Override
    public final Object j (Object p1, Object a)
    {
        return ((MoveOperation) d ((u_2) p1, (y4.e_2) a)).i (w4.h_2.a);
    }
    @Override
    public final y4.e_2 d (Object p1, y4.e_2 baseContinuation)
    {
        String source = this.source;
        String destination = this.destination;
        MoveOperation a = new MoveOperation (this.client, source, destination, baseContinuation);
        return a;
    }
    @Override
    public final Object i (Object result)
    {
        z3.e_2.E0 (result);
        w1.d_2 client = (w1.d_2) this.client.delegate;
        String source = this.source;
        String destination = this.destination;
        String sourcePath = "https://files.example" + WebDavClient.encodePath (source);
        String destPath = "https://files.example" + WebDavClient.encodePath (destination);
        androidx.fragment.app.h_2 builder = new androidx.fragment.app.h_2 (2);
        builder.g (sourcePath);
        builder.c ("MOVE", null);
        // Headers are collected as alternating name and value entries; 20 is only the initial
        // capacity.
        ArrayList arrayList = new ArrayList (20);

        // Destination and overwrite headers replace the request headers
        String destinationHeader = URI.create (destPath).toASCIIString ();
        v_2.a ("DESTINATION");
        v_2.b (destinationHeader, "DESTINATION");
        arrayList.add ("DESTINATION");
        // Only the stored copy of the value is trimmed.
        arrayList.add (destinationHeader.trim ());

        v_2.a ("OVERWRITE");
        // T lets the server replace a resource that already exists at the destination.
        v_2.b ("T", "OVERWRITE");
        arrayList.add ("OVERWRITE");
        arrayList.add ("T");

        String[] emptyHeaders = new String[arrayList.size ()];
        String[] headers = (String[]) arrayList.toArray (emptyHeaders);
        u0.d_2 headersBuilder = new u0.d_2 (6);
        Collections.addAll (headersBuilder.a, headers);

        builder.m = headersBuilder;
        i0_2 request = builder.a ();
        d0_2 httpClient = (d0_2) client.l;
        w_2.G0 (h0_2.e (httpClient, request, false).c ());
        return w4.h_2.a;
    }
}
