/*
 * Deletes a remote file or folder by issuing a WebDAV DELETE for one path, inside a coroutine
 * body. invoke copies the operation onto the given continuation through create. invokeSuspend then
 * builds the URL from the server origin and the encoded path, and hands the request to the
 * RequestExecutor returned by the client's getObject.
 */
package app.remote;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

import okhttp3.Request;
import okhttp3.RequestBody;

import kotlinx.coroutines.CoroutineScope;

import app.transport.RequestExecutor;
import app.webdav.WebDavClient;

public final class DeleteOperation extends SuspendLambda implements Function2<Object, Object, Object> {

    public final WebDavClient client;
    public final String path;
    public DeleteOperation (WebDavClient client, String path, Continuation baseContinuation)
    {
        super (2, baseContinuation);
        this.client = client;
        this.path = path;
    }
    @Override
    public final Continuation create (Object value, Continuation baseContinuation)
    {
        String path = this.path;
        DeleteOperation copy = new DeleteOperation (this.client, path, baseContinuation);
        return copy;
    }
    @Override
    public final Object invokeSuspend (Object result)
    {
        // A failed result passed in is thrown here, so no request is sent.
        ResultKt.throwOnFailure (result);
        RequestExecutor executor = (RequestExecutor) this.client.getObject ();
        String path = this.path;
        // The disk.server property is read again on each call, so a change to it affects the next
        // delete.
        String url = System.getProperty ("disk.server", "https://files.example") + WebDavClient.encodePath (path);
        Request.Builder builder = new Request.Builder ();
        builder.url (url);
        // Unlike MKCOL and MOVE, DELETE passes an empty body instead of null.
        builder.method ("DELETE", RequestBody.create (new byte[0], null));
        Request request = builder.build ();
        executor.execute (request);
        return Unit.INSTANCE;
    }
    @Override
    public final Object invoke (Object scope, Object continuation)
    {
        DeleteOperation copy =
                (DeleteOperation) create ((CoroutineScope) scope, (Continuation) continuation);
        Unit unit = Unit.INSTANCE;
        // The value from invokeSuspend is dropped; the caller always gets Unit.
        copy.invokeSuspend (unit);
        return unit;
    }
}
