/*
 * Moves or renames a remote resource with a WebDAV MOVE, inside a coroutine body. invoke binds a
 * copy to the caller's continuation through create and returns what that copy's invokeSuspend
 * returns. invokeSuspend turns both paths into absolute URLs on the server origin, sends the
 * request to the source URL and names the target in the Destination header.
 */
package app.remote;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

import okhttp3.Headers;
import okhttp3.Request;

import java.net.URI;
import java.util.ArrayList;

import kotlinx.coroutines.CoroutineScope;

import app.transport.RequestExecutor;
import app.webdav.WebDavClient;

public final class MoveOperation extends SuspendLambda implements Function2<Object, Object, Object> {

    public final WebDavClient client;
    public final String destination;
    public final String source;
    public MoveOperation (WebDavClient client, String source, String
            destination, Continuation baseContinuation)
    {
        super (2, baseContinuation);
        this.client = client;
        this.source = source;
        this.destination = destination;
    }
    @Override
    public final Object invoke (Object scope, Object continuation)
    {
        // The scope argument is cast but otherwise unused; only the continuation reaches the copy.
        return ((MoveOperation) create ((CoroutineScope) scope, (Continuation) continuation)).invokeSuspend (Unit.INSTANCE);
    }
    @Override
    public final Continuation create (Object value, Continuation baseContinuation)
    {
        String source = this.source;
        String destination = this.destination;
        MoveOperation copy = new MoveOperation (this.client, source, destination, baseContinuation);
        return copy;
    }
    @Override
    public final Object invokeSuspend (Object result)
    {
        ResultKt.throwOnFailure (result);
        RequestExecutor executor = (RequestExecutor) this.client.getObject ();
        String source = this.source;
        String destination = this.destination;
        String sourceUrl = System.getProperty ("disk.server", "https://files.example") + WebDavClient.encodePath (source);
        // Both URLs use the same origin lookup, so the source and the destination sit on one
        // server.
        String destinationUrl = System.getProperty ("disk.server", "https://files.example") + WebDavClient.encodePath (destination);
        Request.Builder builder = new Request.Builder ();
        builder.url (sourceUrl);
        builder.method ("MOVE", null);
        ArrayList arrayList = new ArrayList (20);

        // Destination and overwrite headers replace the request headers
        String destinationHeader = URI.create (destinationUrl).toASCIIString ();
        arrayList.add ("DESTINATION");
        // The value comes from URI.create, which throws IllegalArgumentException on a malformed
        // URL, and toASCIIString percent-encodes any non-ASCII characters.
        arrayList.add (destinationHeader.trim ());

        arrayList.add ("OVERWRITE");
        // T lets the server replace a resource that already exists at the destination.
        arrayList.add ("T");

        // The list alternates names and values, giving an array of four; Headers.of needs an even
        // count.
        String[] emptyHeaders = new String[arrayList.size ()];
        String[] headers = (String[]) arrayList.toArray (emptyHeaders);
        // Headers.of checks each name and value.
        builder.headers (Headers.of (headers));
        Request request = builder.build ();
        executor.execute (request);
        return Unit.INSTANCE;
    }
}
