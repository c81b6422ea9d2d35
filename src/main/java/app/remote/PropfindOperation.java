package app.remote;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;

import app.webdav.WebDavClient;

/**
 * Sends PROPFIND with an allprop body at the given depth and returns the parsed response as a
 * List.
 */
public final class PropfindOperation extends SuspendLambda implements Function2<Object, Object, Object> {

    public final WebDavClient client;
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
    public final Object invoke (Object p1, Object a)
    {
        return ((PropfindOperation) create ((CoroutineScope) p1, (Continuation) a)).invokeSuspend (Unit.INSTANCE);
    }
    @Override
    public final Continuation create (Object p1, Continuation baseContinuation)
    {
        String path = this.path;
        int depth = this.depth;
        PropfindOperation a = new PropfindOperation (this.client, path, depth, baseContinuation);
        return a;
    }
    @Override
    public final Object invokeSuspend (Object result)
    {
        ResultKt.throwOnFailure (result);
        // The same request as WebDavClient.listDirectory, which sends it.
        return this.client.listDirectory (this.depth, this.path);
    }
}
