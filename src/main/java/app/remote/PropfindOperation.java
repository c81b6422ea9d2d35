/*
 * Lists the WebDAV properties of one path, and of its members down to a given depth, inside a
 * coroutine body. invokeSuspend serializes an allprop Propfind document to XML with Simple XML and
 * sends it as the body of a PROPFIND request with a Depth header. It returns the List that the
 * RequestExecutor produces through a MultistatusHandler. invoke binds a copy to the caller's
 * continuation through create and returns that result.
 */
package app.remote;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;

import app.transport.MultistatusHandler;
import app.transport.RequestExecutor;
import app.webdav.WebDavClient;

import com.thegrizzlylabs.sardineandroid.model.Allprop;
import com.thegrizzlylabs.sardineandroid.model.Propfind;

import java.io.StringWriter;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.simpleframework.xml.core.Persister;

public final class PropfindOperation extends SuspendLambda implements Function2<Object, Object, Object> {

    public final WebDavClient client;
    /**
     * Negative values mean infinite depth; zero or more is sent as the number itself.
     */
    public final int depth;
    public final String path;
    public PropfindOperation (WebDavClient client, String path, int depth, Continuation baseContinuation)
    {
        super (2, baseContinuation);
        this.client = client;
        this.path = path;
        this.depth = depth;
    }
    @Override
    public final Object invoke (Object scope, Object continuation)
    {
        return ((PropfindOperation) create ((CoroutineScope) scope, (Continuation) continuation)).invokeSuspend (Unit.INSTANCE);
    }
    @Override
    public final Continuation create (Object value, Continuation baseContinuation)
    {
        String path = this.path;
        int depth = this.depth;
        PropfindOperation copy = new PropfindOperation (this.client, path, depth, baseContinuation);
        return copy;
    }
    @Override
    public final Object invokeSuspend (Object result)
    {
        // A failure result is rethrown before any work is done.
        ResultKt.throwOnFailure (result);
        RequestExecutor executor = (RequestExecutor) this.client.getObject ();
        String path = this.path;
        String url = System.getProperty ("disk.server", "https://files.example") + WebDavClient.encodePath (path);
        Propfind propfind = new Propfind ();
        // Allprop asks for all properties rather than a named list.
        propfind.setAllprop (new Allprop ());
        MediaType utf8MediaType = null;
        MediaType mediaType = null;
        // If "text/xml" fails to parse, mediaType stays null. The body is then sent untyped and
        // encoded as UTF-8.
        try {
            mediaType = MediaType.get ("text/xml");
        } catch (IllegalArgumentException ignored) {
        }
        // The writer collects the XML in memory, so the whole body exists as one string before it
        // is encoded.
        StringWriter writer = new StringWriter ();
        try {
            new Persister ().write (propfind, writer);
        } catch (Exception e) {
            // Serialization failures surface as unchecked exceptions that carry the same message
            // and cause.
            throw new RuntimeException (e.getMessage (), e);
        }
        String xml = writer.toString ();
        Charset charset = StandardCharsets.UTF_8;
        // Falls back to UTF-8 when the media type names no usable charset
        if (mediaType != null) {
            try {
                String charsetName = mediaType.parameter ("charset");
                if (charsetName != null) charset = Charset.forName (charsetName);
                else charset = null;
            } catch (IllegalArgumentException e) {
                charset = null;
            }
            // For text/xml no charset parameter exists, so charsetName is null: charset becomes
            // UTF-8 and the type becomes text/xml; charset=utf-8. An unsupported charset name
            // takes the same path.
            if (charset == null) {
                charset = StandardCharsets.UTF_8;
                String withCharset = mediaType + "; charset=utf-8";
                try {
                    utf8MediaType = MediaType.get (withCharset);
                } catch (IllegalArgumentException ignored) {
                }
                mediaType = utf8MediaType;
            }
        }
        // Encodes with the charset chosen above, so the bytes agree with the charset the media
        // type announces.
        byte[] bytes = xml.getBytes (charset);
        int length = bytes.length;
        long size = bytes.length;
        long offset = 0;
        long count = length;
        if ((offset | count) < 0L || offset > size || size - offset < count) {
            throw new ArrayIndexOutOfBoundsException ();
        }
        // The body covers the whole byte array, from offset 0 for bytes.length bytes.
        RequestBody body = RequestBody.create (bytes, mediaType, 0, length);
        Request.Builder builder = new Request.Builder ();
        builder.url (url);
        int depth = this.depth;
        // Example: depth 1 gives the header Depth: 1, and depth -1 gives Depth: infinity.
        String depthValue = depth < 0 ? "infinity" : Integer.toString (depth);
        builder.header ("Depth", depthValue);
        builder.method ("PROPFIND", body);
        // The response goes through the executor with a fresh handler, and the result is cast to List.
        return (List) executor.execute (builder.build (), new MultistatusHandler ());
    }
}
