package app.remote;

import androidx.lifecycle.m0_2;

import com.thegrizzlylabs.sardineandroid.model.Allprop;
import com.thegrizzlylabs.sardineandroid.model.Propfind;

import f5.p_2;

import h6.k0_2;
import h6.z_2;

import java.io.StringWriter;
import java.nio.charset.Charset;
import java.util.List;

import n5.u_2;

import app.webdav.WebDavClient;

/**
 * Sends PROPFIND with an allprop body at the given depth and returns the parsed response as a
 * List.
 */
public final class PropfindOperation extends a5.f_2 implements p_2 {

    public final WebDavClient client;
    public final int depth;
    public final String path;
    public PropfindOperation (WebDavClient client, String path, int depth, y4.e_2 baseContinuation)
    {
        super (baseContinuation);
        this.client = client;
        this.path = path;
        this.depth = depth;
    }
    @Override
    public final Object j (Object p1, Object a)
    {
        return ((PropfindOperation) d ((u_2) p1, (y4.e_2) a)).i (w4.h_2.a);
    }
    @Override
    public final y4.e_2 d (Object p1, y4.e_2 baseContinuation)
    {
        String path = this.path;
        int depth = this.depth;
        PropfindOperation a = new PropfindOperation (this.client, path, depth, baseContinuation);
        return a;
    }
    @Override
    public final Object i (Object result)
    {
        z3.e_2.E0 (result);
        w1.d_2 client = (w1.d_2) this.client.delegate;
        String path = this.path;
        String url = "https://files.example" + WebDavClient.encodePath (path);
        Propfind xmlModel = new Propfind ();
        xmlModel.setAllprop (new Allprop ());
        z_2 utf8MediaType = null;
        z_2 mediaType = null;
        // If "text/xml" fails to parse, mediaType stays null. The body is then sent untyped and
        // encoded with i6.c_2.e.
        try {
            mediaType = z_2.a ("text/xml");
        } catch (IllegalArgumentException ignored) {
        }
        StringWriter writer = new StringWriter ();
        try {
            s4.b_2.a ().write (xmlModel, writer);
        } catch (Exception e) {
            throw new RuntimeException (e.getMessage (), e);
        }
        String xml = writer.toString ();
        Charset charset = i6.c_2.e;
        // Falls back to UTF-8 when the media type names no usable charset
        if (mediaType != null) {
            try {
                String charsetName = mediaType.c;
                // Unknown or malformed names throw subclasses of IllegalArgumentException, so they
                // also take the fallback below.
                if (charsetName != null) charset = Charset.forName (charsetName);
                else charset = null;
            } catch (IllegalArgumentException e) {
                charset = null;
            }
            if (charset == null) {
                charset = i6.c_2.e;
                String withCharset = mediaType + "; charset=utf-8";
                try {
                    utf8MediaType = z_2.a (withCharset);
                } catch (IllegalArgumentException ignored) {
                }
                // If the type with "; charset=utf-8" added fails to parse, mediaType becomes null.
                mediaType = utf8MediaType;
            }
        }
        byte[] bytes = xml.getBytes (charset);
        int length = bytes.length;
        long size = bytes.length;
        long offset = 0;
        long count = length;
        // Checks a full-array slice: offset 0 and count equal to the length, so it passes for any
        // array, including an empty one.
        if ((offset | count) < 0L || offset > size || size - offset < count) {
            throw new ArrayIndexOutOfBoundsException ();
        }
        k0_2 body = new k0_2 (length, mediaType, bytes);
        androidx.fragment.app.h_2 builder = new androidx.fragment.app.h_2 (2);
        builder.g (url);
        int depth = this.depth;
        // A negative depth sends "infinity"; 0 sends "0" and 1 sends "1".
        String depthValue = depth < 0 ? "infinity" : Integer.toString (depth);
        ((u0.d_2) builder.m).i ("Depth", depthValue);
        builder.c ("PROPFIND", body);
        // The response goes through client.e with a fresh m0_2, and the result is cast to List.
        return (List) client.e (builder.a (), new m0_2 ());
    }
}
